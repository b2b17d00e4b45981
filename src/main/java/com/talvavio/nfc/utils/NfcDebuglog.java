package com.talvavio.nfc.utils;

import android.util.Log;

/**
 * Logging of the NFC classes, on only in development mode.
 */
public class NfcDebuglog {

    private static boolean sDebugLogging = false;

    private NfcDebuglog() {
    }

    public static void setDebugLogging(boolean debugLogging) {
        sDebugLogging = debugLogging;
    }

    public static void e(String tag, String msg) {
        if (sDebugLogging) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
