/*
 * Card record for the local "nfc_card" table that Jackson also reads, ignoring unknown properties.
 * Eight column constants have values equal to field names, while lID and validStatus have no
 * column constant. isActive and ncExpire are strings rather than a boolean or a date, so callers
 * compare them as text.
 */
package com.jalrilia.nfc_h.modal.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class NfcCard implements Serializable {
    //table name
    public static final String TABLE_NAME = "nfc_card";

    //table column name
    public static final String COLUMN_ID = "nfcID";
    public static final String COLUMN_NFCREF = "nfcRef";
    public static final String COLUMN_NFC_NUMBER = "nfcNumber";
    public static final String COLUMN_NCC_ID = "nccID";
    public static final String COLUMN_NCC_NAME = "nccName";
    public static final String COLUMN_EXPIRE = "ncExpire";
    public static final String COLUMN_NFC_ACTIVE = "isActive";
    public static final String COLUMN_TYPE_ID = "nctID";

    private int nfcID;
    private int nctID;
    private int lID;
    private String nfcRef;
    private String nfcNumber;
    private int nccID;
    private String ncExpire;
    private String isActive;
    private String nccName;
    /**
     * A boxed Boolean, so it can be null (never set) as well as true or false. Unboxing a null
     * into a primitive boolean throws NullPointerException.
     */
    private Boolean validStatus;

    /**
     * This is the only constructor, so every field is filled through setters. The int fields start
     * at 0 and the object fields start null.
     */
    public NfcCard() {
    }

    public Boolean getValidStatus() {
        return validStatus;
    }

    public void setValidStatus(Boolean validStatus) {
        this.validStatus = validStatus;
    }

    public String getNccName() {
        return nccName;
    }

    public void setNccName(String nccName) {
        this.nccName = nccName;
    }

    public int getNfcID() {
        return nfcID;
    }

    public void setNfcID(int nfcID) {
        this.nfcID = nfcID;
    }

    public int getNctID() {
        return nctID;
    }

    public void setNctID(int nctID) {
        this.nctID = nctID;
    }

    public int getlID() {
        return lID;
    }

    public void setlID(int lID) {
        this.lID = lID;
    }

    public String getNfcRef() {
        return nfcRef;
    }

    public void setNfcRef(String nfcRef) {
        this.nfcRef = nfcRef;
    }

    public String getNfcNumber() {
        return nfcNumber;
    }

    public void setNfcNumber(String nfcNumber) {
        this.nfcNumber = nfcNumber;
    }

    public int getNccID() {
        return nccID;
    }

    public void setNccID(int nccID) {
        this.nccID = nccID;
    }

    public String getNcExpire() {
        return ncExpire;
    }

    public void setNcExpire(String ncExpire) {
        this.ncExpire = ncExpire;
    }

    /**
     * Jackson drops the "get" and lowercases the leading capital, so this accessor maps to the
     * JSON property "isActive".
     */
    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }
}
