/*
 * Holds a reply whose data is one VehicleArrival object, filled from the matching JSON keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.VehicleArrival;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VehicleArrivalResponse extends Ancestor<VehicleArrival> {

    VehicleArrivalResponse(@JsonProperty("message")String message, @JsonProperty("data") VehicleArrival data, @JsonProperty("status")boolean status) {
        // Ancestor receives status ahead of data.
        super(message, status, data);
    }
}
