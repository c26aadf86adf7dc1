/*
 * Holds a reply whose data is one Offline object, filled by Jackson from the matching JSON keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.Offline;
import com.fasterxml.jackson.annotation.JsonProperty;

public class OfflineResponse extends Ancestor<Offline> {

    OfflineResponse(@JsonProperty("message")String message, @JsonProperty("data") Offline data, @JsonProperty("status")boolean status) {
        // Ancestor takes status before data.
        super(message, status, data);
    }
}
