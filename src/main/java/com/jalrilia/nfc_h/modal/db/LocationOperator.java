/*
 * Operator record for the local "location_operator" table that Jackson can also fill, skipping
 * unknown properties. It holds an int ID and a name, pin and image as strings. The column
 * constants ("id", "name", "pin", "image") differ from the field names (loID, loName and so on),
 * so columns and fields cannot be matched by name.
 */
package com.jalrilia.nfc_h.modal.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationOperator implements Serializable {
    //table name
    public static final String TABLE_NAME = "location_operator";

    //table column name
    public static final String COLUMN_ID = "id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_PIN = "pin";
    public static final String COLUMN_IMAGE = "image";

    private int loID;
    private String loName;
    private String loPin;
    private String loImage;


    public LocationOperator() {
    }

    /**
     * Stores all four values exactly as passed, with no checks; loPin and loImage are kept as
     * plain strings.
     */
    public LocationOperator(int loID, String loName, String loPin, String loImage) {
        this.loID = loID;
        this.loName = loName;
        this.loPin = loPin;
        this.loImage = loImage;
    }

    public int getLoID() {
        return loID;
    }

    public void setLoID(int loID) {
        this.loID = loID;
    }

    public String getLoName() {
        return loName;
    }

    public void setLoName(String loName) {
        this.loName = loName;
    }

    public String getLoPin() {
        return loPin;
    }

    public void setLoPin(String loPin) {
        this.loPin = loPin;
    }

    public String getLoImage() {
        return loImage;
    }

    public void setLoImage(String loImage) {
        this.loImage = loImage;
    }
}
