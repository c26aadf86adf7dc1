/*
 * Holds a reply whose data is a list of VehicleAvailability entries, read from the message, data
 * and status keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.VehicleAvailability;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class VehicleAvailabilityResponse extends Ancestor<List<VehicleAvailability>> {

    VehicleAvailabilityResponse(@JsonProperty("message")String message, @JsonProperty("data") List<VehicleAvailability> data, @JsonProperty("status")boolean status) {
        // The order is switched so that status comes before data.
        super(message, status, data);
    }
}
