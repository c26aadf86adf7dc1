/*
 * Holds a reply whose data is one Operator object, read from the message, data and status keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.Operator;
import com.fasterxml.jackson.annotation.JsonProperty;

public class OperatorLoginResponse extends Ancestor<Operator> {

    OperatorLoginResponse(@JsonProperty("message")String message, @JsonProperty("data") Operator data, @JsonProperty("status")boolean status) {
        // The arguments are reordered so that status comes before data.
        super(message, status, data);
    }
}
