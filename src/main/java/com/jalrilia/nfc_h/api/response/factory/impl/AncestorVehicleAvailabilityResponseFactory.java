/*
 * Turns a JSON reply into a VehicleAvailabilityResponse; callers cast the raw Ancestor to reach
 * the list.
 */
package com.jalrilia.nfc_h.api.response.factory.impl;

import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.VehicleAvailabilityResponse;
import com.jalrilia.nfc_h.api.response.factory.AncestorsFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONObject;

public class AncestorVehicleAvailabilityResponseFactory implements AncestorsFactory {
    @Override
    public Ancestor parse(JSONObject json) throws IOException {
        // A new Jackson mapper reads the JSON text on each call; JSON that cannot be mapped throws
        // JsonProcessingException, which is an IOException.
        return new ObjectMapper().readValue(json.toString(), VehicleAvailabilityResponse.class);
    }
}
