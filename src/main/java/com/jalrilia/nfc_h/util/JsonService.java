/*
 * Bridges Jackson and org.json by writing the object to a JSON string and parsing that string
 * back.
 */
package com.jalrilia.nfc_h.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonService {

    /**
     * The object as a JSON object, by its bean properties.
     */
    public static JSONObject toJsonNode(Object object) throws JSONException {
        try {
            return new JSONObject(new ObjectMapper().writeValueAsString(object));
        } catch (JsonProcessingException e) {
            // Only the message carries over, so callers catch a single exception type.
            throw new JSONException(e.getMessage());
        }
    }
}
