package com.talvavio.nfc.common;

import android.app.Activity;

import com.talvavio.library.compatibility.NFCAdapter;

/**
 * The device's NFC adapter for foreground dispatch; compatibility.NFCAdapter does the work.
 */
public class NfcDeviceAdapter extends NFCAdapter {

    public NfcDeviceAdapter(Activity activity) {
        super(activity);
    }
}
