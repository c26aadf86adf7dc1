/*
 * Count entry stored in the local "parking_count" table and sent as a JSON payload. pcID, dateTime
 * and pcCountDb are @JsonIgnore and stay local, while pcCount, dID, lID, dtID, pcStatus,
 * pcDateTime and nfcNumber are serialized. getPcCount rebuilds the outgoing pcCount text from
 * pcCountDb on each call, so a value stored by setPcCount lasts only until the next get. Device
 * and location IDs come from UserSessionManager when each instance is created.
 */
package com.jalrilia.nfc_h.modal.db;

import com.jalrilia.nfc_h.util.UserSessionManager;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

public class ParkingCount implements Serializable {
    //table name
    public static final String TABLE_NAME = "parking_count";

    // column name
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NFC_NO = "nfcNumber";
    public static final String COLUMN_DATE_TIME = "pcDateTime";
    public static final String COLUMN_COUNT = "pcCount";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_SYNC = "sync";

    /**
     * These initializers read the session on every construction, including the no-argument one. A
     * later change to the session does not update an existing instance.
     */
    private String dID = UserSessionManager.getInstance().getDeviceID();
    private String lID = UserSessionManager.getInstance().getLocationID() + "";
    /**
     * Defaults to the string "3" for every instance; only setDtID changes it.
     */
    private String dtID = "3";

    private String pcCount;
    private String pcDateTime;
    /**
     * Every new count starts with status "1".
     */
    private String pcStatus = "1";

    private String nfcNumber;

    @JsonIgnore
    private int pcID;

    @JsonIgnore
    private long dateTime;

    @JsonIgnore
    private int pcCountDb;

    public ParkingCount() {
    }

    /**
     * Takes the time as the pcDateTime string and leaves dateTime at 0.
     */
    public ParkingCount(int pcID, String nfcNumber, int pcCountDb, String pcDateTime) {
        this.nfcNumber = nfcNumber;
        this.pcID = pcID;
        this.pcCountDb = pcCountDb;
        this.pcDateTime = pcDateTime;
    }

    /**
     * Takes the time as the long dateTime and leaves pcDateTime null.
     */
    public ParkingCount(int pcID, String nfcNumber, long dateTime, int pcCountDb) {
        this.pcID = pcID;
        this.nfcNumber = nfcNumber;
        this.dateTime = dateTime;
        this.pcCountDb = pcCountDb;
    }

    public String getPcCount() {
        // Only exactly 1 gets a plus sign: 1 gives "+1", -1 gives "-1", 0 gives "0" and 2 gives
        // "2". The result is also written back into pcCount.
        pcCount = (pcCountDb == 1 ? "+" : "") + pcCountDb;
        return pcCount;
    }

    /**
     * Jackson serializes through the getter, which overwrites this value from pcCountDb, so
     * whatever is set here never reaches the output unchanged.
     */
    public void setPcCount(String pcCount) {
        this.pcCount = pcCount;
    }

    public String getdID() {
        return dID;
    }

    public void setdID(String dID) {
        this.dID = dID;
    }

    public String getPcDateTime() {
        return pcDateTime;
    }

    public void setPcDateTime(String pcDateTime) {
        this.pcDateTime = pcDateTime;
    }

    public String getlID() {
        return lID;
    }

    public void setlID(String lID) {
        this.lID = lID;
    }

    public String getDtID() {
        return dtID;
    }

    public void setDtID(String dtID) {
        this.dtID = dtID;
    }

    public String getPcStatus() {
        return pcStatus;
    }

    public void setPcStatus(String pcStatus) {
        this.pcStatus = pcStatus;
    }

    public int getPcID() {
        return pcID;
    }

    public void setPcID(int pcID) {
        this.pcID = pcID;
    }

    public String getNfcNumber() {
        return nfcNumber;
    }

    public void setNfcNumber(String nfcNumber) {
        this.nfcNumber = nfcNumber;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public int getPcCountDb() {
        return pcCountDb;
    }

    public void setPcCountDb(int pcCountDb) {
        this.pcCountDb = pcCountDb;
    }
}
