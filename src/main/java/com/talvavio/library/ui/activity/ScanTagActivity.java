package com.talvavio.library.ui.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.util.Log;

import com.actionbarsherlock.view.Window;
import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.nfc.NfcUtility;
import com.talvavio.library.ui.fragment.ScanTagFragment;
import com.talvavio.nfc.common.NfcDeviceAdapter;
import com.talvavio.nfc.ndef.reader.NfcTagFiltering;
import com.talvavio.nfc.ndef.reader.NfcTagReader;
import com.talvavio.nfc.utils.NfcTagUtils;

import java.util.ArrayList;
import java.util.List;

public class ScanTagActivity extends BaseApplicationActivity implements ScanTagFragment.OnTagReadListener {

    private static final String INTENT_EXTRA_PARAM_READING_TITLE = "INTENT_EXTRA_PARAM_READING_TITLE";

    private static final String PARAM_EXTRA_INTENT_ACTION_AFTER_READING = "PARAM_EXTRA_INTENT_ACTION_AFTER_READING";

    private static final String LOG_TAG = ScanTagActivity.class.getSimpleName();

    private ScanTagFragment mScanTagFragment;

    // NFC
    private NfcDeviceAdapter mNfcDeviceAdapter;

    PendingIntent mNfcPendingIntent;

    IntentFilter[] mReadTagFilters;

    IntentFilter mTagDetected;

    // Local global variables
    private int mActionIdAfterReading = 0;

    /**
     * @param context Context
     * @param actionIdAfterReadingTag
     * @return an intent which opens the associated activity
     */
    public static Intent getCallingIntent(Context context, int readingTitle,
            int actionIdAfterReadingTag) {
        Intent callingIntent = new Intent(context, ScanTagActivity.class);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // SINGLE_TOP, together with CLEAR_TOP, sends a relaunch to the running instance's
        // onNewIntent instead of recreating it, so the extras there are not reread.
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callingIntent.putExtra(INTENT_EXTRA_PARAM_READING_TITLE, readingTitle);
        callingIntent.putExtra(PARAM_EXTRA_INTENT_ACTION_AFTER_READING, actionIdAfterReadingTag);
        return callingIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        initActivity(savedInstanceState, R.layout.lyt_activity_scan_tag);

        // Set the Action Id specified as PARAM
        mActionIdAfterReading = getIntent().getIntExtra(PARAM_EXTRA_INTENT_ACTION_AFTER_READING, 0);

        setupActionbar();
        initUI();
        initNFC();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mNfcDeviceAdapter != null) {
            // Foreground dispatch only works while the activity is resumed. It is enabled here and
            // disabled in onPause, and the two calls must stay paired.
            mNfcDeviceAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mReadTagFilters, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mNfcDeviceAdapter != null) {
            mNfcDeviceAdapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        String action = intent.getAction();
        // Only TAG_DISCOVERED intents are handled. Other actions that reach this method are
        // ignored.
        if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(action)) {
            Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

            List<NdefMessage> ndefMessageList = new ArrayList<NdefMessage>();
            Log.i(LOG_TAG, "NDEF Tag Dioscovered!!!");

            // Tags that are not NDEF-formatted are dropped without any feedback.
            if (NfcTagUtils.isTagNdefFormatted(tag)) {
                ndefMessageList = NfcTagReader.getNdefMessageList(intent);
                processAction(ndefMessageList);
            }
        }

    }

    /**
     * Init NFC embedded reader.
     */
    private void initNFC() {

        // Initializes the NFC Device Adapter
        mNfcDeviceAdapter = new NfcDeviceAdapter(this);

        // Foreground Dispatch for tag reading
        mTagDetected = NfcTagFiltering.getFilterTagAll();
        // A single catch-all filter, so any tag scanned while this activity is in front comes to
        // this activity.
        mReadTagFilters = new IntentFilter[] {
                mTagDetected,
        };

        // Create a PendingIntent object so the Android system can
        // populate it with the details of the tag when it is scanned.
        // specifying FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP causes the current intent
        // to be delivered to the top of the stack.
        Intent launchIntent = new Intent(this, getClass()).addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // These flags deliver scanned tags through onNewIntent to this running instance instead of
        // starting a new activity.
        mNfcPendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);

    }

    /**
     * Initializes the {@link View}s.
     */
    private void initUI() {
        mScanTagFragment = (ScanTagFragment) getActivityHelper().getFragmentById(R.id.reader);
        // After a recreate the fragment manager has already restored the fragment, so a new one is
        // only added when none is found.
        if (mScanTagFragment == null) {
            mScanTagFragment = ScanTagFragment.newInstance(getIntent().getIntExtra(INTENT_EXTRA_PARAM_READING_TITLE,
                    R.string.text_reading_tag_title));
            getActivityHelper().addFragment(mScanTagFragment, R.id.reader);
        }
    }

    /**
     * Initializes the actionbar
     */
    private void setupActionbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.activity_title_scan_tag);
    }

    /**
     * Depending on the Type of reading, the register the data and change activity.
     * @param ndefMessageList list of {@link NdefMessage}
     */
    private void processAction(List<NdefMessage> ndefMessageList) {
        Intent intent;

        // The messages read are stored in the Session for WriteNdefActivity to pick up.
        switch (mActionIdAfterReading) {
            case NfcUtility.CODE_RESULT_CLONE_TAG:
                // Clone Action
                Session.getInstance().setCurrentNdefMessageList(ndefMessageList);
                intent = WriteNdefActivity.getCallingIntent(this, R.string.text_writing_tag_clone_tag, false, true);
                startActivity(intent);
                break;
        }

    }

}
