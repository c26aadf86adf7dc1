/*
 * Pairs the local charges and parking counts in one object for Jackson, which takes the property
 * names location_charges and parking_count from the underscore getters. The empty constructor lets
 * Jackson deserialize it.
 */
package com.jalrilia.nfc_h.modal;

import com.jalrilia.nfc_h.modal.db.Charge;
import com.jalrilia.nfc_h.modal.db.ParkingCount;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Sync implements Serializable {

    private List<Charge> location_charges;

    private List<ParkingCount> parking_count;

    public Sync() {
    }

    /**
     * Keeps the given lists themselves rather than copies, so later changes to those lists show up
     * here.
     */
    public Sync(List<Charge> location_charges, List<ParkingCount> parking_count) {
        this.location_charges = location_charges;
        this.parking_count = parking_count;
    }

    public List<Charge> getLocation_charges() {
        return location_charges;
    }

    public void setLocation_charges(List<Charge> location_charges) {
        this.location_charges = location_charges;
    }

    public List<ParkingCount> getParking_count() {
        return parking_count;
    }

    public void setParking_count(List<ParkingCount> parking_count) {
        this.parking_count = parking_count;
    }
}
