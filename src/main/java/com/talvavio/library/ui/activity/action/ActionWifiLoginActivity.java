/*
 * Joins a Wi-Fi network described by intent extras (SSID, security type, password) while a waiting
 * animation plays. initWifi reads the extras and asks for Wi-Fi to be enabled. onResume registers
 * a receiver for Wi-Fi state changes, built with this activity as its listener. The login itself
 * runs in onWirelessAdapterEnabled, chosen by security type, and stores its outcome in
 * mConnectionResult. The end of the animation, not the login, decides when the outcome is toasted
 * and the activity finishes.
 */
package com.talvavio.library.ui.activity.action;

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
import com.talvavio.library.nfc.action.ActionWifiLogin;
import com.talvavio.library.os.wifi.OnWifiEnabledListener;
import com.talvavio.library.os.wifi.WifiNotAvailableException;
import com.talvavio.library.os.wifi.WirelessConnectionBroadcastReceiver;
import com.talvavio.library.os.wifi.WirelessConnectionManager;
import com.talvavio.library.os.wifi.WirelessNetworkManager;
import com.talvavio.library.ui.helper.AnimationHelper;
import com.talvavio.library.ui.helper.AnimationHelperWifiLogin;
import com.talvavio.library.utility.Debuglog;

public class ActionWifiLoginActivity extends Activity implements OnWifiEnabledListener, Animation.AnimationListener {

    private static final String LOG_TAG = ActionWifiLoginActivity.class.getSimpleName();

    /**
     * Keys shared by getCallingIntent, which writes the extras, and initWifi, which reads them.
     */
    private static final String INTENT_EXTRA_PARAM_SSID         = "INTENT_EXTRA_PARAM_SSID";
    private static final String INTENT_EXTRA_PARAM_SECURITY     = "INTENT_EXTRA_PARAM_SECURITY";
    private static final String INTENT_EXTRA_PARAM_PASSWORD     = "INTENT_EXTRA_PARAM_PASSWORD";

    private ImageView   mImageViewAnimation;
    private String      mSSID;
    private String      mSecurity;
    private String      mPassword;

    /**
     * Reset to false by initWifi and set only by onWirelessAdapterEnabled; if the adapter callback
     * has not run when the animation ends, the attempt is reported as not connected.
     */
    private boolean                         mConnectionResult;

    private WirelessConnectionManager       mWirelessConnectionManager;
    private WirelessConnectionBroadcastReceiver   mWifiBroadcastReceiver;

    /**
     * CLEAR_TOP with SINGLE_TOP delivers a new login to a running instance on top through
     * onNewIntent instead of stacking another screen.
     */
    public static Intent getCallingIntent(Context context, String ssid, String security, String password) {

        Intent intent = new Intent(context, ActionWifiLoginActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        intent.putExtra(INTENT_EXTRA_PARAM_SSID, ssid);
        intent.putExtra(INTENT_EXTRA_PARAM_SECURITY, security);
        intent.putExtra(INTENT_EXTRA_PARAM_PASSWORD, password);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.lyt_action_wifi_login);

        AnimationHelper.animateScreenTransition(this);

        initUI();

        initWifi();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        // A login for another network reaching the running screen replaces the one it holds.
        setIntent(intent);
        // initWifi builds a new manager and receiver and resets the result, so the earlier
        // attempt's outcome is dropped.
        initWifi();
    }


    @Override
    protected void onResume() {

        super.onResume();

        IntentFilter intentFilter = new IntentFilter();

        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        // Skips registration when the receiver reports it is already registered, to avoid a double
        // registration.
        if(!mWifiBroadcastReceiver.isBroadcastRegistered()) {

            registerReceiver(mWifiBroadcastReceiver, intentFilter);

            Debuglog.d(LOG_TAG, "Wifi Login Quick Action Activity -------> REGISTERING BROADCAST...");
        }

    }

    @Override
    protected void onPause() {

        super.onPause();

        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; that case is caught and only logged.
        try {

            if(mWifiBroadcastReceiver != null) {

                unregisterReceiver(mWifiBroadcastReceiver);

                Debuglog.d(LOG_TAG, "Wifi Login Quick Action Activity -------> UNREGISTERING BROADCAST...");
            }

        }catch(IllegalArgumentException e){

            Log.d(LOG_TAG, "Receiver already unregistered!!!");
        }

    }


    private void initUI() {

        mImageViewAnimation = (ImageView)findViewById(R.id.img_animated);

        // This activity is the animation's listener, so onAnimationEnd is what closes the screen.
        AnimationHelperWifiLogin.NewInstance(mImageViewAnimation, this).startAnimation();

        Toast.makeText(this, getString(R.string.text_wifi_login_msg_connecting_to_wifi), Toast.LENGTH_LONG).show();

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {

        if(mConnectionResult) {
            Toast.makeText(this, getString(R.string.text_wifi_login_msg_connected_to_wifi), Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this, getString(R.string.text_wifi_login_msg_not_connected_to_wifi), Toast.LENGTH_SHORT).show();
        }

        finish();

    }

    /**
     * Precondition: the intent must carry extras, which getCallingIntent always adds; without them
     * getExtras returns null and reading the keys fails.
     */
    private void initWifi() {

        mWirelessConnectionManager = new WirelessConnectionManager();
        mWifiBroadcastReceiver = new WirelessConnectionBroadcastReceiver(this);

        mSSID     = getIntent().getExtras().getString(INTENT_EXTRA_PARAM_SSID);
        mSecurity = getIntent().getExtras().getString(INTENT_EXTRA_PARAM_SECURITY);
        mPassword = getIntent().getExtras().getString(INTENT_EXTRA_PARAM_PASSWORD);

        Debuglog.d(LOG_TAG, "Initialized Wifi Login Quick Action Activity");

        Debuglog.d(LOG_TAG, "Initialized Wifi Login Quick Action Activity with SSID -------> " + mSSID);

        Debuglog.d(LOG_TAG, "Initialized Wifi Login Quick Action Activity with Security -------> " + mSecurity);

        mConnectionResult = false;

        try {

            // This call only requests the adapter; the network login happens later in
            // onWirelessAdapterEnabled.
            WirelessNetworkManager.enableWifi(this);

        } catch (WifiNotAvailableException e) {

            Toast.makeText(this, getString(R.string.error_message_wifi_not_available), Toast.LENGTH_SHORT).show();

            // When Wi-Fi is unavailable the screen closes at once, after a toast.
            finish();
        }

    }

    /**
     * Compares mSecurity against three constants, so mSecurity must not be null. For example, the
     * WPA2-PSK value calls loginToNetwork_WPA2_PSK with the SSID and password. Any other value
     * runs no login and leaves the result false.
     */
    @Override
    public void onWirelessAdapterEnabled(Context context) {

        if(mSecurity.equals(ActionWifiLogin.CONST_WIRELESS_SECURITY_OPEN)) {
            mConnectionResult = mWirelessConnectionManager.loginToNetwork_OPEN(this, mSSID);
        }
        else if(mSecurity.equals(ActionWifiLogin.CONST_WIRELESS_SECURITY_WPA_PSK)) {
            mConnectionResult = mWirelessConnectionManager.loginToNetwork_WPA_PSK(this, mSSID, mPassword);
        }
        else if(mSecurity.equals(ActionWifiLogin.CONST_WIRELESS_SECURITY_WPA2_PSK)) {
            mConnectionResult = mWirelessConnectionManager.loginToNetwork_WPA2_PSK(this, mSSID, mPassword);
        }

    }

}
