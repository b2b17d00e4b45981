/*
 * Writes the NDEF messages held in Session to tags. onCreate reads the message list, adds a
 * WriteNdefFragment titled from the launch extra and prepares foreground dispatch. onResume
 * enables dispatch, so tags come back to this instance through onNewIntent, which hands them to
 * the fragment to write. The fragment reports back through onNdefMessageWritten or onError.
 * mInWriteMode gates tag handling and mActivityWriteTagAndClose decides whether one write ends the
 * screen; only the latter is saved and restored, together with mTagReadOnly.
 */
package com.talvavio.library.ui.activity;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.widget.Toast;

import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.ui.common.CustomToast;
import com.talvavio.library.ui.fragment.WriteNdefFragment;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.nfc.common.NfcDeviceAdapter;
import com.talvavio.nfc.ndef.reader.NfcTagFiltering;
import com.talvavio.nfc.ndef.writer.NfcTagWriter;

import java.util.ArrayList;
import java.util.List;

public class WriteNdefActivity extends BaseApplicationActivity implements WriteNdefFragment.OnNdefWrittenListener {
    private static final String LOG_TAG = WriteNdefActivity.class.getSimpleName();

    private static final String SAVE_INSTANCE_STATE_PARAM_TAG_READ_ONLY = "PARAM_TAG_READ_ONLY";
    private static final String SAVE_INSTANCE_STATE_PARAM_ACTIVITY_WRITE_CLOSE = "PARAM_ACTIVITY_WRITE_CLOSE";
    private static final String INTENT_EXTRA_PARAM_WRITING_TITLE = "INTENT_EXTRA_PARAM_WRITING_TITLE";
    private static final String INTENT_EXTRA_PARAM_TAG_READ_ONLY = "INTENT_EXTRA_PARAM_TAG_READ_ONLY";
    private static final String INTENT_EXTRA_PARAM_ACTIVITY_CLOSE_AFTER_WRITING = "INTENT_EXTRA_PARAM_ACTIVITY_CLOSE_AFTER_WRITING";

    // Variables
    private WriteNdefFragment mWriteNdefFragment;
    /**
     * The pending intent and the filter array are built in initNFC and passed to
     * enableForegroundDispatch in onResume.
     */
    PendingIntent mNfcPendingIntent;
    IntentFilter mTagDetected;
    IntentFilter[] mWriteTagFilters;
    /**
     * Passed unchanged to writeTag; read from the calling intent, or from restored state.
     */
    private boolean mTagReadOnly = false;
    /**
     * True while detected tags should be handed to the fragment. It is set in onResume and after
     * each write, and cleared when a tag arrives in single-write mode or when the activity
     * finishes.
     */
    private boolean mInWriteMode = false;
    /**
     * True means the next successful write closes the screen; read from the calling intent, it
     * then becomes the inverse of the fragment's writeMultipleTags flag.
     */
    private boolean mActivityWriteTagAndClose = true;
    /**
     * Replaced in onCreate by the list Session holds; onNewIntent writes whatever this reference
     * contains.
     */
    private List<NdefMessage> mNdefMessageList = new ArrayList<NdefMessage>();

    private NfcDeviceAdapter mNfcDeviceAdapter;
    private NfcTagWriter mNfcTagWriter;

    /**
     * writingTitle is a string resource id, read back in initUI as the fragment title and in
     * onOptionsItemSelected to choose the Up target. CLEAR_TOP with SINGLE_TOP lets an instance
     * already on top receive the intent instead of a new one being created.
     */
    public static Intent getCallingIntent(Context context, int writingTitle, boolean tagReadOnly, boolean shouldCloseActivityAfterWriting) {
        Intent callingIntent = new Intent(context, WriteNdefActivity.class);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        callingIntent.putExtra(INTENT_EXTRA_PARAM_WRITING_TITLE, writingTitle);
        callingIntent.putExtra(INTENT_EXTRA_PARAM_TAG_READ_ONLY, tagReadOnly);
        callingIntent.putExtra(INTENT_EXTRA_PARAM_ACTIVITY_CLOSE_AFTER_WRITING, shouldCloseActivityAfterWriting);
        return callingIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.layout.lyt_activity_write_ndef);
        mNdefMessageList = Session.getInstance().getCurrentNdefMessageList();
        mTagReadOnly = getIntent().getBooleanExtra(INTENT_EXTRA_PARAM_TAG_READ_ONLY, false);
        mActivityWriteTagAndClose = getIntent().getBooleanExtra(INTENT_EXTRA_PARAM_ACTIVITY_CLOSE_AFTER_WRITING, true);
        setupActionbar();
        initUI();
        initNFC();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean(SAVE_INSTANCE_STATE_PARAM_TAG_READ_ONLY, mTagReadOnly);
            outState.putBoolean(SAVE_INSTANCE_STATE_PARAM_ACTIVITY_WRITE_CLOSE, mActivityWriteTagAndClose);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoration runs after onCreate and before onResume, so the restored flags are in place
        // before dispatch is enabled and any tag can arrive.
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mTagReadOnly = savedInstanceState.getBoolean(SAVE_INSTANCE_STATE_PARAM_TAG_READ_ONLY);
            mActivityWriteTagAndClose = savedInstanceState.getBoolean(SAVE_INSTANCE_STATE_PARAM_ACTIVITY_WRITE_CLOSE);
        }
    }

    //	 On activity resumed, enable foreground dispatch.
    @Override
    public void onResume() {
        super.onResume();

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

        // Dispatch is disabled, and write mode reset, only on the pause that ends the activity.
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
        if (isFinishing()) {
            finish();
        }
    }
    //////////// ---------------------------------------------


	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onNewIntent(android.content.
	 * Intent)
	 */
    @Override
    protected void onNewIntent(Intent intent) {
        // Tags that arrive while mInWriteMode is false are dropped.
        if (mInWriteMode) {
            if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {
                Tag detectedTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);

                // In single-write mode the flag is cleared before writing, so a second tag touched
                // during the write is ignored until onNdefMessageWritten sets it again.
                if (mActivityWriteTagAndClose) {
                    mInWriteMode = false;
                }
                Debuglog.d(LOG_TAG, "Tag detected - Time to write data!!!");
                // An empty message list means no write is attempted for this tag.
                if (mNdefMessageList.size() > 0) {
                    mWriteNdefFragment.writeTag(mNfcTagWriter, detectedTag, mNdefMessageList, mTagReadOnly);
                }
            }
        }
    }

    // SETUP METHODS
    private void initNFC() {
        mNfcDeviceAdapter = new NfcDeviceAdapter(this);
        mNfcTagWriter = NfcTagWriter.NewInstance(mNfcDeviceAdapter);

        // The filter comes from NfcTagFiltering, and onNewIntent still accepts only
        // ACTION_TAG_DISCOVERED intents.
        mTagDetected = NfcTagFiltering.getFilterTagAll();
        mWriteTagFilters = new IntentFilter[]{mTagDetected};

        // The pending intent targets this same class with SINGLE_TOP, so a detected tag is
        // delivered to the running instance via onNewIntent rather than starting a new one.
        Intent launchIntent = new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        mNfcPendingIntent = PendingIntent.getActivity(this, 0, launchIntent, 0);
    }

    private void initUI() {
        mWriteNdefFragment = (WriteNdefFragment) getActivityHelper().getFragmentById(R.id.writer);
        if (mWriteNdefFragment == null) {
            // The fragment title falls back to R.string.text_writing_tag_title when the extra is
            // missing.
            mWriteNdefFragment = WriteNdefFragment.newInstance(getIntent().getIntExtra(INTENT_EXTRA_PARAM_WRITING_TITLE, R.string.text_writing_tag_title));
            getActivityHelper().addFragment(mWriteNdefFragment, R.id.writer);
        }
    }

    private void setupActionbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.app_name);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // With the clone-tag title, Up returns to TagUtilsActivity; any other title, or a
                // missing extra read as 0, which no resource id equals, takes the back path.
                if (getIntent().getIntExtra(INTENT_EXTRA_PARAM_WRITING_TITLE, 0) == R.string.text_writing_tag_clone_tag) {
                    navigateUpToScreen(TagUtilsActivity.getCallingIntent(this));
                } else {
                    onBackPressed();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    // LISTENER IMPLEMENTATION
    @Override
    public void onNdefMessageWritten(boolean writeMultipleTags) {
        // Example: writeMultipleTags false makes the close flag true, so a toast is shown and the
        // screen goes back; true keeps the screen open with a crouton while mInWriteMode lets the
        // next tag be written.
        mActivityWriteTagAndClose = !writeMultipleTags;
        mInWriteMode = true;
        if (mActivityWriteTagAndClose) {
            CustomToast.showImageToast(this,
                    getLayoutInflater(),
                    R.drawable.ic_tag_written_ok,
                    Toast.LENGTH_SHORT,
                    getString(R.string.text_tag_written_correctly));
            onBackPressed();
        } else {
            croutonQuickInfo(getString(R.string.text_tag_written_correctly));
        }
    }

    @Override
    public void onError(String errorMessage) {
        // The fragment's message is shown as an alert crouton, and the write flags are left as
        // they are.
        croutonAlert(errorMessage);
    }
}
