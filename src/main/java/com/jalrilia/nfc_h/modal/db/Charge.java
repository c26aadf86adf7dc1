/*
 * Charge record that serves both as a row of the local "charge" table and as a Jackson-serialized
 * payload. pcID, synced and vehicleType are marked @JsonIgnore, so they stay local and are left
 * out of JSON, while the other fields, including lID and lcStatus, are written. The column
 * constant values differ from the field names (COLUMN_IN is "inTime" while the field is lcIn), so
 * rows cannot be matched to fields by name. lID is read from UserSessionManager whenever an
 * instance is built.
 */
package com.jalrilia.nfc_h.modal.db;

import com.jalrilia.nfc_h.util.UserSessionManager;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class Charge implements Serializable {
    //table name
    public static final String TABLE_NAME = "charge";

    //table column name
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_OPERATOR = "operatorId";
    public static final String COLUMN_VEHICLE_ID = "vehicleId";
    public static final String COLUMN_REF_NO = "referenceNo";
    public static final String COLUMN_NFC_NUMBER = "nfcNumber";
    public static final String COLUMN_IN = "inTime";
    public static final String COLUMN_OUT = "outTime";
    public static final String COLUMN_PRICE = "price";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_SYNC = "sync";
    public static final String COLUMN_UPDATE_SYNC = "updateSync";
    public static final String COLUMN_VEHICLE_TYPE = "vehicleType";
    /**
     * Times and price are held as text, and nothing in this class parses or validates them.
     */
    private String lcReference;
    private String nfcNumber;
    private String lcIn;
    private String lcOut;
    private String lcPrice;
    /**
     * Both are primitives, so any constructor that does not set them leaves them at 0. The
     * seven-argument constructor leaves loID at 0.
     */
    private int lvID;
    private int loID;

    @JsonIgnore
    private int pcID;

    /**
     * This initializer runs before every constructor body, including the no-argument one Jackson
     * uses. Concatenating with "" turns the session's location ID into a string, so 12 becomes
     * "12", and the value is fixed at construction unless setlID replaces it.
     */
    private String lID = UserSessionManager.getInstance().getLocationID() +"";
    /**
     * Every new Charge starts with status "1". No constructor changes it; only setLcStatus does.
     */
    private String lcStatus = "1";
    @JsonIgnore
    private boolean synced;

    @JsonIgnore
    private String vehicleType;

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(boolean synced) {
        this.synced = synced;
    }

    public String getlID() {
        return lID;
    }

    public void setlID(String lID) {
        this.lID = lID;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public int getPcID() {
        return pcID;
    }

    public void setPcID(int pcID) {
        this.pcID = pcID;
    }

    public Charge() {
    }

    /**
     * Sets every persisted field except vehicleType, which stays null; synced stays false.
     */
    public Charge(int pcID, String lcReference, String nfcNumber, String lcIn, String lcOut, String lcPrice, int lvID, int loID) {
        this.lcReference = lcReference;
        this.nfcNumber = nfcNumber;
        this.lcIn = lcIn;
        this.lcOut = lcOut;
        this.lcPrice = lcPrice;
        this.lvID = lvID;
        this.loID = loID;
        this.pcID = pcID;
    }

    /**
     * Same as the constructor above but also takes vehicleType; synced still stays false.
     */
    public Charge(int pcID, String lcReference, String nfcNumber, String lcIn, String lcOut, String lcPrice, int lvID, int loID, String vehicleType) {
        this.lcReference = lcReference;
        this.nfcNumber = nfcNumber;
        this.lcIn = lcIn;
        this.lcOut = lcOut;
        this.vehicleType = vehicleType;
        this.lcPrice = lcPrice;
        this.lvID = lvID;
        this.loID = loID;
        this.pcID = pcID;
    }

    /**
     * Variant that carries the synced flag; vehicleType stays null.
     */
    public Charge(int pcID, String lcReference, String nfcNumber, String lcIn, String lcOut, String lcPrice, int lvID, int loID, boolean synced) {
        this.lcReference = lcReference;
        this.nfcNumber = nfcNumber;
        this.lcIn = lcIn;
        this.lcOut = lcOut;
        this.lcPrice = lcPrice;
        this.lvID = lvID;
        this.loID = loID;
        this.synced = synced;
        this.pcID = pcID;
    }

    /**
     * Builds a charge without pcID or loID, so both stay 0, while lID still comes from the
     * session.
     */
    public Charge(String lcReference, String nfcNumber, String lcIn, String lcOut, String lcPrice, int lvID, String vehicleType) {
        this.lcReference = lcReference;
        this.nfcNumber = nfcNumber;
        this.lcIn = lcIn;
        this.lcOut = lcOut;
        this.lcPrice = lcPrice;
        this.vehicleType = vehicleType;
        this.lvID = lvID;
    }

    public String getLcReference() {
        return lcReference;
    }

    public void setLcReference(String lcReference) {
        this.lcReference = lcReference;
    }

    public String getNfcNumber() {
        return nfcNumber;
    }

    public void setNfcNumber(String nfcNumber) {
        this.nfcNumber = nfcNumber;
    }

    public String getLcIn() {
        return lcIn;
    }

    public void setLcIn(String lcIn) {
        this.lcIn = lcIn;
    }

    public String getLcOut() {
        return lcOut;
    }

    public void setLcOut(String lcOut) {
        this.lcOut = lcOut;
    }

    public String getLcPrice() {
        return lcPrice;
    }

    public void setLcPrice(String lcPrice) {
        this.lcPrice = lcPrice;
    }

    public int getLvID() {
        return lvID;
    }

    public void setLvID(int lvID) {
        this.lvID = lvID;
    }

    public int getLoID() {
        return loID;
    }

    public void setLoID(int loID) {
        this.loID = loID;
    }

    public String getLcStatus() {
        return lcStatus;
    }

    public void setLcStatus(String lcStatus) {
        this.lcStatus = lcStatus;
    }
}
