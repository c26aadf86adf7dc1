/*
 * Plain mutable holder for seven string fields. It implements Serializable so instances can go
 * through Java object serialization, which works because every field is a String.
 */
package com.jalrilia.nfc_h.modal;

import java.io.Serializable;

public class VehicleDetails implements Serializable {
    /**
     * No constructor is declared, so only the implicit no-argument one exists. Every field starts
     * null until its setter runs, and no setter checks or changes the value it stores.
     */
    private String covID;
    private String vtID;
    private String covModel;
    private String covNumber;
    private String covColor;
    private String codID;
    private String vehicle;

    public String getCovID() {
        return covID;
    }

    public void setCovID(String covID) {
        this.covID = covID;
    }

    public String getVtID() {
        return vtID;
    }

    public void setVtID(String vtID) {
        this.vtID = vtID;
    }

    public String getCovModel() {
        return covModel;
    }

    public void setCovModel(String covModel) {
        this.covModel = covModel;
    }

    public String getCovNumber() {
        return covNumber;
    }

    public void setCovNumber(String covNumber) {
        this.covNumber = covNumber;
    }

    public String getCovColor() {
        return covColor;
    }

    public void setCovColor(String covColor) {
        this.covColor = covColor;
    }

    public String getCodID() {
        return codID;
    }

    public void setCodID(String codID) {
        this.codID = codID;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }
}
