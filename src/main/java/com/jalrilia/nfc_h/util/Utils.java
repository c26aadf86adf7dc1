package com.jalrilia.nfc_h.util;

import android.widget.EditText;

public class Utils {

    /**
     * The bytes as upper-case hex pairs split by spaces, e.g. "63 00".
     */
    public static String toHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * The typed hex digits as bytes, spaces allowed; null when the text is not whole hex bytes.
     */
    public static byte[] getEditTextinHexBytes(EditText editText) {
        String hex = editText.getText().toString().replaceAll("\\s", "");
        if (hex.length() % 2 != 0 || !hex.matches("[0-9a-fA-F]*")) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
