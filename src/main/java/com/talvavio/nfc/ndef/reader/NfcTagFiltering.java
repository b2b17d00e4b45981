/*
 * Builds the IntentFilters handed to foreground dispatch: one that matches every discovered tag,
 * and one that matches only NDEF tags whose data has the given category, scheme and host.
 */
package com.talvavio.nfc.ndef.reader;

import android.content.IntentFilter;
import android.nfc.NfcAdapter;

/**
 * Intent filters for foreground dispatch.
 */
public class NfcTagFiltering {

    private NfcTagFiltering() {
    }

    public static IntentFilter getFilterTagAll() {
        return new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);
    }

    public static IntentFilter getFilterTagNdef(String category, String scheme, String host) {
        IntentFilter filter = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        filter.addCategory(category);
        filter.addDataScheme(scheme);
        // A null port lets the filter match the host on any port.
        filter.addDataAuthority(host, null);
        return filter;
    }
}
