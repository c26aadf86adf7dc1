/*
 * Holds a reply whose data is one VehicleOut object, filled by Jackson from the matching JSON
 * keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.VehicleOut;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VehicleOutResponse extends Ancestor<VehicleOut> {

    VehicleOutResponse ( @JsonProperty("message")String message, @JsonProperty("data") VehicleOut data, @JsonProperty("status")boolean status) {
        // Ancestor takes status before data.
        super(message, status, data);
    }
}
