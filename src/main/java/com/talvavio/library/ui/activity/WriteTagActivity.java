/*
 * Writes the quick-action list held in Session to tags through WriteTagFragment. onCreate requests
 * a window feature, builds the UI and prepares foreground dispatch. onResume then enables
 * dispatch, and each tag delivered to onNewIntent is passed to the fragment along with Session's
 * current action list and its quick-action-tag flag. The fragment answers through onTagWritten and
 * onError, and through onConnectionStarted and onConnectionFinished, which show and hide the
 * action bar's indeterminate progress indicator. mInWriteMode gates incoming tags, and
 * mActivityWriteTagAndClose decides whether one write ends the screen.
 */
package com.talvavio.library.ui.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.ui.common.CustomToast;
import com.talvavio.library.ui.fragment.WriteTagFragment;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.nfc.common.NfcDeviceAdapter;
import com.talvavio.nfc.ndef.reader.NfcTagFiltering;
import com.talvavio.nfc.ndef.writer.NfcTagWriter;

/**
 * Activity that shows write NFC tag UI. It should manage tags reached from cloud actions
 * and quick actions.
 */
public class WriteTagActivity extends BaseApplicationActivity implements
        WriteTagFragment.OnTagWrittenListener, WriteTagFragment.OnCloudActionConnectionListener {
    private static final String LOG_TAG = WriteTagActivity.class.getSimpleName();

    private static final String SAVE_INSTANCE_STATE_PARAM_TAG_READ_ONLY = "PARAM_TAG_READ_ONLY";
    private static final String SAVE_INSTANCE_STATE_PARAM_ACTIVITY_WRITE_CLOSE = "PARAM_ACTIVITY_WRITE_CLOSE";
    private static final String INTENT_EXTRA_PARAM_TAG_READ_ONLY = "INTENT_EXTRA_PARAM_TAG_READ_ONLY";
    private static final String INTENT_EXTRA_PARAM_ACTIVITY_CLOSE_AFTER_WRITING = "INTENT_EXTRA_PARAM_ACTIVITY_CLOSE_AFTER_WRITING";

    // Variables
    private WriteTagFragment mWriteQuickActionsFragment;
    /**
     * Built in initNFC and handed to enableForegroundDispatch; the pending intent routes tags back
     * to this instance.
     */
    PendingIntent mNfcPendingIntent;
    IntentFilter mTagDetected;
    IntentFilter[] mWriteTagFilters;
    /**
     * Passed to writeTag as is; read from the calling intent, or from saved state when restored.
     */
    private boolean mTagReadOnly = false;
    /**
     * True while tags are handed to the fragment. It is set on resume and after each write, and
     * cleared on a tag in single-write mode or when the activity finishes.
     */
    private boolean mInWriteMode = false;
    /**
     * Read from the calling intent, then the inverse of the last writeMultipleTags value; true
     * means a successful write closes the screen.
     */
    private boolean mActivityWriteTagAndClose = true;

    private NfcDeviceAdapter mNfcDeviceAdapter;
    private NfcTagWriter mNfcTagWriter;

    /**
     * Gets Intent that should call WriteTagActivity
     * using specific parameters.
     *
     * @param context                  Context parent
     * @param tagReadOnly              should the read tag be read only? protected?
     * @param shouldCloseActivityAfterWriting if final writing should close the activity
     * @return Intent
     */
    public static Intent getCallingIntent(final Context context, final boolean tagReadOnly, boolean shouldCloseActivityAfterWriting) {
        // CLEAR_TOP with SINGLE_TOP lets an instance already on top receive the intent instead of
        // a new instance being created.
        Intent callingIntent = new Intent(context, WriteTagActivity.class);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callingIntent.putExtra(INTENT_EXTRA_PARAM_TAG_READ_ONLY, tagReadOnly);
        callingIntent.putExtra(INTENT_EXTRA_PARAM_ACTIVITY_CLOSE_AFTER_WRITING, shouldCloseActivityAfterWriting);
        return callingIntent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Indeterminate progress feature in the action bar
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        initActivity(savedInstanceState, R.layout.lyt_activity_write_tag);
        mTagReadOnly = getIntent().getBooleanExtra(INTENT_EXTRA_PARAM_TAG_READ_ONLY, false);
        mActivityWriteTagAndClose = getIntent().getBooleanExtra(INTENT_EXTRA_PARAM_ACTIVITY_CLOSE_AFTER_WRITING, true);
        setupActionbar();
        initUI();
        initNFC();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Debuglog.d(LOG_TAG, "Saving Activity Instance...");
        // Only the two flags are saved; mInWriteMode starts false again after recreation, so
        // onResume re-enables dispatch.
        if (outState != null) {
            outState.putBoolean(SAVE_INSTANCE_STATE_PARAM_TAG_READ_ONLY, mTagReadOnly);
            outState.putBoolean(SAVE_INSTANCE_STATE_PARAM_ACTIVITY_WRITE_CLOSE, mActivityWriteTagAndClose);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // This runs between onCreate and onResume, so the restored flags apply before any tag can
        // be delivered.
        super.onRestoreInstanceState(savedInstanceState);

        Debuglog.d(LOG_TAG, "Restoring Activity Instance...");
        if (savedInstanceState != null) {
            mTagReadOnly = savedInstanceState.getBoolean(SAVE_INSTANCE_STATE_PARAM_TAG_READ_ONLY);
            mActivityWriteTagAndClose = savedInstanceState.getBoolean(SAVE_INSTANCE_STATE_PARAM_ACTIVITY_WRITE_CLOSE);
        }
    }


    // LIFECYCLE
    @Override
    public void onResume() {
        super.onResume();
        Debuglog.d(LOG_TAG, "Activity onResume!!!");

        // Write mode is set when it is off; dispatch is enabled on every resume, because the
        // platform drops it whenever the activity pauses.
        if (!mInWriteMode) {
            Debuglog.d(LOG_TAG, "Activity onResume!!! ------>>> Enabling Foreground Dispatch!!!");
            mInWriteMode = true;
        }
        if (mNfcDeviceAdapter != null) {
            mNfcDeviceAdapter.enableForegroundDispatch(this, mNfcPendingIntent, mWriteTagFilters, null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Debuglog.d(LOG_TAG, "Activity onPause!!!");

        // Dispatch is turned off, and write mode reset, only when the activity is finishing.
        if (isFinishing()) {
            Debuglog.d(LOG_TAG, "Activity onPause!!! ------>>> Disabling Foreground Dispatch!!!");
            if (mNfcDeviceAdapter != null) {
                mNfcDeviceAdapter.disableForegroundDispatch(this);
            }
            mInWriteMode = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This runs only when the activity is already finishing.
        if (isFinishing()) {
            finish();
            Debuglog.d(LOG_TAG, "ON STOP----------------------------> Method called: finish(): Probably HOME button pressed!!!");
        }
    }
    ///////////////// -------------------------


    /*
     * (non-Javadoc)
     *
     * @see android.support.v4.app.FragmentActivity#onNewIntent(android.content. Intent)
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        // Tags are ignored while mInWriteMode is false, for example between a single-mode tag
        // arriving and onTagWritten.
        if (mInWriteMode) {
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
                Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                // Cleared before the write, so extra taps during a single write are dropped.
                if (mActivityWriteTagAndClose) {
                    mInWriteMode = false;
                }
                Debuglog.d(LOG_TAG, "Tag detected - Time to write data!!!");
                // The action list and the quick-action flag are read from Session at the moment
                // the tag arrives; unlike the NDEF writer, there is no size check here, so an
                // empty list still reaches the fragment.
                mWriteQuickActionsFragment.writeTag(mNfcTagWriter, detectedTag, Session.getInstance().getCurrentNfcQuickactionList(), mTagReadOnly, Session.getInstance().getIsQuickActionTag());
            }
        }

    }

    // SETUP METHODS
    private void initNFC() {
        mNfcDeviceAdapter = new NfcDeviceAdapter(this);
        mNfcTagWriter = NfcTagWriter.NewInstance(mNfcDeviceAdapter);


        // The only filter supplied; the action check in onNewIntent still narrows delivery to
        // ACTION_TAG_DISCOVERED.
        mTagDetected = NfcTagFiltering.getFilterTagAll();
        mWriteTagFilters = new IntentFilter[]{mTagDetected};

        // The pending intent points at this class with SINGLE_TOP, so a detected tag arrives in
        // onNewIntent of the running instance.
        Intent launchIntent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mNfcPendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);

    }

    private void initUI() {
        mWriteQuickActionsFragment = (WriteTagFragment) getActivityHelper().getFragmentById(R.id.writer);
        if (mWriteQuickActionsFragment == null) {
            // The fragment captures Session's quick-action flag once, when it is created; a
            // fragment already found under R.id.writer is reused as is.
            mWriteQuickActionsFragment = WriteTagFragment.newInstance(Session.getInstance().getIsQuickActionTag());
            getActivityHelper().addFragment(mWriteQuickActionsFragment, R.id.writer);
        }
    }

    private void setupActionbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves exactly like Back here.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    // LISTENERS IMPLEMENTATION
    @Override
    public void onTagWritten(boolean writeMultipleTags) {
        // Example: writeMultipleTags false makes the close flag true, so the toast is shown and
        // the screen goes back; true keeps it open with a crouton and mInWriteMode ready for the
        // next tag.
        mActivityWriteTagAndClose = !writeMultipleTags;
        mInWriteMode = true;
        if (mActivityWriteTagAndClose) {
            CustomToast.showImageToast(this, getLayoutInflater(), R.drawable.ic_tag_written_ok, Toast.LENGTH_SHORT, getString(R.string.text_tag_written_correctly));
            onBackPressed();
        } else {
            croutonQuickInfo(getString(R.string.text_tag_written_correctly));
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The error shows as an alert crouton and leaves both write flags unchanged.
        croutonAlert(errorMessage);
    }

    @Override
    public void onConnectionStarted() {
        // Called by the fragment when a connection begins; the indicator stays visible until
        // onConnectionFinished.
        setSupportProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void onConnectionFinished() {
        setSupportProgressBarIndeterminateVisibility(false);
    }
}
