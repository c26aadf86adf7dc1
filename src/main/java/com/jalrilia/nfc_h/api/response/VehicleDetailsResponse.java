/*
 * Holds a reply whose data is one OwnerDetailsMain object, read from the message, data and status
 * keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.OwnerDetailsMain;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VehicleDetailsResponse extends Ancestor<OwnerDetailsMain> {

    VehicleDetailsResponse(@JsonProperty("message")String message, @JsonProperty("data") OwnerDetailsMain data, @JsonProperty("status")boolean status) {
        // Status is passed ahead of data.
        super(message, status, data);
    }
}
