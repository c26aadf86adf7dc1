package com.jalrilia.nfc_h.util;

/**
 * Declared by PrintHistoryActivity; none of its members is called.
 */
public class PBOCLIB {
}
