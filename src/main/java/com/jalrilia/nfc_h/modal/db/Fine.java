/*
 * Fine-rule record mapped to the local "parking_fine" table and read by Jackson, which ignores
 * unknown properties. Each column constant's value equals the name of the field it stores, for
 * example COLUMN_INIT_PRICE is "ftPrice". The from, to and grace values are strings, the price is
 * a double, and nothing here parses or checks them.
 */
package com.jalrilia.nfc_h.modal.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Fine implements Serializable {

    //table name
    public static final String TABLE_NAME = "parking_fine";

    //table column name
    public static final String COLUMN_ID = "ftID";
    public static final String COLUMN_FROM_TIME = "ftFrom";
    public static final String COLUMN_TO_TIME = "ftTo";
    public static final String COLUMN_INIT_PRICE = "ftPrice";
    public static final String COLUMN_GRACE_TIME = "ftGraceTime";
    public static final String COLUMN_NC_ID = "nctID";
    public static final String COLUMN_LOC_ID = "lID";
    public static final String COLUMN_NC_TYPE = "nctType";
    public static final String COLUMN_FID = "fId";

    /**
     * ftID and fId are separate fields with similar names. getFtID and getfId return different
     * values, so pick the right one when mapping COLUMN_ID ("ftID") and COLUMN_FID ("fId").
     */
    private int ftID;
    private String nctID;
    private String ftFrom;
    private String ftTo;
    /**
     * Held as a binary double, so decimal amounts such as 0.1 are not stored exactly.
     */
    private double ftPrice;
    private String ftGraceTime;
    private int lID;
    private String nctType;
    private int fId;

    public Fine() {
    }

    /**
     * The argument order differs from the field order: nctID follows ftGraceTime, then come lID,
     * nctType and fId. Two int parameters and several String parameters sit next to each other, so
     * swapping them still compiles.
     */
    public Fine(int ftID, String ftFrom, String ftTo, double ftPrice, String ftGraceTime, String nctID, int lID, String nctType, int fId) {
        this.ftID = ftID;
        this.ftFrom = ftFrom;
        this.ftTo = ftTo;
        this.ftPrice = ftPrice;
        this.ftGraceTime = ftGraceTime;
        this.nctID = nctID;
        this.lID = lID;
        this.nctType = nctType;
        this.fId = fId;
    }

    public int getFtID() {
        return ftID;
    }

    public void setFtID(int ftID) {
        this.ftID = ftID;
    }

    public String getFtFrom() {
        return ftFrom;
    }

    public void setFtFrom(String ftFrom) {
        this.ftFrom = ftFrom;
    }

    public String getFtTo() {
        return ftTo;
    }

    public void setFtTo(String ftTo) {
        this.ftTo = ftTo;
    }

    public double getFtPrice() {
        return ftPrice;
    }

    public void setFtPrice(double ftPrice) {
        this.ftPrice = ftPrice;
    }

    public String getFtGraceTime() {
        return ftGraceTime;
    }

    public void setFtGraceTime(String ftGraceTime) {
        this.ftGraceTime = ftGraceTime;
    }

    public String getNctID() {
        return nctID;
    }

    public void setNctID(String nctID) {
        this.nctID = nctID;
    }

    public int getlID() {
        return lID;
    }

    public void setlID(int lID) {
        this.lID = lID;
    }

    public String getNctType() {
        return nctType;
    }

    public void setNctType(String nctType) {
        this.nctType = nctType;
    }

    public int getfId() {
        return fId;
    }

    public void setfId(int fId) {
        this.fId = fId;
    }
}
