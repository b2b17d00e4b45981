package com.talvavio.nfc.ndef;

import android.nfc.NdefRecord;

import java.nio.charset.Charset;

public class NfcNdefRecordManager {

    private NfcNdefRecordManager() {
    }

    /**
     * A text record with no language code: the status byte (UTF-8 or UTF-16) is followed by the
     * text, which NfcActionTag decodes back unchanged.
     */
    public static NdefRecord buildNdefRecordText(String text, boolean encodeInUtf8) {
        byte[] textBytes = text.getBytes(Charset.forName(encodeInUtf8 ? "UTF-8" : "UTF-16"));
        byte[] payload = new byte[textBytes.length + 1];
        payload[0] = (byte) (encodeInUtf8 ? 0x00 : 0x80);
        System.arraycopy(textBytes, 0, payload, 1, textBytes.length);
        return new NdefRecord(NdefRecord.TNF_WELL_KNOWN, NdefRecord.RTD_TEXT, new byte[0], payload);
    }
}
