/*
 * Activity that takes an SSID, a security code and a password from its launching intent, switches
 * Wi-Fi on and, once the adapter reports enabled, logs into that network with the login method
 * matching the security code. A pulsing animation starts with the screen, and its end drives the
 * outcome: a toast reports mConnectionResult and the activity finishes. So the login result only
 * shows if onWirelessAdapterEnabled runs before the animation ends. onCreate runs initUI and then
 * initWifi, which builds the broadcast receiver that onResume registers and onPause unregisters.
 */
package com.talvavio.library.compatibility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.os.wifi.OnWifiEnabledListener;
import com.talvavio.library.os.wifi.WifiNotAvailableException;
import com.talvavio.library.os.wifi.WirelessConnectionBroadcastReceiver;
import com.talvavio.library.os.wifi.WirelessConnectionManager;
import com.talvavio.library.os.wifi.WirelessNetworkManager;
import com.talvavio.library.ui.helper.AnimationHelper;
import com.talvavio.library.utility.Debuglog;

/**
 * Activity used to connect to a Wifi network.
 * 
 */
public class ActionWifiLoginActivity extends Activity implements OnWifiEnabledListener, Animation.AnimationListener {

    private static final String LOG_TAG = ActionWifiLoginActivity.class.getSimpleName();

    /**
     * Keys shared by getCallingIntent, which writes the extras, and initWifi, which reads them
     * back; both sides must use the same constants.
     */
    private static final String INTENT_EXTRA_PARAM_SSID = "INTENT_EXTRA_PARAM_SSID";
    private static final String INTENT_EXTRA_PARAM_SECURITY = "INTENT_EXTRA_PARAM_SECURITY";
    private static final String INTENT_EXTRA_PARAM_PASSWORD = "INTENT_EXTRA_PARAM_PASSWORD";

    /**
     * Replaced on every initWifi call, so each new intent gets a fresh manager.
     */
    private WirelessConnectionManager mWirelessConnectionManager;
    /**
     * Built in initWifi with this activity as its listener; onResume registers it only when
     * isBroadcastRegistered reports false.
     */
    private WirelessConnectionBroadcastReceiver mWifiBroadcastReceiver;

    private String mSSID;
    private String mSecurity;
    private String mPassword;

    private ImageView mImageViewAnimation;

    /**
     * False until onWirelessAdapterEnabled stores a login result; onAnimationEnd reads it to pick
     * the toast.
     */
    private boolean mConnectionResult;


    /**
     * You have to instantiate this activity with this method. This ensures that all the needed intent parameters
     * exists.
     * 
     * @param context
     * @param ssidOfNetwork
     * @param security
     * @param password
     */
    public static Intent getCallingIntent(Context context, String ssidOfNetwork, String security, String password) {

        // All three extras are always written, even when null, so initWifi finds each key present.
        Intent intent = new Intent(context, ActionWifiLoginActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance instead of stacking a second login
        // screen; onNewIntent reads the new extras into the fields.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(INTENT_EXTRA_PARAM_SSID, ssidOfNetwork);
        intent.putExtra(INTENT_EXTRA_PARAM_SECURITY, security);
        intent.putExtra(INTENT_EXTRA_PARAM_PASSWORD, password);

        return intent;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.lyt_compatibility_action_wifi_login);

        /*Animate the Activity at intro in the same time*/
        AnimationHelper.animateScreenTransition(this);

        // initWifi must run here, before the first onResume, because onResume dereferences
        // mWifiBroadcastReceiver without a null check.
        initUI();
        initWifi();
    }


    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // A login for another network reaching the running screen replaces the one it holds.
        setIntent(intent);
        // Re-reads SSID, security and password from the replaced intent, resets mConnectionResult
        // to false and asks for Wi-Fi to be enabled again.
        initWifi();
    }


    @Override
    protected void onResume() {

        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        // Only adapter on/off changes are listened for, not connection or scan events.
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        if (!mWifiBroadcastReceiver.isBroadcastRegistered()) {
            registerReceiver(mWifiBroadcastReceiver, intentFilter);
            Debuglog.d(LOG_TAG, "Wifi Login Quick Action Activity -------> REGISTERING BROADCAST...");
        }
    }


    @Override
    protected void onPause() {

        super.onPause();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; catching it keeps onPause from crashing in that case.
        try {
            if (mWifiBroadcastReceiver != null) {
                unregisterReceiver(mWifiBroadcastReceiver);
                Debuglog.d(LOG_TAG, "Wifi Login Quick Action Activity -------> UNREGISTERING BROADCAST...");
            }
        } catch (IllegalArgumentException iae) {
            Log.d(LOG_TAG, "Receiver already unregistered!!!");
        }
    }


    private void initUI() {
        mImageViewAnimation = (ImageView) findViewById(R.id.img_animated);
        // Passing this activity as the listener ties the screen's lifetime to the animation. In
        // AnimationManagerWifiLogin the fade-out starts at 3300 ms and lasts 2000 ms, so
        // onAnimationEnd fires after about 5.3 s.
        AnimationManagerWifiLogin.NewInstance(mImageViewAnimation, this).startAnimation();
        Toast.makeText(this, getString(R.string.text_wifi_login_msg_connecting_to_wifi), Toast.LENGTH_LONG).show();
    }


    // -----------------------------------------------------------------------------------
    // Interface methods - AnimationListener
    // -----------------------------------------------------------------------------------


    @Override
    public void onAnimationStart(Animation animation) {

    }


    @Override
    public void onAnimationRepeat(Animation animation) {

    }


    @Override
    public void onAnimationEnd(Animation animation) {

        // Still false if Wi-Fi never reported enabled within the animation, or if the security
        // code matched none of the three known values.
        if (mConnectionResult) {
            Toast.makeText(this, getString(R.string.text_wifi_login_msg_connected_to_wifi), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, getString(R.string.text_wifi_login_msg_not_connected_to_wifi), Toast.LENGTH_SHORT).show();
        }

        finish();
    }


    // -----------------------------------------------------------------------------------
    // Private methods
    // -----------------------------------------------------------------------------------


    private void initWifi() {

        mWirelessConnectionManager = new WirelessConnectionManager();
        mWifiBroadcastReceiver = new WirelessConnectionBroadcastReceiver(this);
        // Needs the extras that getCallingIntent adds; for an intent with no extras at all,
        // getExtras() returns null and this line throws.
        mSSID = getIntent().getExtras().getString(INTENT_EXTRA_PARAM_SSID);
        mSecurity = getIntent().getExtras().getString(INTENT_EXTRA_PARAM_SECURITY);
        mPassword = getIntent().getExtras().getString(INTENT_EXTRA_PARAM_PASSWORD);

        Debuglog.d(LOG_TAG, "Initialized Wifi Login Quick Action Activity");
        Debuglog.d(LOG_TAG, "Initialized Wifi Login Quick Action Activity with SSID -------> " + mSSID);
        Debuglog.d(LOG_TAG, "Initialized Wifi Login Quick Action Activity with Security -------> " + mSecurity);
        // The password is logged only as a mask, or as null when absent.
        Debuglog.d(LOG_TAG, "Initialized Wifi Login Quick Action Activity with Password -------> " + (mPassword != null ? "****" : null));

        // Cleared so that a result from an earlier intent cannot be reported for the new one.
        mConnectionResult = false;

        try {
            WirelessNetworkManager.enableWifi(this);
        } catch (WifiNotAvailableException wnaex) {
            Toast.makeText(this, getString(R.string.error_message_wifi_not_available), Toast.LENGTH_SHORT).show();
            // With no Wi-Fi hardware there is nothing to wait for, so the screen closes at once
            // after the error toast.
            finish();
        }
    }


    // -----------------------------------------------------------------------------------
    // Interface methods - OnWifiEnabledListener
    // -----------------------------------------------------------------------------------


    @Override
    public void onWirelessAdapterEnabled(Context context) {

        // mSecurity holds one of the CompConstants codes: for example "2" takes the WPA2-PSK
        // branch with mPassword, while "0" logs in without a password. Any other value leaves
        // mConnectionResult false.
        if (mSecurity.equals(CompConstants.CONST_WIRELESS_SECURITY_OPEN)) {
            mConnectionResult = mWirelessConnectionManager.loginToNetwork_OPEN(this, mSSID);
        } else if (mSecurity.equals(CompConstants.CONST_WIRELESS_SECURITY_WPA_PSK)) {
            mConnectionResult = mWirelessConnectionManager.loginToNetwork_WPA_PSK(this, mSSID, mPassword);
        } else if (mSecurity.equals(CompConstants.CONST_WIRELESS_SECURITY_WPA2_PSK)) {
            mConnectionResult = mWirelessConnectionManager.loginToNetwork_WPA2_PSK(this, mSSID, mPassword);
        }
    }

}
