/*
 * Holds a reply whose data is an advertisement list, filled by Jackson from its JSON keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.Advertisement;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class AdvertisementListResponse  extends Ancestor<List<Advertisement>>{

    AdvertisementListResponse(@JsonProperty("message")String message, @JsonProperty("data") List<Advertisement> data, @JsonProperty("status")boolean status) {
        // Ancestor takes its arguments as message, status, then data.
        super(message, status, data);
    }
}
