/*
 * Turns one parsed JSON reply into a typed Ancestor subclass.
 */
package com.jalrilia.nfc_h.api.response.factory;

import com.jalrilia.nfc_h.api.response.Ancestor;

import java.io.IOException;

import org.json.JSONObject;

public interface AncestorsFactory {

    Ancestor parse(JSONObject json)throws IOException;
}
