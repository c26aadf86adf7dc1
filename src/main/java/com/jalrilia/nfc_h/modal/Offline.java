/*
 * Bundles in one object the location details, delay times, prices, operators, a device value,
 * cards and fine entries. Jackson builds it from JSON and ignores unknown properties. Getters with
 * underscores, such as getDelay_time and getFine_time, give Jackson the property names delay_time
 * and fine_time. Any property absent from the JSON leaves its field null, so callers must check
 * each list before walking it. The list elements include the same db model types the DAOs insert,
 * Price and LocationOperator.
 */
package com.jalrilia.nfc_h.modal;

import com.jalrilia.nfc_h.modal.db.Fine;
import com.jalrilia.nfc_h.modal.db.LocationOperator;
import com.jalrilia.nfc_h.modal.db.NfcCard;
import com.jalrilia.nfc_h.modal.db.Price;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Offline implements Serializable {

    private LocationDetails details;

    private DelayTime delay_time;

    private List<Price> price;

    private List<LocationOperator> operators;

    private String device;

    private List<NfcCard> cards;

    private List<Fine> fine_time;

    public LocationDetails getDetails() {
        return details;
    }

    public void setDetails(LocationDetails details) {
        this.details = details;
    }

    public DelayTime getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(DelayTime delay_time) {
        this.delay_time = delay_time;
    }

    public List<Price> getPrice() {
        return price;
    }

    public void setPrice(List<Price> price) {
        this.price = price;
    }

    public List<LocationOperator> getOperators() {
        return operators;
    }

    public void setOperators(List<LocationOperator> operators) {
        this.operators = operators;
    }

    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public List<NfcCard> getCards() {
        return cards;
    }

    public void setCards(List<NfcCard> cards) {
        this.cards = cards;
    }

    public List<Fine> getFine_time() {
        return fine_time;
    }

    public void setFine_time(List<Fine> fine_time) {
        this.fine_time = fine_time;
    }
}
