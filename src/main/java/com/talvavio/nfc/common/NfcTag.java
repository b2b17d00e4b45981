package com.talvavio.nfc.common;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.talvavio.nfc.ndef.reader.NfcTagReader;
import com.talvavio.nfc.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A tag as an NFC intent delivers it: the tag itself and the NDEF messages read from it.
 */
public class NfcTag {

    private Tag mTag;
    private List<NdefMessage> mNdefMessageList;

    public NfcTag(Intent intent) {
        mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        mNdefMessageList = NfcTagReader.getNdefMessageList(intent);
    }

    /**
     * The records of every message, in the order they were read.
     */
    public List<NdefRecord> getNdefRecordList() {
        List<NdefRecord> ndefRecordList = new ArrayList<NdefRecord>();
        for (NdefMessage ndefMessage : mNdefMessageList) {
            ndefRecordList.addAll(Arrays.asList(ndefMessage.getRecords()));
        }
        return ndefRecordList;
    }

    public String getUUID() {
        return Utils.bytesToHex(mTag.getId());
    }
}
