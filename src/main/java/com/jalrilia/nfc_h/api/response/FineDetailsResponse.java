/*
 * Holds a reply whose data is a list of FineDetails, filled by Jackson from its JSON keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.FineDetails;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class FineDetailsResponse extends Ancestor<List<FineDetails>> {

    FineDetailsResponse(@JsonProperty("message")String message, @JsonProperty("data")List<FineDetails> data, @JsonProperty("status")boolean status) {
        // Ancestor receives status ahead of data, which is not the order of the parameters here.
        super(message, status, data);
    }

}
