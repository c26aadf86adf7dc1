/*
 * Filled from JSON keys that match the field names. Unknown keys are skipped, and a missing key
 * leaves its field null.
 */
package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One card of the location's card history.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CardHistory implements Serializable {

    private String cardOwner;
    private String companyName;
    private String nfcRef;

    public String getCardOwner() {
        return cardOwner;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getNfcRef() {
        return nfcRef;
    }
}
