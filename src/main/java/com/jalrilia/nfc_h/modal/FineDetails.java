/*
 * Groups the fields of one fine entry, all kept as strings, so callers must parse ftFrom, ftTo,
 * ftPrice and ftGraceTime themselves before doing any arithmetic. Unlike most models here, it has
 * no ignoreUnknown annotation. It implements Serializable, and since every field is a String, all
 * of them serialize with it. Every field starts null and is set only through its setter.
 */
package com.jalrilia.nfc_h.modal;

import java.io.Serializable;

public class FineDetails implements Serializable {
    private String ftID;

    private String ftFrom;

    private String ftTo;

    private String ftPrice;

    private String ftGraceTime;

    private String nctID;

    private String lID;

    private String nctType;

    public String getFtID() {
        return ftID;
    }

    public void setFtID(String ftID) {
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

    public String getFtPrice() {
        return ftPrice;
    }

    public void setFtPrice(String ftPrice) {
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

    public String getlID() {
        return lID;
    }

    public void setlID(String lID) {
        this.lID = lID;
    }

    public String getNctType() {
        return nctType;
    }

    public void setNctType(String nctType) {
        this.nctType = nctType;
    }
}
