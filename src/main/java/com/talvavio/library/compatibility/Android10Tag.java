package com.talvavio.library.compatibility;

import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;

import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.UtilsClass;

/**
 * Reads a quick action from an NDEF_DISCOVERED intent; for any other intent, or a message of fewer
 * than three records, every string field is empty and the tag is null.
 */
public class Android10Tag {

    private static final String LOG_TAG = Android10Tag.class.getSimpleName();

    private Tag mTag;
    private String mNfcTagAction;
    private String mNfcDataAction;
    private String mNfcDataActionExtraFieldOne;
    private String mNfcDataActionExtraFieldTwo;


    public Android10Tag(Intent callingIntent) {

        // Only NDEF_DISCOVERED intents with at least the three records read below carry the
        // expected layout; anything else yields empty fields rather than nulls.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(callingIntent.getAction())
                && NFCTagReader.getNdefMessages(callingIntent)[0].getRecords().length > 2) {
            buildAndroid10Tag(callingIntent);
        } else {
            mTag = null;
            mNfcTagAction = "";
            mNfcDataAction = "";
            mNfcDataActionExtraFieldOne = "";
            mNfcDataActionExtraFieldTwo = "";
        }
    }


    // -----------------------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------------------


    public Tag getTag() {
        return mTag;
    }


    public String getNfcTagAction() {
        return mNfcTagAction;
    }


    public String getNfcDataAction() {
        return mNfcDataAction;
    }


    public String getNfcDataActionExtraFieldOne() {
        return mNfcDataActionExtraFieldOne;
    }


    public String getNfcDataActionExtraFieldTwo() {
        return mNfcDataActionExtraFieldTwo;
    }


    public boolean hasExtraFieldOne() {
        return !UtilsClass.isStringEmpty(mNfcDataActionExtraFieldOne);
    }


    public boolean hasExtraFieldTwo() {
        return !UtilsClass.isStringEmpty(mNfcDataActionExtraFieldTwo);
    }


    // -----------------------------------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------------------------------


    private void buildAndroid10Tag(Intent callingIntent) {

        mTag = callingIntent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        // Records are positional: 0 payload, 1 tag action, 2 data action, 3 and 4 optional extras.
        // The constructor has checked that the first three exist.
        NdefMessage[] ndefMessages = NFCTagReader.getNdefMessages(callingIntent);

        byte[] payload;
        byte[] action;
        byte[] data;
        byte[] dataExtraOne = null;
        byte[] dataExtraTwo = null;

        /*Get the values from the Ndef Message*/
        payload = ndefMessages[0].getRecords()[0].getPayload();
        action = ndefMessages[0].getRecords()[1].getPayload();
        data = ndefMessages[0].getRecords()[2].getPayload();

        // The extras are optional, so each is read only when the record count reaches its index.
        if (ndefMessages[0].getRecords().length > 3) {
            dataExtraOne = ndefMessages[0].getRecords()[3].getPayload();
        }

        if (ndefMessages[0].getRecords().length > 4) {
            dataExtraTwo = ndefMessages[0].getRecords()[4].getPayload();
        }

        Debuglog.d(LOG_TAG, "BUILT Android Tag ----> payload ----> " + new String(payload));
        Debuglog.d(LOG_TAG, "BUILT Android Tag ----> action ----> " + new String(action));
        Debuglog.d(LOG_TAG, "BUILT Android Tag ----> data ----> " + new String(data));
        if (dataExtraOne != null) {
            Debuglog.d(LOG_TAG, "BUILT Android Tag ----> dataExtraOne ----> " + new String(dataExtraOne));
        }
        if (dataExtraTwo != null) {
            Debuglog.d(LOG_TAG, "BUILT Android Tag ----> dataExtraTwo ----> " + new String(dataExtraTwo));
        }

        // new String uses the platform default charset; trim removes padding and whitespace around
        // the payload text.
        mNfcTagAction = new String(action);
        mNfcTagAction = mNfcTagAction.trim();
        mNfcDataAction = new String(data);
        mNfcDataAction = mNfcDataAction.trim();
        // A missing extra leaves its field null rather than empty; hasExtraFieldOne/Two go through
        // isStringEmpty, so callers should check those first.
        if (dataExtraOne != null) {
            mNfcDataActionExtraFieldOne = new String(dataExtraOne);
            mNfcDataActionExtraFieldOne = mNfcDataActionExtraFieldOne.trim();
        }

        if (dataExtraTwo != null) {
            mNfcDataActionExtraFieldTwo = new String(dataExtraTwo);
            mNfcDataActionExtraFieldTwo = mNfcDataActionExtraFieldTwo.trim();
        }
    }

}
