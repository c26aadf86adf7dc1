/*
 * Holds a reply whose data is a list of VehicleCount entries, filled by Jackson from the matching
 * JSON keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.VehicleCount;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VehicleCountResponse extends Ancestor<List<VehicleCount>> {

    VehicleCountResponse(@JsonProperty("message")String message, @JsonProperty("data") List<VehicleCount> data, @JsonProperty("status")boolean status) {
        // Ancestor takes status before data.
        super(message, status, data);
    }
}
