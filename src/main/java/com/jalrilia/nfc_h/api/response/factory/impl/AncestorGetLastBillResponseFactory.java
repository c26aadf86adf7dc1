/*
 * Turns a JSON reply into a GetLastBillResponse; callers cast the raw Ancestor to reach the list.
 */
package com.jalrilia.nfc_h.api.response.factory.impl;

import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.GetLastBillResponse;
import com.jalrilia.nfc_h.api.response.factory.AncestorsFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONObject;

public class AncestorGetLastBillResponseFactory implements AncestorsFactory {
    @Override
    public Ancestor parse(JSONObject json) throws IOException {
        // Round-trips through a string with a new mapper; a mapping failure is raised as an
        // IOException.
        return new ObjectMapper().readValue(json.toString(), GetLastBillResponse.class);
    }
}
