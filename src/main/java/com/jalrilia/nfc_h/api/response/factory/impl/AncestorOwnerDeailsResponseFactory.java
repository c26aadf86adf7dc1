/*
 * Turns a JSON reply into a VehicleDetailsResponse, whose data is an OwnerDetailsMain, returned as
 * a raw Ancestor.
 */
package com.jalrilia.nfc_h.api.response.factory.impl;

import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.VehicleDetailsResponse;
import com.jalrilia.nfc_h.api.response.factory.AncestorsFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONObject;

public class AncestorOwnerDeailsResponseFactory implements AncestorsFactory {
    @Override
    public Ancestor parse(JSONObject json) throws IOException {
        // Round-trips through a string with a new Jackson mapper; a mapping failure throws an
        // IOException.
        return new ObjectMapper().readValue(json.toString(), VehicleDetailsResponse.class);
    }
}
