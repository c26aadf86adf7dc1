/*
 * Records a latitude, a longitude and the time they were taken, in millis.
 */
package com.jalrilia.nfc_h.modal;

import java.io.Serializable;
import java.util.Calendar;

public class LiveLocationLocation implements Serializable {

    private double lat;
    private double lng;
    private long dateTime;

    public LiveLocationLocation() {
    }

    /**
     * Stamps the current clock time, so points made one after another are ordered by dateTime. The
     * empty constructor instead leaves lat, lng and dateTime at 0 until they are set.
     */
    public LiveLocationLocation(double lat, double lng) {
        this.lat = lat;
        this.lng = lng;
        this.dateTime = Calendar.getInstance().getTimeInMillis();
    }

    public double getLat() {
        return lat;
    }

    public long getDateTime() {
        return dateTime;
    }

    public void setDateTime(long dateTime) {
        this.dateTime = dateTime;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
