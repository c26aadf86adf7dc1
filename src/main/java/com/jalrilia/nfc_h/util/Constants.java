package com.jalrilia.nfc_h.util;

public class Constants {
    /**
     * The parking location this device serves, sent with every request.
     */
    public static final String LOCATION_ID = "1";
}
