/*
 * Holds a reply whose data is a single Integer, read from the message, data and status keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class IntegerResponse extends Ancestor<Integer> {

    IntegerResponse(@JsonProperty("message")String message, @JsonProperty("data") Integer data, @JsonProperty("status")boolean status) {
        // Passed on in Ancestor's order.
        super(message, status, data);
    }
}
