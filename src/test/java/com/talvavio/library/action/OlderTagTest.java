/*
 * Builds NDEF messages in the older tag layout, lets PhoneActionsTest.read dispatch them, and
 * checks the intent, toast or device state each action code produces. read puts a fixed first
 * record ahead of the fields, requires TagDiscoveredActivity to take the tag, and returns the most
 * recent intent started from the application. Unknown codes and a missing data field must both end
 * in the cannot-launch toast.
 */
package com.talvavio.library.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.provider.Settings;

import com.talvavio.library.R;
import com.talvavio.library.compatibility.ActionWifiLoginActivity;
import com.talvavio.library.compatibility.TagDiscoveredActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Tags of the older format: records [payload, action code, data, extra 1, extra 2]. */
@RunWith(RobolectricTestRunner.class)
public class OlderTagTest {

	private final Application context = RuntimeEnvironment.getApplication();

	private Intent read(String... fields) throws Exception {
		// One record more than the fields, since index 0 holds the fixed leading record.
		NdefRecord[] records = new NdefRecord[fields.length + 1];
		records[0] = NdefRecord.createMime("application/org.android10.nfcutils", "android10".getBytes());
		for (int i = 0; i < fields.length; i++) {
			records[i + 1] = NdefRecord.createMime("application/org.android10.nfcutils", fields[i].getBytes());
		}
		// The manifest must route this layout to TagDiscoveredActivity, or the test stops here.
		assertTrue(PhoneActionsTest.read(new NdefMessage(records)) instanceof TagDiscoveredActivity);
		return shadowOf(context).getNextStartedActivity();
	}

	@Test
	public void anOlderTagDialsItsNumber() throws Exception {
		Intent dial = read("3", "5551234");
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:5551234", dial.getDataString());
	}

	@Test
	public void olderTagsRunTheActionOfTheirCode() throws Exception {
		assertEquals("http://www.example.com", read("1", "http://www.example.com").getDataString());
		Intent sms = read("4", "5551234", "On my way");
		assertEquals("sms:5551234", sms.getDataString());
		assertEquals("On my way", sms.getStringExtra("sms_body"));
		// Code 8 starts a chooser; the mail itself is the intent inside its extra.
		Intent mail = read("8", "ann@example.com", "Hello", "See you").getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", mail.getType());
		assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("google.navigation:ll=48.85,2.29&title=Home", read("13", "Home", "48.85", "2.29").getDataString());
		// Code 99 matches no action, so nothing starts and only the error toast shows.
		read("99", "x");
		assertEquals(context.getString(R.string.error_message_cannot_launch_tag_action), ShadowToast.getTextOfLatestToast());
		// Resetting the toasts makes the next check see a fresh toast rather than the one from
		// code 99.
		ShadowToast.reset();
		// Code 1 with no URL fails the same way.
		read("1");
		assertEquals(context.getString(R.string.error_message_cannot_launch_tag_action), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void olderToggleTagsSwitchWifiBluetoothAndAirplaneModeWithTheirImages() throws Exception {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		BluetoothAdapter.getDefaultAdapter().disable();
		// Each code 16 field toggles one switch: 0 turns Wi-Fi from on to off, 1 turns Bluetooth
		// from off to on, and 2 twice turns airplane mode on and back off, which gives the four
		// images below.
		read("16", "0");
		read("16", "1");
		read("16", "2");
		read("16", "2");
		assertFalse(wifi.isWifiEnabled());
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertEquals(0, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON));
		PhoneActionsTest.assertToastImages(R.drawable.compatibility_toast_wifi_off, R.drawable.compatibility_toast_bluetooth_on,
				R.drawable.compatibility_toast_aeroplane_on, R.drawable.compatibility_toast_aeroplane_off);
	}

	@Test
	public void anOlderWifiLoginTagJoinsWithItsBase64Password() throws Exception {
		// Code 17 carries the network name, a security code and the password in base64; login then
		// expects the plain key in quotes.
		Intent login = read("17", "Home", "1", "YWJjZA==");
		WifiConfiguration joined = PhoneActionsTest.login(ActionWifiLoginActivity.class, login, false);
		assertEquals("\"Home\"", joined.SSID);
		assertEquals("\"abcd\"", joined.preSharedKey);
	}
}
