/*
 * Holds a reply whose data is one VehicleTypeList object, read from the message, data and status
 * keys.
 */
package com.jalrilia.nfc_h.api.response;

import com.jalrilia.nfc_h.modal.VehicleTypeList;
import com.fasterxml.jackson.annotation.JsonProperty;

public class VehicleTypesResponse extends Ancestor<VehicleTypeList> {

    VehicleTypesResponse(@JsonProperty("message")String message, @JsonProperty("data") VehicleTypeList data, @JsonProperty("status")boolean status) {
        // Status is passed ahead of data.
        super(message, status, data);
    }


}
