/*
 * Builds one Volley queue with no cache, so every request goes to the network, and sends
 * form-encoded string requests through it. A reply body is parsed by the caller's AncestorsFactory
 * into an Ancestor. A parse failure, an HTTP error or a network failure reaches the same
 * listener's onError as an Error, which is read from the error body when that body is JSON.
 */
package com.jalrilia.nfc_h.api;

import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.android.volley.toolbox.StringRequest;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jalrilia.nfc_h.api.response.Ancestor;
import com.jalrilia.nfc_h.api.response.Error;
import com.jalrilia.nfc_h.api.response.factory.AncestorsFactory;
import com.jalrilia.nfc_h.util.UserSessionManager;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends every request through one Volley queue and hands the parsed reply, or the error, to the
 * caller's listener on the main thread.
 */
public class APIHelper {

    private static APIHelper instance;
    private final RequestQueue requestQueue;

    private APIHelper() {
        requestQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        // Without start the queue's dispatcher threads never run, and added requests would wait
        // forever.
        requestQueue.start();
    }

    /**
     * Synchronized so that two threads asking for the first time cannot build two queues.
     */
    public static synchronized APIHelper getInstance() {
        if (instance == null) {
            instance = new APIHelper();
        }
        return instance;
    }

    public interface PostManResponseListener {
        void onResponse(Ancestor ancestor);

        void onError(Error error);
    }

    /**
     * The method is Request.Method.GET, or POST with the map as form fields. When the alternative
     * URL setting is set, it replaces the server base that the url begins with.
     */
    public void sendAuthStringRequestsWithParams(final PostManResponseListener listener, final AncestorsFactory factory,
                                                 int method, String url, final Map<String, String> params) {
        String alternativeUrl = UserSessionManager.getInstance().getAlternativeUrl();
        if (!TextUtils.isEmpty(alternativeUrl)) {
            url = alternativeUrl.concat(url.substring(url.indexOf('/', url.indexOf("//") + 2)));
        }
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Ancestor ancestor;
                try {
                    ancestor = factory.parse(new JSONObject(response));
                } catch (Exception e) {
                    listener.onError(new Error(e));
                    return;
                }
                // Called outside the try so that an exception thrown by the listener itself is not
                // reported back to it through onError.
                listener.onResponse(ancestor);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                NetworkResponse networkResponse = volleyError.networkResponse;
                if (networkResponse != null && networkResponse.data != null) {
                    try {
                        // A server refusal carries a JSON body, and its message and status become
                        // the Error that the listener gets.
                        listener.onError(new ObjectMapper().readValue(networkResponse.data, Error.class));
                        return;
                    } catch (Exception ignored) {
                        // not a JSON reply: reported as the Volley error below
                    }
                }
                listener.onError(new Error(volleyError));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley reads these only when it builds a request body, so with GET the map is
                // ignored.
                return params;
            }
        };
        requestQueue.add(request);
    }
}
