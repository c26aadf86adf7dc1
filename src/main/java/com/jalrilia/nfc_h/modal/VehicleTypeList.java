/*
 * Jackson wrapper for a response that carries a VehicleType list, a GetLastBill list and a
 * location string, and unknown properties are skipped. Only the vehicleTypes list has an explicit
 * JSON key, "vehicle_types", used for both reading and writing. The other two fields use names
 * derived from their accessors.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonGetter;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSetter;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleTypeList implements Serializable {

    private List<VehicleType> vehicleTypes;
    private List<GetLastBill> getLastBills;
    private String location;

    /**
     * Jackson needs this no-argument constructor to create the object before it calls the setters.
     */
    public VehicleTypeList() {
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Stores the given list reference as it is, and leaves getLastBills and location null.
     */
    public VehicleTypeList(List<VehicleType> vehicleTypes) {
        this.vehicleTypes = vehicleTypes;
    }

    public List<GetLastBill> getGetLastBills() {
        return getLastBills;
    }

    public void setGetLastBills(List<GetLastBill> getLastBills) {
        this.getLastBills = getLastBills;
    }

    @JsonGetter("vehicle_types")
    public List<VehicleType> getVehicleTypes() {
        return vehicleTypes;
    }

    @JsonSetter("vehicle_types")
    public void setVehicleTypes(List<VehicleType> vehicleTypes) {
        this.vehicleTypes = vehicleTypes;
    }
}
