/*
 * Handles a tag whose launching intent has the action ACTION_NDEF_DISCOVERED, without ever setting
 * a layout. onResume checks that intent and, if the preference allows, plays a sound. processTag
 * then decodes the tag, may post a notification listing its actions, records statistics and runs
 * the actions. The activity finishes itself in the same onResume, while onStart and onStop only
 * report the lifecycle to Analytics.
 */
package com.talvavio.library.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;

import com.talvavio.library.R;
import com.talvavio.library.common.StatisticManager;
import com.talvavio.library.nfc.NfcActionTag;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.os.NotificationsManager;
import com.talvavio.library.os.SoundsManager;
import com.talvavio.library.os.UserPreferencesManager;
import com.talvavio.library.utility.Analytics;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.nfc.common.NfcTag;

import java.util.List;

public class TagQuickActionDiscoveredActivity extends Activity {
    private static final String LOG_TAG = TagQuickActionDiscoveredActivity.class.getSimpleName();

    // Variables
    private NfcTag mNfcTag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        // Only the launching intent is checked; for any other action all processing is skipped,
        // but finish below still runs, so the activity never stays open.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
            if (UserPreferencesManager.shouldPlaySoundWhenTagRead(this)) {
                playSound();
            }

            Log.i(LOG_TAG, "Quick Tag DISCOVERED!!!!");
            processTag(getIntent());
        }

        super.onResume();
        this.finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackActivityStart(this);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onStop()
     */
    @Override
    public void onStop() {
        super.onStop();
        Analytics.trackActivityStop(this);
    }

    /**
     * Process incoming nfc tag (decode nfc tag and execute actions).
     *
     * @param intent action that generated calling.
     */
    private void processTag(final Intent intent) {
        Debuglog.d(LOG_TAG, "Processing Quick Action Tag...");

        // mNfcTag is kept as a field, but it is read only by the NfcActionTag built next.
        mNfcTag = new NfcTag(intent);

        NfcActionTag nfcActionTag = new NfcActionTag(this, mNfcTag);

        if (UserPreferencesManager.shouldShowNotificationWhenTagRead(this)) {
            showNotification(nfcActionTag.getActionsList());
        }
        // Statistics are recorded before executeActions runs, so they grow even if executing
        // fails; for example, a tag carrying three actions adds 1 quick read and 3 executed
        // actions.
        StatisticManager.addTagQuickRead(this, 1L);
        StatisticManager.addQuickActionsExecuted(this, (long) nfcActionTag.getActionsList().size());
        nfcActionTag.executeActions(this);
    }

    /**
     * Play default sound from predefined sound file.
     */
    private void playSound() {
        // Exceptions are caught and printed, so a sound failure never stops the tag from being
        // processed.
        try {
            SoundsManager.playDefaultSound(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows notification with read nfc tag actions.
     *
     * @param list of nfc actions
     */
    private void showNotification(List<NfcQuickAction> list) {
        // As with the sound, any exception is swallowed, so processTag still records statistics
        // and executes the actions.
        try {
            NotificationsManager.buildActionListNotification(this, R.string.text_notification_title_quick_tag, list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
