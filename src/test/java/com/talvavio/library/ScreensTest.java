/*
 * Robolectric tests that drive whole screens through their clicks, menus and keys, then check the
 * intents they start, the views they show and the notifications they post. Tag reads are simulated
 * by readQuickTag, which builds a message with the same NfcNdefMessageManager builder the writer
 * uses and starts TagQuickActionDiscoveredActivity with it. Sound playback is observed through the
 * SoundPoolShadow from QuickTagTest, and the mail checks share assertMailWithVersionAndDevice.
 */
package com.talvavio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.nfc.NdefRecord;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavio.library.common.UserManager;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.QuickTagTest;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.nfc.action.ActionPhoneNumberDial;
import com.talvavio.library.nfc.action.ActionUrlView;
import com.talvavio.library.os.UserPreferencesManager;
import com.talvavio.library.ui.activity.AppInfoActivity;
import com.talvavio.library.ui.activity.CreateTagActivity;
import com.talvavio.library.ui.activity.FeaturesActivity;
import com.talvavio.library.ui.activity.FlomioStoreActivity;
import com.talvavio.library.ui.activity.LoginActivity;
import com.talvavio.library.ui.activity.PreferencesActivity;
import com.talvavio.library.ui.activity.ProfileActivity;
import com.talvavio.library.ui.activity.ReadTagActivity;
import com.talvavio.library.ui.activity.TagQuickActionDiscoveredActivity;
import com.talvavio.library.ui.activity.TagUtilsActivity;
import com.talvavio.nfc.ndef.NfcNdefMessageManager;
import com.talvavio.stubs.nfc.TagDevice;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.android10.nfcutils.ui.SplashActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/**
 * The SoundPoolShadow records the last SoundPool, which the preference test uses to see whether a
 * tag read played its sound.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickTagTest.SoundPoolShadow.class)
public class ScreensTest {

	/**
	 * The application context, used for preferences, system services and resource strings.
	 */
	private final Context mContext = RuntimeEnvironment.getApplication();

	/**
	 * Walks every side-menu entry and checks the menu has closed, which screen opens, and that the
	 * opened screen survives setup.
	 */
	@Test
	public void sideMenuEntriesOpenTheirScreensOnceTheMenuHasClosed() {
		ReadTagActivity screen = Robolectric.buildActivity(ReadTagActivity.class).setup().get();
		// Entries and screens pair by index; the first two both open CreateTagActivity and differ
		// only in the quick-tag extra.
		int[] entries = {R.id.btn_create_quick, R.id.btn_create_cloud, R.id.btn_tag_utilities, R.id.btn_flomio_store,
				R.id.btn_me, R.id.settings, R.id.info};
		List<Class<? extends Activity>> screens = Arrays.asList(CreateTagActivity.class, CreateTagActivity.class,
				TagUtilsActivity.class, FlomioStoreActivity.class, LoginActivity.class, PreferencesActivity.class,
				AppInfoActivity.class);
		for (int i = 0; i < entries.length; i++) {
			// The menu is reopened before each click, so every entry is pressed from an open menu.
			screen.showBehind();
			screen.findViewById(entries[i]).performClick();
			assertFalse(screen.getSlidingMenu().isBehindShowing());
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens.get(i).getName(), started.getComponent().getClassName());
			// Index 0 is quick create and expects the extra true; index 1 is cloud create and
			// expects false.
			if (i < 2) {
				assertEquals(i == 0, started.getBooleanExtra("INTENT_EXTRA_DATA_IS_QUICK_TAG", false));
			}
			// A screen that finished during setup would show that it rejected the intent it was
			// given.
			assertFalse(Robolectric.buildActivity(screens.get(i), started).setup().get().isFinishing());
		}

		// After this login call the same Me entry must open ProfileActivity rather than the
		// LoginActivity seen in the loop.
		UserManager.login(mContext, null);
		screen.showBehind();
		screen.findViewById(R.id.btn_me).performClick();
		assertEquals(ProfileActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		// Each sliding screen carries the menu; its own entry just closes it.
		TagUtilsActivity utils = Robolectric.buildActivity(TagUtilsActivity.class).setup().get();
		utils.showBehind();
		utils.findViewById(R.id.btn_tag_utilities).performClick();
		assertFalse(utils.getSlidingMenu().isBehindShowing());
		assertNull(shadowOf(utils).getNextStartedActivity());

		// A long press on Back goes home, except on home itself.
		KeyEvent longBack = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 1);
		// True means the long press was consumed.
		assertTrue(utils.onKeyLongPress(KeyEvent.KEYCODE_BACK, longBack));
		Intent home = shadowOf(utils).getNextStartedActivity();
		assertEquals(CreateTagActivity.class.getName(), home.getComponent().getClassName());
		// Home opens with its menu closed, and CLEAR_TOP brings back an existing home rather than
		// stacking a new one.
		assertEquals(CreateTagActivity.SLIDE_MENU_MODE_CLOSED, home.getIntExtra("INTENT_EXTRA_DATA_SLIDE_MENU_MODE", 0));
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		CreateTagActivity homeScreen = Robolectric.buildActivity(CreateTagActivity.class, home).setup().get();
		// On home the long press is still consumed, but nothing is started.
		assertTrue(homeScreen.onKeyLongPress(KeyEvent.KEYCODE_BACK, longBack));
		assertNull(shadowOf(homeScreen).getNextStartedActivity());
	}

	/**
	 * Checks the store page load, refresh, WebView-first Back handling and the mail menu entry.
	 */
	@Test
	public void storeLoadsWithJavaScriptRefreshesWalksBackThenLeavesAndMails() {
		FlomioStoreActivity store = Robolectric.buildActivity(FlomioStoreActivity.class).setup().get();
		String storeUrl = store.getString(R.string.application_flomio_store_url);
		WebView web = (WebView) store.findViewById(R.id.container);
		assertEquals(storeUrl, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());

		// Two history entries leave the cart page current, so a refresh must reload the cart, not
		// the start URL.
		shadowOf(web).pushEntryToHistory(storeUrl);
		shadowOf(web).pushEntryToHistory(storeUrl + "cart");
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		// Menu item 2 is refresh; idling the looper runs the reload it posts.
		shadowOf(store).clickMenuItem(2);
		ShadowLooper.idleMainLooper();
		assertEquals(storeUrl + "cart", shadowOf(web).getLastLoadedUrl());

		// The first Back steps back in the WebView history and keeps the screen; the second, with
		// no history left, finishes it.
		pressBack(store);
		assertEquals(storeUrl, web.getUrl());
		assertFalse(store.isFinishing());
		pressBack(store);
		assertTrue(store.isFinishing());

		// Menu item 1 opens the mail composer with the shop subject.
		shadowOf(store).clickMenuItem(1);
		assertMailWithVersionAndDevice(store, R.string.app_social_info_email, "TalvaVio Shop");
	}

	/**
	 * Checks the error view and banner with no network, a retry through refresh, and the switch
	 * back on a page error.
	 */
	@Test
	public void storeShowsTheErrorViewWithoutNetworkOrOnAPageErrorAndRefreshRetries() {
		ConnectivityManager connectivity = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network NetUtils.isNetworkAvailable returns false, so the store shows the
		// error instead of loading.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		FlomioStoreActivity store = Robolectric.buildActivity(FlomioStoreActivity.class).setup().get();
		WebView web = (WebView) store.findViewById(R.id.container);
		View error = store.findViewById(R.id.error);
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertTrue(error.isShown());
		// Exactly one view in the window carries the no-network message.
		ArrayList<View> banner = new ArrayList<View>();
		store.getWindow().getDecorView().findViewsWithText(banner,
				store.getString(R.string.error_message_connection_no_network), View.FIND_VIEWS_WITH_TEXT);
		assertEquals(1, banner.size());

		// The saved network is restored so the refresh can load.
		shadowOf(connectivity).setActiveNetworkInfo(network);
		shadowOf(store).clickMenuItem(2);
		assertEquals(store.getString(R.string.application_flomio_store_url), shadowOf(web).getLastLoadedUrl());
		// Idling a second lets the fade between the error view and the page finish before alphas
		// are read.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0f, error.getAlpha(), 0f);
		assertEquals(1f, web.getAlpha(), 0f);

		// A page error reported through the WebView client must fade the error view back in and
		// hide the page.
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "host lookup", web.getUrl());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1f, error.getAlpha(), 0f);
		assertEquals(0f, web.getAlpha(), 0f);
	}

	/**
	 * Turns both preference switches on, reads a tag, then turns them off and reads again to show
	 * sound and notification follow them.
	 */
	@Test
	public void preferenceSwitchesAreStoredForTheTagReadAndChangeWhatItDoes() {
		PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class).setup().get();
		// Each click toggles a switch, so clicking the first two items turns both on, as the two
		// asserts confirm.
		shadowOf(settings.getListView()).performItemClick(0);
		shadowOf(settings.getListView()).performItemClick(1);
		assertTrue(UserPreferencesManager.shouldPlaySoundWhenTagRead(mContext));
		assertTrue(UserPreferencesManager.shouldShowNotificationWhenTagRead(mContext));
		NotificationManager notifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

		readQuickTag(urlAction("https://talvavio.example/on"));
		// Playback happens once the sound has loaded, so the load callback is fired by hand.
		QuickTagTest.SoundPoolShadow.last.notifyResourceLoaded(R.raw.tagsound, true);
		assertTrue(QuickTagTest.SoundPoolShadow.last.wasResourcePlayed(R.raw.tagsound));
		assertEquals(1, shadowOf(notifications).size());

		// Clicking the same items again turns both switches off.
		shadowOf(settings.getListView()).performItemClick(0);
		shadowOf(settings.getListView()).performItemClick(1);
		// Old notifications and the old SoundPool are cleared, so the second read is judged alone.
		notifications.cancelAll();
		QuickTagTest.SoundPoolShadow.last = null;
		readQuickTag(urlAction("https://talvavio.example/off"));
		// Still null means no SoundPool was created for this read.
		assertNull(QuickTagTest.SoundPoolShadow.last);
		assertEquals(0, shadowOf(notifications).size());
	}

	/**
	 * Two reads must leave one notification showing the second tag's actions, and tapping it must
	 * go through the splash.
	 */
	@Test
	public void aTagReadPostsOneNotificationListingItsActionsThatOpensTheAppThroughTheSplash() throws Exception {
		// The notification switch is set directly in the preferences, without the settings screen.
		PreferenceManager.getDefaultSharedPreferences(mContext).edit()
				.putBoolean(mContext.getString(R.string.preferences_name_tag_reading_notification_key), true).commit();
		NotificationManager notifications = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		ActionPhoneNumberDial dial = (ActionPhoneNumberDial) TalvaVioManager.createQuickAction(mContext,
				TalvaVioManager.ACTION_WRITE_CALL);
		dial.phoneNumber = "5551234";
		readQuickTag(urlAction("https://talvavio.example/first"), dial);
		// The first read held URL then Dial; the expected lines below, Dial, URL, URL, are the
		// second read's three actions in order, so the later read replaces the earlier one.
		readQuickTag(dial, urlAction("https://talvavio.example/second"), urlAction("https://talvavio.example/third"));

		assertEquals(1, shadowOf(notifications).size());
		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(mContext.getString(R.string.text_notification_title_quick_tag), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		CharSequence[] lines = notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES);
		assertEquals("[Dial, URL, URL]", Arrays.toString(lines));
		// The info text is the action count of that read: 3.
		assertEquals("3", notification.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());

		// Clearing first ensures the next started activity comes from the notification tap.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		notification.contentIntent.send();
		Intent tapped = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SplashActivity.class.getName(), tapped.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, tapped).setup().get();
		// In this fresh environment the splash picks the features tour over the home screen.
		assertEquals(FeaturesActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void appInfoOpensTheSocialPagesAndAFeedbackMail() {
		AppInfoActivity info = Robolectric.buildActivity(AppInfoActivity.class).setup().get();
		// Images and URL strings pair by index; each click must start ACTION_VIEW with that URL as
		// data.
		int[] images = {R.id.twitter, R.id.facebook, R.id.youtube};
		int[] urls = {R.string.app_social_twitter_url, R.string.app_social_facebook_url, R.string.app_social_youtube_url};
		for (int i = 0; i < images.length; i++) {
			info.findViewById(images[i]).performClick();
			Intent view = shadowOf(info).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, view.getAction());
			assertEquals(info.getString(urls[i]), view.getDataString());
		}

		info.findViewById(R.id.feedback).performClick();
		// The feedback link uses the same mail format as the store, with its own address and
		// subject.
		assertMailWithVersionAndDevice(info, R.string.app_social_feedback_email, "TalvaVio Feedback");
	}

	@Test
	public void featuresTourShowsThreePagesWithTheIndicatorFollowingAndInfoOpensAppInfo() {
		FeaturesActivity tour = Robolectric.buildActivity(FeaturesActivity.class).setup().get();
		ViewPager pager = (ViewPager) tour.findViewById(R.id.pager);
		View indicator = tour.findViewById(R.id.indicator);
		// The tour has three pages, checked one by one below for title, image and text.
		assertEquals(3, pager.getAdapter().getCount());
		int[][] pages = {
				{R.string.text_features_title_cloud_actions, R.drawable.img_feature_cloud_tag, R.string.text_features_description_cloud_actions},
				{R.string.text_features_title_quick_actions, R.drawable.img_feature_quick_tag, R.string.text_features_description_quick_actions},
				{R.string.text_features_title_sliding_menu, R.drawable.img_feature_side_menu, R.string.text_features_description_sliding_menu}};
		for (int i = 0; i < pages.length; i++) {
			// Jumping without smooth scrolling, then idling, lets the page-change listener update
			// the indicator before it is read.
			pager.setCurrentItem(i, false);
			ShadowLooper.idleMainLooper();
			// The indicator's private mCurrentPage field is read by reflection.
			assertEquals(i, (int) ReflectionHelpers.<Integer>getField(indicator, "mCurrentPage"));
			// instantiateItem returns the fragment the adapter holds for the page, whose view is
			// checked.
			View page = ((Fragment) pager.getAdapter().instantiateItem(pager, i)).getView();
			assertEquals(tour.getString(pages[i][0]), ((TextView) page.findViewById(R.id.title)).getText().toString());
			// The drawable is compared by the resource id it was created from.
			assertEquals(pages[i][1], shadowOf(((ImageView) page.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
			assertEquals(tour.getString(pages[i][2]), ((TextView) page.findViewById(R.id.text)).getText().toString());
		}

		// Menu item 1 on the tour opens app info.
		shadowOf(tour).clickMenuItem(1);
		assertEquals(AppInfoActivity.class.getName(), shadowOf(tour).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * A URL quick action made by the same factory the app uses, with its URL set.
	 */
	private ActionUrlView urlAction(String url) {
		ActionUrlView action = (ActionUrlView) TalvaVioManager.createQuickAction(mContext, TalvaVioManager.ACTION_WRITE_URL);
		action.url = url;
		return action;
	}

	/** A quick tag as the writer builds it, held to the phone. */
	private void readQuickTag(NfcQuickAction... actions) {
		List<NdefRecord> records = new ArrayList<NdefRecord>();
		for (NfcQuickAction action : actions) {
			records.add(action.buildNdefRecord());
		}
		// The message is a URI record, the action records in order, then the application record,
		// all from the app's own strings.
		TagDevice tag = TagDevice.ndef(1024, NfcNdefMessageManager.buildNdefMessageWithApplicationRecord(
				mContext.getString(R.string.application_quick_action_uri), records, mContext.getString(R.string.application_package)));
		// Starting the discovered screen with the NDEF intent runs the whole read: sound,
		// notification and actions.
		Robolectric.buildActivity(TagQuickActionDiscoveredActivity.class, tag.ndefDiscovered()).setup();
	}

	/** The mail composer the screen just opened: its address, subject, and the version and device body. */
	private static void assertMailWithVersionAndDevice(Activity screen, int address, String subject) {
		// The started intent wraps the mail intent in EXTRA_INTENT, so the composer's fields are
		// read from the inner one.
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(screen.getString(address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertEquals(subject, mail.getStringExtra(Intent.EXTRA_SUBJECT));
		// The body is the app name and version on one line, the device model and Android release
		// on the next, then a blank line.
		assertEquals("TalvaVio 1.0\n" + Build.MODEL + " running Android " + Build.VERSION.RELEASE + "\n\n",
				mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Both down and up are sent, since an activity acts on Back when the key is released.
	 */
	private static void pressBack(Activity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}
}
