/*
 * Four public builders reduce to buildNdefMessage, differing only in whether the record list is
 * empty and whether a package name reaches it. The URI record always comes first, so a reader can
 * pick the message's meaning from record 0, and the application record, when present, is always
 * last. buildNdefMessageEmpty stands apart: one TNF_EMPTY record and no URI.
 */
package com.talvavio.nfc.ndef;

import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Builds the messages written to tags: the URI record first, then the given records, then the
 * Android application record when asked for.
 */
public class NfcNdefMessageManager {

    private NfcNdefMessageManager() {
    }

    public static NdefMessage buildNdefMessageEmpty() {
        // A single empty record with no type, id or payload.
        return new NdefMessage(new NdefRecord(NdefRecord.TNF_EMPTY, null, null, null));
    }

    public static NdefMessage buildNdefMessageWithApplicationRecord(String uri, List<NdefRecord> ndefRecordList, String packageName) {
        return buildNdefMessage(uri, ndefRecordList, packageName);
    }

    public static NdefMessage buildNdefMessageWithoutApplicationRecord(String uri, List<NdefRecord> ndefRecordList, String packageName) {
        // Passing null for the package makes buildNdefMessage leave out the application record.
        return buildNdefMessage(uri, ndefRecordList, null);
    }

    public static NdefMessage buildEmptyNdefMessageWithApplicationRecord(String uri, String packageName) {
        return buildNdefMessage(uri, Collections.<NdefRecord>emptyList(), packageName);
    }

    public static NdefMessage buildEmptyNdefMessageWithoutApplicationRecord(String uri, String packageName) {
        return buildNdefMessage(uri, Collections.<NdefRecord>emptyList(), null);
    }

    private static NdefMessage buildNdefMessage(String uri, List<NdefRecord> ndefRecordList, String packageName) {
        List<NdefRecord> records = new ArrayList<NdefRecord>();
        // For example, a URI plus two action records and a package gives four records: URI, the
        // two actions in list order, then the application record.
        records.add(NdefRecord.createUri(uri));
        records.addAll(ndefRecordList);
        if (packageName != null) {
            records.add(NdefRecord.createApplicationRecord(packageName));
        }
        return new NdefMessage(records.toArray(new NdefRecord[records.size()]));
    }
}
