/*
 * Holds a reply whose data is a list of CardHistory entries, filled from the matching JSON keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.CardHistory;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class CardHistoryResponse extends Ancestor<List<CardHistory>> {

    CardHistoryResponse(@JsonProperty("message")String message, @JsonProperty("data") List<CardHistory> data, @JsonProperty("status")boolean status) {
        // The order is switched so that status comes before data, as Ancestor expects.
        super(message, status, data);
    }
}
