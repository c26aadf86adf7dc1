/*
 * Turns a JSON reply into an OperatorLoginResponse; callers cast the raw Ancestor to reach the
 * Operator.
 */
package com.jalrilia.nfc_h.api.response.factory.impl;

import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.OperatorLoginResponse;
import com.jalrilia.nfc_h.api.response.factory.AncestorsFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONObject;

public class AncestorOperatorLoginResponseFactory implements AncestorsFactory {
    @Override
    public Ancestor parse(JSONObject json) throws IOException {
        // A new mapper reads the JSON text on each call; JSON that cannot be mapped throws
        // JsonProcessingException, which is an IOException.
        return new ObjectMapper().readValue(json.toString(), OperatorLoginResponse.class);
    }
}
