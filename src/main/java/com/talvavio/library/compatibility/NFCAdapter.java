/*
 * Wraps the platform NfcAdapter, looked up once from the context, and turns each call into a no-op
 * when the device has no adapter. enableForegroundDispatch, disableForegroundDispatch and
 * enableNdefExchangeMode log an IllegalStateException instead of throwing it.
 * disableNdefExchangeMode and setNdefPushMessage let it propagate to the caller.
 */
package com.talvavio.library.compatibility;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;

import com.talvavio.library.utility.Debuglog;

/**
 * Class for managing NFC Adapter.
 *
 */
public class NFCAdapter {

    private final String LOG_TAG = NFCAdapter.class.getSimpleName();

    private NfcAdapter mNfcAdapter;


    public NFCAdapter(Context context) {

        // getDefaultAdapter returns null on devices without NFC; each method below then does
        // nothing.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(context);
    }


    /**
     * May return null on devices without NFC, so callers using the raw adapter must check it.
     */
    public NfcAdapter getNFCAdapter() {
        return mNfcAdapter;
    }


    // -----------------------------------------------------------------------------------
    // Public methods
    // -----------------------------------------------------------------------------------


    public void enableForegroundDispatch(Activity activity, PendingIntent pendingIntent, IntentFilter[] filters, String[][] techList) {

        // Without an adapter, dispatch is silently skipped and the activity receives no tag
        // intents through this path.
        if (mNfcAdapter == null) return;
        try {
            mNfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
        } catch (IllegalStateException e) {
            Debuglog.e(LOG_TAG, "feature not supported or activity not in foreground");
        }
    }


    public void disableForegroundDispatch(Activity activity) {

        if (mNfcAdapter == null) return;
        try {
            mNfcAdapter.disableForegroundDispatch(activity);
        } catch (IllegalStateException e) {
            Debuglog.e(LOG_TAG, "feature not supported or activity not in foreground");
        }
    }


    public void enableNdefExchangeMode(Activity activity, NdefMessage message, PendingIntent pendingIntent, IntentFilter[] filters, String[][] techList) {

        if (mNfcAdapter == null) return;
        try {
            // Push is enabled before dispatch. If the push call throws, dispatch stays disabled,
            // because both share one try block.
            mNfcAdapter.enableForegroundNdefPush(activity, message);
            mNfcAdapter.enableForegroundDispatch(activity, pendingIntent, filters, techList);
        } catch (IllegalStateException e) {
            Debuglog.e(LOG_TAG, "feature not supported or activity not in foreground");
        }
    }


    public void disableNdefExchangeMode(Activity activity) {

        if (mNfcAdapter == null) return;
        // Undoes both parts of enableNdefExchangeMode.
        mNfcAdapter.disableForegroundNdefPush(activity);
        mNfcAdapter.disableForegroundDispatch(activity);
    }
    
    
    public void setNdefPushMessage(NdefMessage message, Activity callbackActivity, Activity ...activities) {
    	
    	if (mNfcAdapter == null) return;
    	// The message is pushed while any of callbackActivity or the extra activities is in the
    	// foreground.
    	mNfcAdapter.setNdefPushMessage(message, callbackActivity, activities);
    }
}
