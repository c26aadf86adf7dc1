/*
 * Holds a reply whose data is one VehicleOutLostCard object, read from the message, data and
 * status keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.VehicleOutLostCard;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VehicleOutLostCardResponse extends Ancestor<VehicleOutLostCard> {

    VehicleOutLostCardResponse(@JsonProperty("message")String message, @JsonProperty("data") VehicleOutLostCard data, @JsonProperty("status")boolean status) {
        // The arguments are reordered so that status comes before data.
        super(message, status, data);
    }
}
