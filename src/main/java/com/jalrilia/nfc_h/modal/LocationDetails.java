/*
 * Both values stay as text. Leading zeros or a plus sign in the hotline survive, and missing keys
 * give null.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The parking location: its name and hotline number.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LocationDetails implements Serializable {

    private String name;
    private String hotline;

    public String getName() {
        return name;
    }

    public String getHotline() {
        return hotline;
    }
}
