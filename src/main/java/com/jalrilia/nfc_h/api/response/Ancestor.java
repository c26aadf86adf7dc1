/*
 * Immutable once built. Subtypes such as VehicleOutResponse fix the data type, so a caller casts
 * the Ancestor it receives in order to read typed data.
 */
package com.jalrilia.nfc_h.api.response;

/**
 * Every server reply: its message, its status and its data.
 */
public class Ancestor<T> {

    private final String message;
    private final boolean status;
    private final T data;

    public Ancestor(String message, boolean status, T data) {
        this.message = message;
        this.status = status;
        this.data = data;
    }

    public String getMessage() {
        return message;
    }

    public boolean getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }
}
