/*
 * Holds a reply whose data is a list of GetReservation items, filled by Jackson from its JSON
 * keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.GetReservation;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GetReservationResponse extends Ancestor<List<GetReservation>> {

    GetReservationResponse(@JsonProperty("message")String message, @JsonProperty("data") List<GetReservation> data, @JsonProperty("status")boolean status) {
        // Ancestor expects the message first, then the status, then the data.
        super(message, status, data);
    }
}
