/*
 * Holds a reply whose data is a list of GetLastBill items, read from the message, data and status
 * keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.GetLastBill;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class GetLastBillResponse extends Ancestor<List<GetLastBill>> {

    GetLastBillResponse(@JsonProperty("message")String message, @JsonProperty("data") List<GetLastBill> data, @JsonProperty("status")boolean status) {
        // The arguments are reordered so that status comes before data.
        super(message, status, data);
    }
}
