/*
 * Checks run against a tag before a write, using the same split as NfcTagWriter: Ndef for an NDEF
 * tag, NdefFormatable for a blank one.
 */
package com.talvavio.nfc.utils;

import android.nfc.NdefMessage;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;

/**
 * Checks on a tag before writing; a blank tag that can be formatted counts as writable.
 */
public class NfcTagUtils {

    private NfcTagUtils() {
    }

    public static boolean isTagNdefFormatted(Tag tag) {
        return Ndef.get(tag) != null;
    }

    public static boolean tagSupportNdef(Tag tag) {
        return isTagNdefFormatted(tag) || NdefFormatable.get(tag) != null;
    }

    public static boolean isTagReadOnly(Tag tag) {
        Ndef ndef = Ndef.get(tag);
        // A tag with no NDEF counts as not read-only.
        return ndef != null && !ndef.isWritable();
    }

    public static boolean isEnoughSpaceToWrite(Tag tag, NdefMessage ndefMessage) {
        Ndef ndef = Ndef.get(tag);
        if (ndef != null) {
            // Compares the serialized message length with the tag's maximum NDEF size.
            return ndefMessage.toByteArray().length <= ndef.getMaxSize();
        }
        // A blank formatable tag has no size to check, so it counts as having room.
        return NdefFormatable.get(tag) != null;
    }
}
