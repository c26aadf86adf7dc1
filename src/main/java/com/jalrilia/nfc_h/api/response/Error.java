/*
 * Builds failure replies from JSON, from a Volley error or from any Throwable; the last two always
 * set status to false.
 */
package com.jalrilia.nfc_h.api.response;

import com.android.volley.VolleyError;
import com.fasterxml.jackson.annotation.JsonProperty;

public class Error extends Ancestor<String> {

    public Error(@JsonProperty("message")String message, @JsonProperty("data") String data, @JsonProperty("status")boolean status) {
        super(message, status, data);
    }

    // Errors without a server response (timeouts, no connection) carry no networkResponse
    public Error(VolleyError error) {
        // A 404 reply gives the message "404" and, as data, its body decoded with the default
        // charset.
        super(error.networkResponse != null ? String.valueOf(error.networkResponse.statusCode) : error.getLocalizedMessage(), false,
                error.networkResponse != null ? new String(error.networkResponse.data) : error.toString());
    }

    public Error(Throwable e) {
        // Data uses toString, which adds the class name to the message.
        super(e.getLocalizedMessage(), false, e.toString());
    }
}
