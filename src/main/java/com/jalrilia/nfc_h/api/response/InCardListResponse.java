/*
 * Holds a reply whose data is a list of InCard entries, read from the message, data and status
 * keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.InCard;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class InCardListResponse extends Ancestor<List<InCard>> {

    InCardListResponse(@JsonProperty("message")String message, @JsonProperty("data") List<InCard> data, @JsonProperty("status")boolean status) {
        // Ancestor takes status before data.
        super(message, status, data);
    }
}
