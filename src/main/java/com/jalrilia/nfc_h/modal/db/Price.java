/*
 * Price record for the local "parking_price" table that Jackson also reads, ignoring unknown
 * properties. It holds ppInit and ppAdditional with their prices ppInitPrice and ppAdPrice as
 * doubles, keyed by lvID, and nothing here computes a charge from them. Column constant values
 * match field names except COLUMN_ADD_PRICE, "ppAdditionalPrice", which holds ppAdPrice, and lID
 * has no constant.
 */
package com.jalrilia.nfc_h.modal.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Price implements Serializable {

    //table name
    public static final String TABLE_NAME = "parking_price";

    //table column name
    public static final String COLUMN_ID = "ppID";
    public static final String COLUMN_INIT_PRICE = "ppInitPrice";
    public static final String COLUMN_PINIT = "ppInit";
    public static final String COLUMN_ADD = "ppAdditional";
    public static final String COLUMN_ADD_PRICE = "ppAdditionalPrice";
    public static final String COLUMN_LVID = "lvID";

    private int ppID;
    private int lvID;
    private double ppInit;
    private double ppInitPrice;
    private double ppAdditional;
    /**
     * Jackson binds this field through setPpAdPrice to the key "ppAdPrice". A JSON key spelled
     * like the column constant would be skipped silently because unknown properties are ignored.
     */
    private double ppAdPrice;
    private int lID;

    public Price() {
    }

    /**
     * This constructor has no location argument, so lID stays 0.
     */
    public Price(int ppID, int lvID, double ppInit, double ppInitPrice, double ppAdditional, double ppAdPrice) {
        this.ppID = ppID;
        this.lvID = lvID;
        this.ppInit = ppInit;
        this.ppInitPrice = ppInitPrice;
        this.ppAdditional = ppAdditional;
        this.ppAdPrice = ppAdPrice;
    }

    /**
     * lID comes second, before lvID, and both are ints, so swapping them compiles without error
     * and stores the wrong IDs.
     */
    public Price(int ppID, int lID, int lvID, double ppInit, double ppInitPrice, double ppAdditional, double ppAdPrice) {
        this.ppID = ppID;
        this.lID = lID;
        this.lvID = lvID;
        this.ppInit = ppInit;
        this.ppInitPrice = ppInitPrice;
        this.ppAdditional = ppAdditional;
        this.ppAdPrice = ppAdPrice;
    }

    public double getPpAdditional() {
        return ppAdditional;
    }

    public void setPpAdditional(double ppAdditional) {
        this.ppAdditional = ppAdditional;
    }

    public int getPpID() {
        return ppID;
    }

    public void setPpID(int ppID) {
        this.ppID = ppID;
    }

    public double getPpAdPrice() {
        return ppAdPrice;
    }

    public void setPpAdPrice(double ppAdPrice) {
        this.ppAdPrice = ppAdPrice;
    }

    public int getlID() {
        return lID;
    }

    public void setlID(int lID) {
        this.lID = lID;
    }

    public int getLvID() {
        return lvID;
    }

    public void setLvID(int lvID) {
        this.lvID = lvID;
    }

    public double getPpInit() {
        return ppInit;
    }

    public void setPpInit(double ppInit) {
        this.ppInit = ppInit;
    }

    public double getPpInitPrice() {
        return ppInitPrice;
    }

    public void setPpInitPrice(double ppInitPrice) {
        this.ppInitPrice = ppInitPrice;
    }
}
