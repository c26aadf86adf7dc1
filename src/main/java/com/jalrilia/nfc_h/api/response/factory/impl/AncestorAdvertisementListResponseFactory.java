package com.jalrilia.nfc_h.api.response.factory.impl;

import com.jalrilia.nfc_h.api.response.AdvertisementListResponse;
import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.factory.AncestorsFactory;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Parses advertisement list replies into AdvertisementListResponse.
 */
public class AncestorAdvertisementListResponseFactory implements AncestorsFactory {
    @Override
    public Ancestor parse(JSONObject json) throws IOException {
        // A new mapper is built on every call, so no mapper configuration is shared between calls.
        // Round-trips through a string because Jackson cannot read an org.json object directly.
        return new ObjectMapper().readValue(json.toString(), AdvertisementListResponse.class);
    }
}
