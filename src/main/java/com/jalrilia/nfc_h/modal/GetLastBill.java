/*
 * Describes a single charge record, with every field held as a String, including ids, in and out
 * times and the price. Jackson fills it through the setters and drops properties it does not know.
 * Nothing is parsed here, so values such as lcPrice or lcIn reach callers in whatever text form
 * the JSON had. A property missing from the JSON leaves its field null.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GetLastBill implements Serializable {

    private String lcID;

    private String lID;

    private String nfcNumber;

    private String lcIn;

    private String lcOut;

    private String lvID;

    /**
     * lcPrice stays text; turning it into a number is left to the caller, which then has to handle
     * null and non-numeric values.
     */
    private String lcPrice;

    private String lcReference;

    private String loID;

    private String lcStatus;

    private String ldID;

    public String getLcID() {
        return lcID;
    }

    public void setLcID(String lcID) {
        this.lcID = lcID;
    }

    /**
     * The accessors getlID and setlID keep the lower-case l, which is what Jackson's bean naming
     * sees when it maps this property.
     */
    public String getlID() {
        return lID;
    }

    public void setlID(String lID) {
        this.lID = lID;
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

    public String getLvID() {
        return lvID;
    }

    public void setLvID(String lvID) {
        this.lvID = lvID;
    }

    public String getLoID() {
        return loID;
    }

    public void setLoID(String loID) {
        this.loID = loID;
    }

    public String getLcStatus() {
        return lcStatus;
    }

    public void setLcStatus(String lcStatus) {
        this.lcStatus = lcStatus;
    }

    public String getLdID() {
        return ldID;
    }

    public void setLdID(String ldID) {
        this.ldID = ldID;
    }
}
