/*
 * Formats a byte as two lower-case hex digits; the mask turns byte -1 into "ff".
 */
package com.jalrilia.nfc_h.util;

public class UnicodeFormatter {

    public static String byteToHex(byte b) {
        return String.format("%02x", b & 0xFF);
    }
}
