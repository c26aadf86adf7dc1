/*
 * Mirrors the exit reply field for field, snake_case names included, so each value maps to the
 * JSON key of the same name. Times, dates, duration and price arrive preformatted as text, such as
 * "95 min" and "150.00" in the exit test. The availability list carries the counts as they stand
 * after this exit.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

/**
 * The receipt of an exit, with the availability counts after it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleOut implements Serializable {

    private String reference;
    private String vehicle_type;
    private String duration;
    private String in_time;
    private String in_date;
    private String out_time;
    private String out_date;
    private String operator;
    private String price;
    /**
     * Holds one entry per availability label, e.g. "Parked Car". The exit test reads this list
     * after an entry and again after the exit.
     */
    private List<VehicleAvailability> vehicleAvailabilities;

    public String getReference() {
        return reference;
    }

    public String getVehicle_type() {
        return vehicle_type;
    }

    public String getDuration() {
        return duration;
    }

    public String getIn_time() {
        return in_time;
    }

    public String getIn_date() {
        return in_date;
    }

    public String getOut_time() {
        return out_time;
    }

    public String getOut_date() {
        return out_date;
    }

    public String getOperator() {
        return operator;
    }

    public String getPrice() {
        return price;
    }

    public List<VehicleAvailability> getvehicleAvailabilities() {
        return vehicleAvailabilities;
    }
}
