/*
 * Pairs a card number with its in time, both as strings. Because the accessors getIn_time and
 * setIn_time contain an underscore, Jackson uses the property name in_time, and it ignores unknown
 * properties.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InCard implements Serializable {

    private String nfcNumber;
    private String in_time;

    public String getNfcNumber() {
        return nfcNumber;
    }

    public void setNfcNumber(String nfcNumber) {
        this.nfcNumber = nfcNumber;
    }

    public String getIn_time() {
        return in_time;
    }

    public void setIn_time(String in_time) {
        this.in_time = in_time;
    }
}
