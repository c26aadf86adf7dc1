/*
 * Holds a reply whose data is one CheckDevice object, read from the JSON keys message, data and
 * status.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.CheckDevice;
import com.fasterxml.jackson.annotation.JsonProperty;

public class CheckDeviceResponse extends Ancestor<CheckDevice> {

    CheckDeviceResponse(@JsonProperty("message")String message, @JsonProperty("data") CheckDevice data,  @JsonProperty("status") boolean status) {
        super(message, status, data);
    }
}
