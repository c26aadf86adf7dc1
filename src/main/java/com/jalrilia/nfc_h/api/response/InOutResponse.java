/*
 * Holds a reply whose data is one InOut object, filled by Jackson from the matching JSON keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.InOut;
import com.fasterxml.jackson.annotation.JsonProperty;

public class InOutResponse extends Ancestor<InOut> {

    InOutResponse(@JsonProperty("message") String message, @JsonProperty("data") InOut data, @JsonProperty("status") boolean status) {
        // Status moves ahead of data here.
        super(message, status, data);
    }
}
