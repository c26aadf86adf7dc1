/*
 * Turns a vehicle count JSON reply into a VehicleCountResponse through Jackson, returned as the
 * shared Ancestor type.
 */
package com.jalrilia.nfc_h.api.response.factory.impl;

import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.VehicleCountResponse;
import com.jalrilia.nfc_h.api.response.factory.AncestorsFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONObject;

/**
 * This class is used to parse vehicle count responses
 */
public class AncestorVehicleCountResponseFactory implements AncestorsFactory {

    @Override
    public Ancestor parse(JSONObject jsonObject) throws IOException {
        // The JSONObject is written back to text because Jackson reads the string; mapping errors
        // surface as IOException.
        return new ObjectMapper().readValue(jsonObject.toString(), VehicleCountResponse.class);
    }
}
