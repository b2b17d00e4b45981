/*
 * Handles an NDEF-discovered intent by looking up the tag on a remote service and running the
 * actions the service returns. onResume checks the intent action, may play a sound, and passes the
 * intent to processTag. processTag builds the tag and issues a GET with this activity as the
 * listener. onResponse parses the JSON into quick actions, may show a notification, records
 * statistics and executes the actions. processTag calls finish right after issuing the request, so
 * the callbacks arrive on an activity that is already finishing.
 */
package com.talvavio.library.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.common.StatisticManager;
import com.talvavio.library.net.ConnectionConstants;
import com.talvavio.library.net.ConnectionManager;
import com.talvavio.library.net.JsonManager;
import com.talvavio.library.net.NetUtils;
import com.talvavio.library.nfc.NfcActionTag;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.os.NotificationsManager;
import com.talvavio.library.os.SoundsManager;
import com.talvavio.library.os.UserPreferencesManager;
import com.talvavio.library.utility.Analytics;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.nfc.common.NfcTag;

import java.net.MalformedURLException;
import java.util.List;

/**
 * Process the NFC tag and executes the associated action Activity started by the tag
 */
public class TagCloudActionDiscoveredActivity extends Activity implements ConnectionManager.ConnectionListener {

    private static final String LOG_TAG = TagCloudActionDiscoveredActivity.class.getSimpleName();
    private NfcTag mNfcTag;

    /** {@inheritDoc} */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {

        // Only the NDEF-discovered action is handled; any other launch action leads straight to
        // super.onResume.
        if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
                        
            // Plays the sound 
            if (UserPreferencesManager.shouldPlaySoundWhenTagRead(this)) {
                playSound();
            }

            Log.i(LOG_TAG, "Cloud Tag DISCOVERED!!!!");
            
            // get the tag
            processTag(getIntent());
        }
        // super.onResume runs after the tag processing and is still required on every path.
        super.onResume();
    }
    
    /** {@inheritDoc} */
    @Override
    public void onStart() {
        super.onStart();
        Analytics.trackActivityStart(this);
    }

    /** {@inheritDoc} */
    @Override
    public void onStop() {
        super.onStop();
        Analytics.trackActivityStop(this);
    }

    /**
     * Analize and process the tag
     * @param intent
     */
    private void processTag(Intent intent) {
        Debuglog.d(LOG_TAG, "Processing Quick Action Tag...");
        // Builds the tag from the launching intent; its UUID is the key for the remote lookup.
        mNfcTag = new NfcTag(intent); 
        // Without a network, no request is made and only the no-network toast appears before
        // finishing.
        if (NetUtils.isNetworkAvailable(this)) {
            try {
                // The lookup URL is the service base followed by the tag UUID.
                String url = ConnectionConstants.getApiUrlBase() + ConnectionConstants.API_URL_PATH_TAG_GET + mNfcTag.getUUID();
                // The URL joins the service base, the tag path and the tag UUID in that order.
                ConnectionManager connectionManager = ConnectionManager.createGET(url);
                // Results come back through onResponse or onError on this activity.
                connectionManager.request(this);

            } catch (MalformedURLException e) {
                // Reached when the joined string cannot be turned into a URL; no request is sent.
                Toast.makeText(this, getString(R.string.error_message_connection_invalid), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, getString(R.string.error_message_connection_no_network), Toast.LENGTH_SHORT).show();
        }

        // Called on all three paths, including right after a request is issued and before any
        // response.
        finish();
    }

    /**
     * Executes the actions read by the NFC tag cloud
     */
    @Override
    public void onResponse(int statusCode, String response) {

        // A status other than RESPONSE_CODE_OK skips parsing and shows no message; the activity
        // just finishes.
        if (statusCode == ConnectionManager.RESPONSE_CODE_OK) {
            try {
                //Read the actions depending on the associated tag.
                List<NfcQuickAction> actionList = JsonManager.getActionListFromJson(this, response);
   
                // An empty action list shows the no-actions toast, and nothing is counted or
                // executed.
                if (actionList.size() > 0) {
                    // The tag is rebuilt from the launching intent before it is paired with the
                    // fetched actions.
                    mNfcTag = new NfcTag(getIntent());
                    NfcActionTag nfcActionTag = new NfcActionTag(mNfcTag, actionList);

                    // Shows a notification box with the list of associated actions
                    if (UserPreferencesManager.shouldShowNotificationWhenTagRead(this)) {                        
                        showNotification(nfcActionTag.getActionsList());
                    }
                    
                    StatisticManager.addTagCloudRead(this, 1L);
                    // The tag-read counter goes up by 1 and the executed-actions counter by the
                    // list size; for example, a tag with 3 actions adds 1 and 3.
                    StatisticManager.addCloudActionsExecuted(this, (long) nfcActionTag.getActionsList().size());
                    nfcActionTag.executeActions(this);
                    
                } else {
                    Toast.makeText(this, getString(R.string.text_nfc_error_no_actions), Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                // Any failure while parsing, notifying, counting or executing ends here with the
                // same message onError shows.
                Toast.makeText(this, getString(R.string.error_message_connection_exception), Toast.LENGTH_SHORT).show();
            }
            
        }
        
        // Finishes whatever the status code or outcome was.
        finish();
    }

    /**
     * Manage the errors obtained
     */
    @Override
    public void onError(int statusCode, String response) {
        // Connection errors show one generic message, whatever the status code.
        Toast.makeText(this, getString(R.string.error_message_connection_exception), Toast.LENGTH_SHORT).show();
        finish();
    }
    
    /**
     * play specific sound of default.
     */
    private void playSound() {
        try {
            // A sound failure is only printed, so it never stops the tag from being processed.
            SoundsManager.playDefaultSound(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Show a notification box with the list of custom actions associated with the tag.
     * 
     * @param actionList The list associated with the tag
     */
    private void showNotification(List<NfcQuickAction> actionList) {
        try {
            // A failure while building the notification is only printed, so the actions still run
            // afterwards.
            NotificationsManager.buildActionListNotification(this, R.string.text_notification_title_cloud_tag, actionList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
}
