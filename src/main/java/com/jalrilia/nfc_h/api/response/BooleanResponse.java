/*
 * Holds a reply whose data is a single Boolean, read by Jackson from the message, data and status
 * keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class BooleanResponse extends Ancestor<Boolean> {

    BooleanResponse(@JsonProperty("message")String message, @JsonProperty("data") Boolean data, @JsonProperty("status")boolean status) {
        super(message, status, data);
    }
}
