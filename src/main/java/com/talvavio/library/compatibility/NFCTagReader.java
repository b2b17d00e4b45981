package com.talvavio.library.compatibility;

import android.content.Intent;
import android.nfc.NdefMessage;

import com.talvavio.nfc.ndef.reader.NfcTagReader;

import java.util.List;

/**
 * The NDEF messages of an NFC intent as an array; NfcTagReader does the work.
 */
public class NFCTagReader {

    private NFCTagReader() {
    }

    public static NdefMessage[] getNdefMessages(Intent intent) {
        List<NdefMessage> ndefMessageList = NfcTagReader.getNdefMessageList(intent);
        return ndefMessageList.toArray(new NdefMessage[ndefMessageList.size()]);
    }
}
