/*
 * Turns a vehicle types JSON reply into a VehicleTypesResponse through Jackson, returned as the
 * shared Ancestor type.
 */
package com.jalrilia.nfc_h.api.response.factory.impl;

import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.VehicleTypesResponse;
import com.jalrilia.nfc_h.api.response.factory.AncestorsFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONObject;

/**
 * This class is used to parse vehicle types responses
 */
public class AncestorVehicleTypesResponseFactory implements AncestorsFactory {
    @Override
    public Ancestor parse(JSONObject jsonObject) throws IOException {
        // Jackson reads the JSONObject's text form into the target class; failures to map surface
        // as IOException.
        return new ObjectMapper().readValue(jsonObject.toString(), VehicleTypesResponse.class);
    }
}
