/*
 * Holds a reply whose data is one VehicleInOutOnline object, filled by Jackson from its JSON keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.VehicleInOutOnline;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VehicleInOutOnlineResponse extends Ancestor<VehicleInOutOnline> {

    VehicleInOutOnlineResponse(@JsonProperty("message")String message, @JsonProperty("data") VehicleInOutOnline data, @JsonProperty("status")boolean status) {
        // Ancestor expects the status before the data.
        super(message, status, data);
    }
}
