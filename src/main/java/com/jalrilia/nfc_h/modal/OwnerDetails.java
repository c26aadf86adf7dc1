/*
 * Holds a card owner's contact details together with the card's reference and number, all as
 * strings. It has no Jackson annotation, unlike most models here. Its only constructor is the
 * implicit empty one, so it is filled through its setters, and every field stays null until set.
 * Serializable lets it travel whole where Java serialization is used.
 */
package com.jalrilia.nfc_h.modal;

import java.io.Serializable;

public class OwnerDetails implements Serializable {

    private String codID;

    private String nfcRef;

    private String nfcNumber;

    private String cardOwner;

    private String ownerNic;

    private String emContact;

    private String emPerson;

    public String getCodID() {
        return codID;
    }

    public void setCodID(String codID) {
        this.codID = codID;
    }

    public String getNfcRef() {
        return nfcRef;
    }

    public void setNfcRef(String nfcRef) {
        this.nfcRef = nfcRef;
    }

    public String getNfcNumber() {
        return nfcNumber;
    }

    public void setNfcNumber(String nfcNumber) {
        this.nfcNumber = nfcNumber;
    }

    public String getCardOwner() {
        return cardOwner;
    }

    public void setCardOwner(String cardOwner) {
        this.cardOwner = cardOwner;
    }

    public String getOwnerNic() {
        return ownerNic;
    }

    public void setOwnerNic(String ownerNic) {
        this.ownerNic = ownerNic;
    }

    public String getEmContact() {
        return emContact;
    }

    public void setEmContact(String emContact) {
        this.emContact = emContact;
    }

    public String getEmPerson() {
        return emPerson;
    }

    public void setEmPerson(String emPerson) {
        this.emPerson = emPerson;
    }
}
