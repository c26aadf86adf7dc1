/*
 * Holds an operator's id and name as strings, with no PIN field; because Jackson ignores unknown
 * properties here, any other property such as a pin is dropped.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Operator implements Serializable {

    private String loID;
    private String loName;

    public String getLoID() {
        return loID;
    }

    public void setLoID(String loID) {
        this.loID = loID;
    }

    public String getLoName() {
        return loName;
    }

    public void setLoName(String loName) {
        this.loName = loName;
    }
}
