/*
 * Writes a message through whichever tag technology the tag offers: Ndef when it already holds
 * NDEF, otherwise NdefFormatable, which formats the tag with the message. Each write connects,
 * writes and closes within one call, and reports success as a boolean instead of throwing.
 */
package com.talvavio.nfc.ndef.writer;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.TagTechnology;

import com.talvavio.nfc.common.NfcDeviceAdapter;
import com.talvavio.nfc.utils.NfcDebuglog;

import java.io.IOException;

/**
 * Writes a message to an NDEF tag, or formats a blank formatable tag with it.
 */
public class NfcTagWriter {
    private static final String LOG_TAG = NfcTagWriter.class.getSimpleName();

    private NfcTagWriter() {
    }

    /**
     * The tag carries its own connection, so the adapter is not needed for writing.
     */
    public static NfcTagWriter NewInstance(NfcDeviceAdapter nfcDeviceAdapter) {
        return new NfcTagWriter();
    }

    public boolean writeNdefTag(NdefMessage ndefMessage, Tag tag) {
        return write(ndefMessage, tag, false);
    }

    public boolean writeNdefTagReadOnly(NdefMessage ndefMessage, Tag tag) {
        return write(ndefMessage, tag, true);
    }

    private boolean write(NdefMessage ndefMessage, Tag tag, boolean readOnly) {
        Ndef ndef = Ndef.get(tag);
        // NdefFormatable is looked up only when Ndef is missing, so just one of the two is ever
        // used.
        NdefFormatable formatable = (ndef == null) ? NdefFormatable.get(tag) : null;
        TagTechnology technology = (ndef != null) ? ndef : formatable;
        if (technology == null) {
            return false;
        }
        try {
            // connect sits inside the try, so a failed connection also returns false and still
            // reaches close.
            technology.connect();
            if (ndef != null) {
                ndef.writeNdefMessage(ndefMessage);
                // For a read-only write the result is whether locking worked; false here can
                // follow a message that was already written.
                return !readOnly || ndef.makeReadOnly();
            }
            if (readOnly) {
                formatable.formatReadOnly(ndefMessage);
            } else {
                formatable.format(ndefMessage);
            }
            return true;
        } catch (Exception e) {
            NfcDebuglog.e(LOG_TAG, "Tag not written: " + e);
            return false;
        } finally {
            // The connection is closed on every path, success or failure.
            try {
                technology.close();
            } catch (IOException e) {
                NfcDebuglog.e(LOG_TAG, "Tag not closed: " + e);
            }
        }
    }
}
