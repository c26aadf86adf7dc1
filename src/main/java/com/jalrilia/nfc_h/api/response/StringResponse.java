/*
 * Holds a reply whose data is a plain String, read by Jackson from the message, data and status
 * keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.fasterxml.jackson.annotation.JsonProperty;

public class StringResponse extends Ancestor<String> {

    StringResponse(@JsonProperty("message")String message, @JsonProperty("data") String data, @JsonProperty("status")boolean status) {
        super(message, status, data);
    }
}
