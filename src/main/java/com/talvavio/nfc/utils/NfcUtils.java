package com.talvavio.nfc.utils;

import android.nfc.NfcAdapter;
import android.support.v4.app.FragmentActivity;

public class NfcUtils {

    private NfcUtils() {
    }

    /**
     * True when the device has NFC hardware.
     */
    public static boolean isNFCAvailable(FragmentActivity activity) {
        return NfcAdapter.getDefaultAdapter(activity) != null;
    }
}
