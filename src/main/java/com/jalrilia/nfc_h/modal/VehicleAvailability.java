package com.jalrilia.nfc_h.modal;

import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * The count of one availability entry (a parked vehicle type or the reservations); entries are equal by
 * availability.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleAvailability implements Serializable {

    private String availability;
    private int count;

    public String getAvailability() {
        return availability;
    }

    public int getCount() {
        return count;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VehicleAvailability
                && TextUtils.equals(availability, ((VehicleAvailability) o).availability);
    }

    @Override
    public int hashCode() {
        return availability != null ? availability.hashCode() : 0;
    }
}
