/*
 * Pulls the NDEF messages out of an NFC intent as a list that is never null, so callers can loop
 * over it without checks.
 */
package com.talvavio.nfc.ndef.reader;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class NfcTagReader {

    private NfcTagReader() {
    }

    /**
     * The NDEF messages the intent carries; empty when the tag held none.
     */
    public static List<NdefMessage> getNdefMessageList(Intent intent) {
        List<NdefMessage> ndefMessageList = new ArrayList<NdefMessage>();
        Parcelable[] rawMessages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // The extra is absent when the intent carries no NDEF messages; the list is then returned
        // empty.
        if (rawMessages != null) {
            for (Parcelable rawMessage : rawMessages) {
                ndefMessageList.add((NdefMessage) rawMessage);
            }
        }
        return ndefMessageList;
    }
}
