package com.jalrilia.nfc_h.api.response.factory.impl;

import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.VehicleOutLostCardResponse;
import com.jalrilia.nfc_h.api.response.factory.AncestorsFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONObject;

/**
 * This class is used to parse vehicle out when NFC card is lost responses
 */
public class AncestorVehicleOutLostCardResponseFactory implements AncestorsFactory {
    /**
     * Converts the JSON back to text so Jackson can bind it to VehicleOutLostCardResponse; a new
     * ObjectMapper is built on every call.
     */
    @Override
    public Ancestor parse(JSONObject jsonObject) throws IOException {
        // A field that does not match VehicleOutLostCardResponse comes out as an IOException to
        // the caller.
        return new ObjectMapper().readValue(jsonObject.toString(), VehicleOutLostCardResponse.class);
    }
}
