/*
 * Holds the two lists of one owner lookup as read from the reply. Either list is null when its key
 * is absent, and the vehicle list may hold several entries.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * An owner lookup: the owner details and the owner's vehicles.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OwnerDetailsMain implements Serializable {

    private List<OwnerDetails> ownerDetails;
    private List<VehicleDetails> vehicleDetails;

    public List<OwnerDetails> getOwnerDetails() {
        return ownerDetails;
    }

    public List<VehicleDetails> getVehicleDetails() {
        return vehicleDetails;
    }
}
