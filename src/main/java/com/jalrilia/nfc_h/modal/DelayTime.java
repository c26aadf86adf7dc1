/*
 * Carries one location's delay settings: two ids as strings and three times as ints. Jackson fills
 * them through the setters and ignores unknown JSON properties. An int property absent from the
 * JSON stays 0, so a missing time reads as zero rather than as unset. Serializable lets the object
 * be passed whole wherever Java serialization is used.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DelayTime implements Serializable {

    private String cdtID;

    private String lID;

    private int cdtTimeIn;

    private int cdtTimeOut;

    private int cdtSafeTime;

    public String getCdtID() {
        return cdtID;
    }

    public void setCdtID(String cdtID) {
        this.cdtID = cdtID;
    }

    public String getlID() {
        return lID;
    }

    public void setlID(String lID) {
        this.lID = lID;
    }

    public int getCdtTimeIn() {
        return cdtTimeIn;
    }

    public void setCdtTimeIn(int cdtTimeIn) {
        this.cdtTimeIn = cdtTimeIn;
    }

    public int getCdtTimeOut() {
        return cdtTimeOut;
    }

    public void setCdtTimeOut(int cdtTimeOut) {
        this.cdtTimeOut = cdtTimeOut;
    }

    public int getCdtSafeTime() {
        return cdtSafeTime;
    }

    public void setCdtSafeTime(int cdtSafeTime) {
        this.cdtSafeTime = cdtSafeTime;
    }
}
