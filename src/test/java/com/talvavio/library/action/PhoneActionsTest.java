/*
 * Tests the actions a tag triggers on the phone. read builds an NDEF tag, lets the manifest pick
 * the screen that takes it and idles the main looper long enough for delayed work; readQuickTag
 * wraps quick actions in the app's message format and returns the newest started intent, leaving
 * earlier ones queued. The torch tests check that camera flash, wake lock and screen flag are set
 * and then released, login runs the Wi-Fi join with controlled broadcasts and frames, and the rest
 * check toggles through device state and image toasts and actions through the exact intents they
 * start, in order.
 */
package com.talvavio.library.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Looper;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.nfc.action.ActionAirplaneToggle;
import com.talvavio.library.nfc.action.ActionApplicationLaunch;
import com.talvavio.library.nfc.action.ActionBluetoothToggle;
import com.talvavio.library.nfc.action.ActionFoursquareCheckin;
import com.talvavio.library.nfc.action.ActionGooglePlayOpen;
import com.talvavio.library.nfc.action.ActionMailCompose;
import com.talvavio.library.nfc.action.ActionMapsNavigation;
import com.talvavio.library.nfc.action.ActionMapsOpen;
import com.talvavio.library.nfc.action.ActionPhoneNumberDial;
import com.talvavio.library.nfc.action.ActionSmsCompose;
import com.talvavio.library.nfc.action.ActionStreetView;
import com.talvavio.library.nfc.action.ActionUrlView;
import com.talvavio.library.nfc.action.ActionWifiLogin;
import com.talvavio.library.nfc.action.ActionWifiToggle;
import com.talvavio.library.nfc.action.ActionYoutubeView;
import com.talvavio.library.os.AndroidManager;
import com.talvavio.library.ui.activity.action.ActionLightActivity;
import com.talvavio.library.ui.activity.action.ActionWifiLoginActivity;
import com.talvavio.nfc.ndef.NfcNdefMessageManager;
import com.talvavio.stubs.nfc.TagDevice;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Actions that run on the phone, started from a tag read as the phone dispatches it. */
@RunWith(RobolectricTestRunner.class)
public class PhoneActionsTest {

	/**
	 * Application context shared by the helpers; Robolectric gives each test a fresh one.
	 */
	private final Application context = RuntimeEnvironment.getApplication();

	private final WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

	/** Holds a tag with this message to the phone: the manifest picks the screen that reads it; its actions run. */
	static Activity read(NdefMessage message) throws Exception {
		// 1024 bytes of capacity so any message these tests build fits.
		Intent intent = TagDevice.ndef(1024, message).ndefDiscovered();
		// MATCH_DEFAULT_ONLY resolves the screen as a real dispatch would, so a manifest filter
		// change shows up here.
		String screen = RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY).activityInfo.name;
		Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
		// Sixty seconds of looper time let delayed steps such as toasts and chained starts finish
		// before checks.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		return activity;
	}

	/** Reads a quick tag carrying actions, lets them run; returns the intent the last one started. */
	private Intent readQuickTag(NfcQuickAction... actions) throws Exception {
		List<NdefRecord> records = new ArrayList<NdefRecord>();
		for (NfcQuickAction action : actions) {
			records.add(action.buildNdefRecord());
		}
		// Wraps the records with the quick-action application record and the package name, the
		// message shape the manifest routes to the quick-action reader.
		read(NfcNdefMessageManager.buildNdefMessageWithApplicationRecord(context.getString(R.string.application_quick_action_uri),
				records, context.getPackageName()));
		// Only the newest started intent is returned; older ones stay queued for
		// getNextStartedActivity.
		return shadowOf(context).getNextStartedActivity();
	}

	@SuppressWarnings("unchecked")
	private <T extends NfcQuickAction> T action(String id) {
		return (T) TalvaVioManager.createQuickAction(context, id);
	}

	/**
	 * Statuses are the strings "true" or "false"; each argument sets one toggle, in the order
	 * Bluetooth, Wi-Fi, airplane.
	 */
	private NfcQuickAction[] toggles(String bluetooth, String wifi, String airplane) {
		ActionBluetoothToggle bluetoothToggle = action(TalvaVioManager.ACTION_WRITE_BLUETOOTH_TOGGLE);
		bluetoothToggle.status = bluetooth;
		ActionWifiToggle wifiToggle = action(TalvaVioManager.ACTION_WRITE_WIFI_TOGGLE);
		wifiToggle.status = wifi;
		ActionAirplaneToggle airplaneToggle = action(TalvaVioManager.ACTION_WRITE_AIRPLANE_TOGGLE);
		airplaneToggle.status = airplane;
		return new NfcQuickAction[] {bluetoothToggle, wifiToggle, airplaneToggle};
	}

	@Test
	public void torchTagLightsTheFlashUntilALightTagTurnsItOff() throws Exception {
		// Without the flash feature the light screen shows a toast and never opens the camera.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		// the phone's camera, whose flash has a torch mode
		Camera.Parameters flash = Camera.open().getParameters();
		((ShadowCamera.ShadowParameters) Shadow.extract(flash)).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF,
				Camera.Parameters.FLASH_MODE_TORCH);

		ActivityController<ActionLightActivity> torch = Robolectric.buildActivity(ActionLightActivity.class,
				readQuickTag(action(TalvaVioManager.ACTION_WRITE_LIGHT))).setup();
		// Starting from the tag must switch the flash to torch, hold a wake lock and keep the
		// screen on.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flash.getFlashMode());
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertTrue((torch.get().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

		// The camera is taken before teardown so its release can be checked once the screen is
		// destroyed.
		Camera camera = ReflectionHelpers.getField(torch.get(), "mCamera");
		Intent lightTag = TagDevice.ndef(64, new NdefMessage(NdefRecord.createUri("http://light.tag.talvavio.com"))).ndefDiscovered();
		// A tag carrying the light URI sent to the open screen makes it finish.
		torch.newIntent(lightTag.setClass(context, ActionLightActivity.class));
		assertTrue(torch.get().isFinishing());
		torch.pause().stop().destroy();
		// Only after pause, stop and destroy must the flash be off, the lock dropped and the
		// camera released.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flash.getFlashMode());
		assertFalse(lock.isHeld());
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void leavingTheTorchReleasesCameraAndWakeLockAndADeviceWithoutFlashSaysSo() {
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ActivityController<ActionLightActivity> torch = Robolectric.buildActivity(ActionLightActivity.class,
				ActionLightActivity.getCallingIntent(context)).setup();
		Camera camera = ReflectionHelpers.getField(torch.get(), "mCamera");
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// Pausing and stopping alone finish the screen and free camera and lock.
		torch.pause().stop();
		assertTrue(torch.get().isFinishing());
		assertTrue(shadowOf(camera).isReleased());
		assertFalse(lock.isHeld());

		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, false);
		torch = Robolectric.buildActivity(ActionLightActivity.class, ActionLightActivity.getCallingIntent(context)).setup();
		assertEquals(context.getString(R.string.text_flash_led_not_available), ShadowToast.getTextOfLatestToast());
		// No flash means no camera is opened, so the field stays null.
		assertNull(ReflectionHelpers.getField(torch.get(), "mCamera"));
	}

	/**
	 * Runs a Wi-Fi login screen with Wi-Fi off, as the system would: it says Wi-Fi is off, and on once the screen
	 * turned it on; the animation plays only after that. Returns the network joined.
	 */
	static WifiConfiguration login(Class<? extends Activity> screen, Intent intent, boolean pausedOnce) {
		Context context = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi starts off, and the sticky broadcast lets the screen see the disabled state as
		// soon as it registers.
		wifi.setWifiEnabled(false);
		context.sendStickyBroadcast(wifiState(WifiManager.WIFI_STATE_DISABLED));
		// Toast count is taken as a baseline because earlier steps may have shown toasts.
		int toasts = ShadowToast.shownToastCount();
		// Paused frames keep the animation from playing before Wi-Fi is reported on.
		ShadowChoreographer.setPaused(true);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
		// Setting up the screen must have turned Wi-Fi on by itself.
		assertTrue(wifi.isWifiEnabled());
		if (pausedOnce) {
			// as a system dialog over the screen does
			controller.pause().resume();
		}
		context.sendStickyBroadcast(wifiState(WifiManager.WIFI_STATE_ENABLED));
		// Idling delivers the enabled broadcast before frames resume, so the animation starts only
		// afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		ShadowChoreographer.setPaused(false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(controller.get().isFinishing());
		// Exactly two toasts are expected, the off message and then the on message.
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertEquals(context.getString(R.string.text_wifi_login_msg_connected_to_wifi), ShadowToast.getTextOfLatestToast());
		// The joined network is the configuration of the last enabled network id.
		return shadowOf(wifi).getWifiConfiguration(shadowOf(wifi).getLastEnabledNetwork().first);
	}

	private static Intent wifiState(int state) {
		return new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_WIFI_STATE, state);
	}

	@Test
	public void wifiLoginTagJoinsTheNetworkWithThePasswordFromTheTag() throws Exception {
		ActionWifiLogin action = action(TalvaVioManager.ACTION_WRITE_WIFI_LOGIN);
		action.networkSSID = "Home";
		action.networkSecurityId = ActionWifiLogin.CONST_WIRELESS_SECURITY_WPA2_PSK;
		action.networkPassword = "abcd";

		// WPA2-PSK on the tag must give a quoted key and WPA_PSK key management.
		WifiConfiguration joined = login(ActionWifiLoginActivity.class, readQuickTag(action), false);
		assertEquals("\"Home\"", joined.SSID);
		assertEquals("\"abcd\"", joined.preSharedKey);
		assertTrue(joined.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK));
	}

	@Test
	public void wifiLoginSurvivesAPauseAndJoinsOpenNetworks() throws Exception {
		// An open network gets the string "null" as password and must end with no key and NONE key
		// management.
		WifiConfiguration joined = login(ActionWifiLoginActivity.class,
				ActionWifiLoginActivity.getCallingIntent(context, "Cafe", ActionWifiLogin.CONST_WIRELESS_SECURITY_OPEN, "null"), true);
		assertEquals("\"Cafe\"", joined.SSID);
		assertNull(joined.preSharedKey);
		assertTrue(joined.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));
	}

	@Test
	public void toggleTagsSwitchBluetoothWifiAndAirplaneModeWithTheirImageToasts() throws Exception {
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		bluetooth.disable();
		// Bluetooth starts off and Wi-Fi starts on, so each toggle changes state and its toast
		// shows the new state.
		readQuickTag(toggles("true", "false", "true"));
		assertTrue(bluetooth.isEnabled());
		assertFalse(wifi.isWifiEnabled());
		assertEquals(1, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON));
		assertToastImages(R.drawable.img_toast_bluetooth_on, R.drawable.img_toast_wifi_off, R.drawable.img_toast_aeroplane_on);
	}

	@Test
	public void toggleTagsSwitchOffAndOnTheOtherWay() throws Exception {
		wifi.setWifiEnabled(false);
		// The reverse start: Wi-Fi off, airplane mode on, so each status flips the other way.
		Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		readQuickTag(toggles("false", "true", "false"));
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		assertTrue(wifi.isWifiEnabled());
		assertEquals(0, Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON));
		// The first broadcast sent must carry state false, as a change of airplane mode to off.
		assertFalse(shadowOf(context).getBroadcastIntents().get(0).getBooleanExtra("state", true));
		assertToastImages(R.drawable.img_toast_bluetooth_off, R.drawable.img_toast_wifi_on, R.drawable.img_toast_aeroplane_off);
	}

	static void assertToastImages(int... images) {
		List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
		// The count must match exactly, and each toast's image resource is compared in the order
		// shown.
		assertEquals(images.length, toasts.size());
		for (int i = 0; i < images.length; i++) {
			ImageView image = (ImageView) toasts.get(i).getView().findViewById(R.id.toastImage);
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void tagActionsFireTheirIntentsWithTheDataFromTheTag() throws Exception {
		ActionUrlView url = action(TalvaVioManager.ACTION_WRITE_URL);
		url.url = "http://www.example.com/page";
		ActionGooglePlayOpen play = action(TalvaVioManager.ACTION_WRITE_MARKET);
		play.query = "market://details?id=com.example.app";
		ActionPhoneNumberDial dial = action(TalvaVioManager.ACTION_WRITE_CALL);
		dial.phoneNumber = "5551234";
		ActionSmsCompose sms = action(TalvaVioManager.ACTION_WRITE_SMS);
		sms.phoneNumber = "5551234";
		sms.message = "On my way";
		ActionFoursquareCheckin venue = action(TalvaVioManager.ACTION_WRITE_FOURSQUARE);
		venue.venueId = "4b0588f1";
		ActionMailCompose mail = action(TalvaVioManager.ACTION_WRITE_MAIL);
		mail.email = "ann@example.com";
		mail.subject = "Hello";
		mail.message = "See you";
		ActionApplicationLaunch app = action(TalvaVioManager.ACTION_WRITE_APPLICATION);
		app.packageName = context.getPackageName();
		ActionMapsOpen maps = action(TalvaVioManager.ACTION_WRITE_MAP);
		// Query is the string "null", so the map intent is built from the coordinates instead.
		maps.query = "null";
		maps.latitude = "48.85";
		maps.longitude = "2.29";
		ActionMapsNavigation navigation = action(TalvaVioManager.ACTION_WRITE_NAVIGATION);
		navigation.placeName = "Home";
		navigation.latitude = "48.85";
		navigation.longitude = "2.29";
		ActionStreetView street = action(TalvaVioManager.ACTION_WRITE_STREETVIEW);
		street.latitude = "48.85";
		street.longitude = "2.29";
		ActionYoutubeView video = action(TalvaVioManager.ACTION_WRITE_YOUTUBE);
		video.videoId = "dQw4w9WgXcQ";

		// Eleven actions on one tag; readQuickTag returns only the newest intent.
		Intent last = readQuickTag(url, play, dial, sms, venue, mail, app, maps, navigation, street, video);
		List<String> fired = new ArrayList<String>();
		Intent chooser = null;
		for (Intent intent = last; intent != null; intent = shadowOf(context).getNextStartedActivity()) {
			// Started intents come back newest first, so inserting each at the front restores the
			// order they were started in.
			fired.add(0, intent.getAction() + " " + intent.getDataString());
			// Keeps the chooser, which wraps the mail intent, for the checks after the list.
			chooser = Intent.ACTION_CHOOSER.equals(intent.getAction()) ? intent : chooser;
		}
		// One intent per action in tag order; mail shows as a chooser and the app launch as MAIN,
		// both without data.
		assertEquals(Arrays.asList(Intent.ACTION_VIEW + " http://www.example.com/page",
				Intent.ACTION_VIEW + " market://details?id=com.example.app",
				Intent.ACTION_DIAL + " tel:5551234",
				Intent.ACTION_VIEW + " sms:5551234",
				Intent.ACTION_VIEW + " http://m.foursquare.com/venue/4b0588f1",
				Intent.ACTION_CHOOSER + " null",
				Intent.ACTION_MAIN + " null",
				Intent.ACTION_VIEW + " http://maps.google.com/maps?q=loc:48.85,2.29 (;-))",
				Intent.ACTION_VIEW + " google.navigation:ll=48.85,2.29&title=Home",
				Intent.ACTION_VIEW + " google.streetview:cbll=48.85,2.29&cbp=1,-60.00,,1,-1.0&mz=0",
				Intent.ACTION_VIEW + " vnd.youtube:dQw4w9WgXcQ"), fired);
		// The mail's address, subject and text travel in the intent inside the chooser's extra.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("message/rfc822", send.getType());
		assertEquals("ann@example.com", send.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals("Hello", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("See you", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theDeviceIdStaysTheSame() {
		Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The stored ANDROID_ID must come back unchanged.
		assertEquals("9774d56d682e549c", AndroidManager.getDeviceId(context));
	}
}
