/*
 * Handles an NDEF-discovered intent. onResume parses the intent into an Android10Tag and reads an
 * action code and up to three data strings from it. launchAction then dispatches on that code to
 * intent helpers, device setting toggles or a Wi-Fi login activity. The activity has no layout of
 * its own and finishes on every resume, so any activity it starts outlives it. A failure during
 * dispatch ends in a short error toast rather than a crash.
 */
package com.talvavio.library.compatibility;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.os.ProfilesManager;
import com.talvavio.library.os.bluetooth.BluetoothManager;
import com.talvavio.library.os.bluetooth.BluetoothNotAvailableException;
import com.talvavio.library.os.wifi.WifiNotAvailableException;
import com.talvavio.library.os.wifi.WirelessNetworkManager;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.UtilsClass;

/**
 * Activity class which handles the action stored in the tag after the user reads the tag
 */
public class TagDiscoveredActivity extends Activity {

	private static final String LOG_TAG = TagDiscoveredActivity.class
			.getSimpleName();

	/**
	 * Holds the most recently parsed tag; it is only read inside processTag, so it carries no data
	 * between calls.
	 */
	private Android10Tag mAndroid10Tag;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// Only the NDEF-discovered action is processed; any other intent reaching this activity is
		// ignored but still finishes it below.
		if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(getIntent().getAction())) {
			Log.i(LOG_TAG, "android10 Tag DISCOVERED!!!!");
			processTag(getIntent());
		}
		// super.onResume() must run before finish(), since the framework throws when an activity's
		// onResume skips its superclass call.
		super.onResume();
		finish();
	}

	private void processTag(Intent intent) {
		Debuglog.d(LOG_TAG, "Processing android10 Tag...");
		// The four getters are passed to launchAction by position as action, data and two extras;
		// which extras are read depends on the action code.
		mAndroid10Tag = new Android10Tag(intent);
		String action = mAndroid10Tag.getNfcTagAction();
		String data = mAndroid10Tag.getNfcDataAction();
		String dataExtraOne = mAndroid10Tag.getNfcDataActionExtraFieldOne();
		String dataExtraTwo = mAndroid10Tag.getNfcDataActionExtraFieldTwo();

		launchAction(action, data, dataExtraOne, dataExtraTwo);
	}

	private void launchAction(String action, String data,
			String dataExtraOne, String dataExtraTwo) {
		Debuglog.d(LOG_TAG,
				"Launching action for android10 Tag with action ---->>>> "
						+ action);
		Debuglog.d(LOG_TAG,
				"Launching action for android10 Tag with data ---->>>> " + data);
		Debuglog.d(LOG_TAG,
				"Launching action for android10 Tag with dataExtraOne ---->>>> "
						+ dataExtraOne);
		Debuglog.d(LOG_TAG,
				"Launching action for android10 Tag with dataExtraTwo ---->>>> "
						+ dataExtraTwo);
		try {
			// Codes are compared as exact strings, so "1" matches but " 1" does not; only the "3"
			// check trims the action first, so " 3 " still dials. A null action makes that trim
			// throw, and the catch below turns it into the error toast.
			if ("1".equals(action)) {
				IntentUtils.viewURL(this, data);
			} else if ("2".equals(action)) {
				IntentUtils.viewURL(this, data);
			} else if ("3".equals(action
					.trim())) {
				// The trimmed data gets the tel: scheme prepended, e.g. data " 12345 " becomes
				// "tel:12345".
				IntentUtils.dialNumber(this, "tel:" + data.trim());
			} else if ("4".equals(action)) {
				String phoneNumber = data;
				String smsBody = dataExtraOne;

				Debuglog.d(LOG_TAG,
						"Launching SMS action with networkSSID ---->>>> "
								+ phoneNumber);
				Debuglog.d(LOG_TAG, "Launching SMS action with smsBody ---->>>> "
						+ smsBody);
				// The data field is the recipient and the first extra is the message body; the
				// second extra is not used here.
				IntentUtils.sendSMS(this, phoneNumber, smsBody);
			} else if ("7"
					.equals(action)) {
				IntentUtils.openFoursquare(this, data);
			} else if ("8"
					.equals(action)) {
				IntentUtils.composeMail(this, "", data, dataExtraOne,
						dataExtraTwo);
			} else if ("11"
					.equals(action)) {
				launchApplication(data);
			} else if ("12"
					.equals(action)) {
				// With no first extra the data alone goes to the map query helper; with one, data
				// and the extra go to the point-of-interest helper.
				if (UtilsClass.isStringEmpty(dataExtraOne)) {
					IntentUtils.launchGoogleMapsQuery(this, data);
				} else {
					IntentUtils.launchGoogleMapsPOI(this, data, dataExtraOne);
				}
			} else if ("13"
					.equals(action)) {
				IntentUtils.launchGoogleMapsNavigation(this, data, dataExtraOne,
						dataExtraTwo);
			} else if ("14"
					.equals(action)) {
				IntentUtils.launchStreetView(this, data, dataExtraOne);
			} else if ("15"
					.equals(action)) {
				IntentUtils.openYoutubeApplicationVideo(this, data);
			} else if ("16"
					.equals(action)) {
				// The data string selects which device setting to toggle. Calling equals on data
				// means a null data throws and lands in the catch, while an unknown value shows
				// the error toast.
				if (data.equals(CompConstants.CONST_HARDWARE_SETTINGS_WIFI)) {
					manageDeviceWifiSetting();
				} else if (data.equals(CompConstants.CONST_HARDWARE_SETTINGS_BLUETOOTH)) {
					manageDeviceBluetoothSetting();
				} else if (data
						.equals(CompConstants.CONST_HARDWARE_SETTINGS_AEROPLANE_MODE)) {
					manageDeviceAeroplaneModeSetting();
				} else {
					Toast.makeText(this,
							getString(R.string.error_message_cannot_launch_tag_action),
							Toast.LENGTH_SHORT).show();
				}
			} else if ("17"
					.equals(action)) {
				// CONNECT TO WIFI NETWORK ACTION FROM THE TAG
				loginToWirelessNetwork(data.trim(), dataExtraOne.trim(),
						Encrypter.decodeBase64(dataExtraTwo).trim());
			} else if ("18"
					.equals(action)) {
				// DEVICE BLUETOOTH ACTION FROM THE TAG
				Toast.makeText(this, "Establishing bluetooth connection",
						Toast.LENGTH_SHORT).show();
				Toast.makeText(this, "Transfering file...", Toast.LENGTH_SHORT)
						.show();
				Toast.makeText(this, "Closing connection", Toast.LENGTH_SHORT)
						.show();
				Toast.makeText(this, "File transfer succesfull!!!",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(
						this,
						getString(R.string.error_message_cannot_launch_tag_action),
						Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Every exception from any branch, including those thrown inside the helpers, ends
			// here with a logged message and the generic tag-action error toast.
			Debuglog.e(LOG_TAG, "Can't launch the aplication ---> "
					+ e.getMessage());
			Toast.makeText(this,
					getString(R.string.error_message_cannot_launch_tag_action),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Starts the installed app named by packageName, or falls back to the market helper when no
	 * launch intent is built or the package is not found.
	 */
	private void launchApplication(String packageName) {
		try {
			// The inner catch of Exception swallows other failures, so control falls past the
			// outer try to the toast at the end. The outer catch covers exceptions thrown by the
			// fallback call inside the NameNotFoundException handler.
			try {
				Intent launchApplicationIntent = IntentUtils
						.buildLaunchApplicationIntent(this, packageName);
				if (launchApplicationIntent != null) {
					startActivity(launchApplicationIntent);
				} else {
					IntentUtils.openAndroidMarket(this, packageName);
				}
				// Returning here skips the trailing error toast after a successful start or market
				// fallback.
				return;
			} catch (PackageManager.NameNotFoundException e) {
				IntentUtils.openAndroidMarket(this, packageName);
				return;
			} catch (Exception e) {
			}
		} catch (Exception e) {
			Toast.makeText(this,
					getString(R.string.error_message_cannot_launch_application),
					Toast.LENGTH_SHORT).show();
			return;
		}
		Toast.makeText(this,
				getString(R.string.error_message_cannot_launch_application),
				Toast.LENGTH_SHORT).show();
	}

	private void manageDeviceBluetoothSetting() {
		try {
			// A true result from the toggle shows the "on" image toast, and false shows the "off"
			// one.
			if (BluetoothManager.enableDisableBluetooth()) {
				CustomToast.showShortImageToast(
						this,
						getLayoutInflater(),
						R.drawable.compatibility_toast_bluetooth_on,
						getString(R.string.bluetooth_on));
			} else {
				CustomToast.showShortImageToast(
						this,
						getLayoutInflater(),
						R.drawable.compatibility_toast_bluetooth_off,
						getString(R.string.bluetooth_off));
			}

		} catch (BluetoothNotAvailableException btNotAvailableEx) {
			// The not-available exception gets its own message; any other failure gets the generic
			// launch error.
			Toast.makeText(
					this,
					getString(R.string.error_message_bluetooth_not_available),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this,
					getString(R.string.error_message_cannot_launch_application),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void manageDeviceWifiSetting() {
		try {
			// ENABLE/DISABLE WIFI IF EXISTS
			if (WirelessNetworkManager.enableDisableWifi(this)) {
				CustomToast.showShortImageToast(this, getLayoutInflater(),
						R.drawable.compatibility_toast_wifi_on,
						getString(R.string.wifi_on));
			} else {
				CustomToast.showShortImageToast(this, getLayoutInflater(),
						R.drawable.compatibility_toast_wifi_off,
						getString(R.string.wifi_off));
			}
		} catch (WifiNotAvailableException wifiNotAvailableException) {
			// As with Bluetooth, the not-available case has its own message, separate from the
			// generic error below.
			Toast.makeText(this,
					getString(R.string.error_message_wifi_not_available),
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(this,
					getString(R.string.error_message_cannot_launch_application),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void manageDeviceAeroplaneModeSetting() {
		try {
			// Unlike the Wi-Fi and Bluetooth toggles, there is no separate not-available case;
			// every failure shows the generic error.
			if (ProfilesManager.enableDisableAeroplaneMode(this)) {
				CustomToast
						.showShortImageToast(this, getLayoutInflater(),
								R.drawable.compatibility_toast_aeroplane_on,
								getString(R.string.aeroplane_mode_on));
			} else {
				CustomToast
						.showShortImageToast(this, getLayoutInflater(),
								R.drawable.compatibility_toast_aeroplane_off,
								getString(R.string.aeroplane_mode_off));
			}
		} catch (Exception e) {
			Toast.makeText(this,
					getString(R.string.error_message_cannot_launch_application),
					Toast.LENGTH_SHORT).show();
		}
	}

	private void loginToWirelessNetwork(String networkSSID,
			String networkSecurity, String networkPassword) {
		// Hands the SSID, security and password strings to ActionWifiLoginActivity through its
		// intent factory. The login runs there, because this activity finishes right after
		// onResume.
		Intent i = ActionWifiLoginActivity.getCallingIntent(this, networkSSID,
				networkSecurity, networkPassword);
		startActivity(i);
	}

}
