package com.jalrilia.nfc_h.modal;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * Reply data of its request; the app reads none of its members.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VehicleArrival implements Serializable {
}
