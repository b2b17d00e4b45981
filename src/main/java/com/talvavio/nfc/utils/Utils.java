/*
 * Hex encoding of tag ids, used by NfcTag.getUUID, and two null-tolerant string checks.
 */
package com.talvavio.nfc.utils;

public class Utils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    private Utils() {
    }

    /**
     * Two uppercase hex digits per byte, e.g. {0x04, (byte) 0xA1} gives "04A1".
     */
    public static String bytesToHex(byte[] bytes) {
        StringBuilder hex = new StringBuilder();
        for (byte b : bytes) {
            // The mask drops sign-extended bits: (byte) 0xA1 >> 4 is -6, and -6 & 0x0F is 10,
            // which gives 'A'.
            hex.append(HEX_DIGITS[(b >> 4) & 0x0F]).append(HEX_DIGITS[b & 0x0F]);
        }
        return hex.toString();
    }

    public static boolean isStringEmpty(String string) {
        return string == null || string.length() == 0;
    }

    public static boolean isStringBlank(String string) {
        // Unlike isStringEmpty, a string of spaces counts as blank here.
        return string == null || string.trim().length() == 0;
    }
}
