/*
 * Mutable holder for one vehicle-type entry, usually filled by Jackson from JSON. The class-level
 * annotation makes Jackson skip unknown JSON properties instead of failing. The string lvSelected
 * and the boolean selected are kept apart, so setting one never updates the other.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleType implements Serializable {

    private String vehicle;
    private String lID;
    private String lvID;
    private String lvType;
    private String lvSelected;
    /**
     * A primitive, so it is false whenever JSON or the caller never sets it, while lvSelected
     * stays null in the same case.
     */
    private boolean selected;
    private String lvImage;

    public String getLvSelected() {
        return lvSelected;
    }

    public void setLvSelected(String lvSelected) {
        this.lvSelected = lvSelected;
    }

    public String getLvType() {
        return lvType;
    }

    public void setLvType(String lvType) {
        this.lvType = lvType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLvID() {
        return lvID;
    }

    public void setLvID(String lvID) {
        this.lvID = lvID;
    }

    public String getlID() {
        return lID;
    }

    public void setlID(String lID) {
        this.lID = lID;
    }

    public String getVehicle() {
        return vehicle;
    }

    public void setVehicle(String vehicle) {
        this.vehicle = vehicle;
    }

    public String getLvImage() {
        return lvImage;
    }

    public void setLvImage(String lvImage) {
        this.lvImage = lvImage;
    }
}
