/*
 * Every value, the status included, is held as text just as the JSON gives it. The status is
 * therefore compared as "0", "1" or "2" rather than as a number, and keys absent from the reply
 * leave their fields null.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One reservation: its date, in and out times, number and status (0, 1 or 2).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GetReservation implements Serializable {

    private String date;
    private String in;
    private String out;
    private String digit;
    private String status;

    public String getDate() {
        return date;
    }

    public String getIn() {
        return in;
    }

    public String getOut() {
        return out;
    }

    public String getDigit() {
        return digit;
    }

    public String getStatus() {
        return status;
    }
}
