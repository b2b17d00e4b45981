/*
 * Drives the login, signup, profile and cloud-tag screens under Robolectric and checks each
 * request's effect on a local server. Before each test the server starts on a free port, and its
 * address goes into the system property the requests are built from. Each test acts through the UI
 * helpers (submit, logIn, editProfile, writeCloudTag) and then polls with waitUntil, because
 * replies arrive on other threads. It then reads the server's state directly with synchronous
 * ConnectionManager calls (signUp, authenticate, actionsOf). Failures come from removing the
 * active network, using a stale key, pointing at a stopped port or using a malformed address.
 */
package com.talvavio.library.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.nfc.NdefMessage;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.common.User;
import com.talvavio.library.common.UserManager;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.nfc.action.ActionUrlView;
import com.talvavio.library.ui.activity.CreateTagActivity;
import com.talvavio.library.ui.activity.LoginActivity;
import com.talvavio.library.ui.activity.ProfileActivity;
import com.talvavio.library.ui.activity.TagCloudActionDiscoveredActivity;
import com.talvavio.library.ui.activity.WriteTagActivity;
import com.talvavio.nfc.ndef.NfcNdefMessageManager;
import com.talvavio.nfc.utils.Utils;
import com.talvavio.stubs.nfc.TagDevice;
import com.talvavio.stubs.server.Server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPhoneWindow;
import org.robolectric.shadows.ShadowToast;

/** The web service jobs as a user runs them, against the stand-in server on a loopback port. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceJobsTest {

	/**
	 * The password is six characters. The signup test shows that a five-character password fails
	 * the length check, so this value must stay long enough to pass it.
	 */
	private static final String PASSWORD = "secret1";
	private static final String URL = "http://example.org/page";
	/**
	 * submit pairs these ids with its values by position. Callers therefore pass first name, last
	 * name, email, password and repeated password in this order.
	 */
	private static final int[] SIGNUP_FIELDS = {R.id.firstname, R.id.lastname, R.id.user, R.id.password, R.id.repeatpassword};

	private final Context mContext = RuntimeEnvironment.getApplication();
	private Server mServer;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, and baseUrl then reports the address it
		// bound.
		mServer = Server.start(0);
		// Tests that overwrite this property to reach a dead or malformed address rely on
		// stopServer clearing it afterwards.
		System.setProperty(ConnectionConstants.API_URL_BASE_PROPERTY, mServer.baseUrl());
		// The Session outlives each test
		Session.getInstance().setIsQuickActionTag(true);
	}

	@After
	public void stopServer() {
		mServer.stop();
		// Clearing the property keeps an address set by one test from reaching the next.
		System.clearProperty(ConnectionConstants.API_URL_BASE_PROPERTY);
	}

	@Test
	public void signUpChecksTheFieldsThenCreatesTheAccountAndLogsIn() throws Exception {
		// setup() takes the activity through create, start and resume, so its views and pager
		// fragments exist.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The tab is found by its label through find; if no view shows that text, find returns
		// null and the click throws.
		clickText(login, login.getString(R.string.tab_signup));
		// Position 1 of the pager holds the signup form.
		View form = page(login, 1);
		assertEquals(1, ((ViewPager) login.findViewById(R.id.pager)).getCurrentItem());

		// Each of the four invalid submissions breaks exactly one field, and the assertion after
		// it reads that field's error. For example, an empty first name is the only fault in this
		// first submission.
		submit(form, SIGNUP_FIELDS, R.id.signup, "", "Doe", "ann@example.org", PASSWORD, PASSWORD);
		assertEquals(login.getString(R.string.data_validation_msg_empty_field), error(form, R.id.firstname));
		submit(form, SIGNUP_FIELDS, R.id.signup, "Ann", "Doe", "ann@", PASSWORD, PASSWORD);
		assertEquals(login.getString(R.string.data_validation_msg_not_valid_email), error(form, R.id.user));
		submit(form, SIGNUP_FIELDS, R.id.signup, "Ann", "Doe", "ann@example.org", "12345", "12345");
		assertEquals(login.getString(R.string.data_validation_msg_field_lenght), error(form, R.id.password));
		submit(form, SIGNUP_FIELDS, R.id.signup, "Ann", "Doe", "ann@example.org", PASSWORD, "secret2");
		assertEquals(login.getString(R.string.data_validation_msg_no_equals_password), error(form, R.id.repeatpassword));
		// None of the invalid submissions may close the screen or reach the server.
		assertFalse(login.isFinishing());

		submit(form, SIGNUP_FIELDS, R.id.signup, "Ann", "Doe", "ann@example.org", PASSWORD, PASSWORD);
		// The request completes off the main thread, so the test polls until the screen finishes
		// instead of asserting at once.
		waitUntil(login::isFinishing);
		assertEquals(LoginActivity.ACTIVITY_RESULT_CODE_SIGNUP_OK, shadowOf(login).getResultCode());
		User user = UserManager.getUser(login);
		assertEquals("ann@example.org", user.username);
		assertEquals("Ann", user.firstName);
		// Authenticating afresh with the same credentials must return the key stored locally,
		// which shows the server holds the account the UI created.
		assertEquals(user.key, authenticate("ann@example.org", PASSWORD).key);
	}

	@Test
	public void logInRefusesAWrongPasswordAndReturnsLoggedInWithTheRightOne() throws Exception {
		// The account is created through the helper, so only the login path runs through the UI.
		signUp("bob@example.org");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		logIn(login, "bob@example.org", "wrong1");
		// The refusal shows up as text somewhere in the window, so the test waits until a TextView
		// with that string exists.
		waitUntil(() -> shows(login, login.getString(R.string.text_account_login_unsucess)));
		assertFalse(UserManager.isLogged(login));
		assertFalse(login.isFinishing());

		// The same activity is reused after the failed attempt, which shows it stays usable.
		logIn(login, "bob@example.org", PASSWORD);
		waitUntil(login::isFinishing);
		assertEquals(LoginActivity.ACTIVITY_RESULT_CODE_LOGIN_OK, shadowOf(login).getResultCode());
		assertEquals("bob@example.org", UserManager.getUser(login).username);
	}

	@Test
	public void profileSendsTheEditedNamesSignedAndLogOutOpensLogin() throws Exception {
		// The local user is the one the server returned, so the profile update is signed with a
		// key the server holds.
		UserManager.login(mContext, signUp("cy@example.org"));
		CreateTagActivity home = home();
		home.toggle();
		home.findViewById(R.id.btn_me).performClick();
		// next asserts that the click started ProfileActivity and hands back that intent, so the
		// profile is built exactly as home launched it.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next(home, ProfileActivity.class)).setup().get();

		editProfile(profile, "Cyd", "Moe");
		waitUntil(() -> shows(profile, profile.getString(R.string.text_account_update_sucess)));
		assertEquals("Cyd", UserManager.getUser(profile).firstName);
		// The server copy is checked by authenticating again, not only the local copy.
		assertEquals("Moe", authenticate("cy@example.org", PASSWORD).lastName);

		// Menu item 3 is the log-out entry, as the assertions that follow show.
		shadowOf(profile).clickMenuItem(3);
		assertFalse(UserManager.isLogged(profile));
		assertNull(UserManager.getUser(profile));
		// next also asserts that LoginActivity was the activity started.
		next(profile, LoginActivity.class);
		assertTrue(profile.isFinishing());
	}

	@Test
	public void cloudTagAsksForLoginThenWritesTheTagAndPutsItsActions() throws Exception {
		// The account exists only on the server, with no local login, so writing must first ask
		// for a login.
		signUp("dee@example.org");
		CreateTagActivity quickHome = home();
		quickHome.toggle();
		quickHome.findViewById(R.id.btn_create_cloud).performClick();
		CreateTagActivity home = Robolectric.buildActivity(CreateTagActivity.class, next(quickHome, CreateTagActivity.class)).setup().get();
		// Menu item 1 opens the add-action request. The test answers it the way the action list
		// does: it places the action in Session and returns the success code.
		shadowOf(home).clickMenuItem(1);
		Session.getInstance().setCurrentNfcQuickaction(urlAction());
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent, R.string.result_code_success_add_action_to_tag, null);

		// With no user logged in, the write click starts LoginActivity for a result instead of the
		// writer.
		home.findViewById(R.id.write).performClick();
		Intent loginIntent = shadowOf(home).getNextStartedActivityForResult().intent;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
		logIn(login, "dee@example.org", PASSWORD);
		waitUntil(login::isFinishing);
		// The login screen's result code is forwarded to home, and home then starts
		// WriteTagActivity.
		shadowOf(home).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);

		ActivityController<WriteTagActivity> writer = Robolectric.buildActivity(WriteTagActivity.class, next(home, WriteTagActivity.class)).setup();
		TagDevice device = TagDevice.ndef(256, null);
		// The tag reaches the already resumed writer as a new intent.
		writer.newIntent(device.tagDiscovered());
		waitUntil(writer.get()::isFinishing);
		// The tag's first record is the cloud-action URI and not the actions themselves, which
		// stay on the server.
		assertEquals(mContext.getString(R.string.application_cloud_action_uri), device.message().getRecords()[0].toUri().toString());
		// The server keys the stored actions by the tag id in hex, so they are read back with a
		// GET on /api/tags/ followed by that hex string.
		List<NfcQuickAction> stored = actionsOf(Utils.bytesToHex(device.tag().getId()));
		assertEquals(URL, ((ActionUrlView) stored.get(0)).url);
	}

	@Test
	public void cloudTagRunsTheStoredActionsOrSaysItHasNone() throws Exception {
		// Logging in with the server's own user lets the writer send the actions without a login
		// prompt.
		UserManager.login(mContext, signUp("eve@example.org"));
		TagDevice device = TagDevice.ndef(256, null);
		WriteTagActivity writer = writeCloudTag(device);
		waitUntil(writer::isFinishing);

		// Reading the written tag makes the screen fetch its actions and start an ACTION_VIEW for
		// the stored URL.
		Activity reader = Robolectric.buildActivity(TagCloudActionDiscoveredActivity.class, device.ndefDiscovered()).setup().get();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity below still
		// returns it.
		waitUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
		Intent view = shadowOf(reader).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(URL, view.getDataString());

		// This tag carries only the cloud message and was never stored on the server, so the
		// reader finds no actions and shows a toast.
		Robolectric.buildActivity(TagCloudActionDiscoveredActivity.class, TagDevice.ndef(256, cloudMessage()).ndefDiscovered()).setup();
		waitUntil(() -> mContext.getString(R.string.text_nfc_error_no_actions).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@Config(shadows = WebServiceJobsTest.SpinnerShadow.class)
	public void withoutNetworkEachJobSaysSo() throws Exception {
		// A null active network is the no-network case every screen must report.
		shadowOf((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		String noNetwork = mContext.getString(R.string.error_message_connection_no_network);

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "fay@example.org", PASSWORD);
		waitUntil(() -> shows(login, noNetwork));
		// One second of main-looper time lets the loading view fade out; an alpha of 0 means it is
		// hidden.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(0f, login.findViewById(R.id.loading).getAlpha(), 0f);
		// A second LoginActivity is built for signup. page finds the signup form by its pager tag
		// without selecting the tab.
		LoginActivity signup = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(page(signup, 1), SIGNUP_FIELDS, R.id.signup, "Fay", "Doe", "fay@example.org", PASSWORD, PASSWORD);
		waitUntil(() -> shows(signup, noNetwork));

		// A local user is invented here because no request can reach the server anyway.
		UserManager.login(mContext, new User(1L, "fay@example.org", "key", "Fay", "Doe"));
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		editProfile(profile, "Fae", "Doe");
		waitUntil(() -> shows(profile, noNetwork));

		// shown is static, so entries left by earlier screens are cleared before the writer's
		// toggles are recorded.
		SpinnerShadow.shown.clear();
		WriteTagActivity writer = writeCloudTag(TagDevice.ndef(256, null));
		waitUntil(() -> shows(writer, noNetwork));
		// The writer turned the spinner on once and then off once.
		assertEquals(Arrays.asList(true, false), SpinnerShadow.shown);

		Robolectric.buildActivity(TagCloudActionDiscoveredActivity.class, TagDevice.ndef(256, cloudMessage()).ndefDiscovered()).setup();
		// The toast is read straight after setup without waiting, so the reader reports the
		// missing network before setup returns.
		assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedOrFailedRequestsShowTheConnectionError() throws Exception {
		String error = mContext.getString(R.string.error_message_connection_exception);
		// The account already exists, so the UI signup for the same email is refused with the
		// connection error.
		User user = signUp("gus@example.org");
		LoginActivity signup = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(page(signup, 1), SIGNUP_FIELDS, R.id.signup, "Gus", "Doe", "gus@example.org", PASSWORD, PASSWORD);
		waitUntil(() -> shows(signup, error));
		assertFalse(UserManager.isLogged(signup));

		// Signed with a key the server does not hold
		UserManager.login(mContext, new User(user.id, user.username, "stale", "First", "Last"));
		// The profile update is signed with the stale key, so the server rejects it.
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		editProfile(profile, "Gil", "Doe");
		waitUntil(() -> shows(profile, error));
		// The local and server first names both stay at the First set by the signUp helper, so a
		// refused update changes neither.
		assertEquals("First", UserManager.getUser(profile).firstName);
		assertEquals("First", authenticate("gus@example.org", PASSWORD).firstName);
		TagDevice device = TagDevice.ndef(256, null);
		// The cloud write is also signed with the stale key, so the writer stays open and the
		// server stores no actions for the tag.
		WriteTagActivity writer = writeCloudTag(device);
		waitUntil(() -> shows(writer, error));
		assertFalse(writer.isFinishing());
		assertTrue(actionsOf(Utils.bytesToHex(device.tag().getId())).isEmpty());

		// No server there any more
		Server gone = Server.start(0);
		// Starting and stopping a server yields an address where nothing listens any more.
		gone.stop();
		System.setProperty(ConnectionConstants.API_URL_BASE_PROPERTY, gone.baseUrl());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "gus@example.org", PASSWORD);
		// Login shows the connection error behind a "0: " prefix here, unlike the other screens.
		waitUntil(() -> shows(login, "0: " + error));
		assertFalse(login.isFinishing());
		Robolectric.buildActivity(TagCloudActionDiscoveredActivity.class, TagDevice.ndef(256, cloudMessage()).ndefDiscovered()).setup();
		waitUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	@Config(shadows = WebServiceJobsTest.SpinnerShadow.class)
	public void aMalformedServiceAddressSaysSoAndEndsTheSpinner() throws Exception {
		// "nowhere" has no scheme or host, so no request address can be built from it.
		System.setProperty(ConnectionConstants.API_URL_BASE_PROPERTY, "nowhere");
		String invalid = mContext.getString(R.string.error_message_connection_invalid);
		SpinnerShadow.shown.clear();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		logIn(login, "hal@example.org", PASSWORD);
		waitUntil(() -> shows(login, invalid));
		LoginActivity signup = Robolectric.buildActivity(LoginActivity.class).setup().get();
		submit(page(signup, 1), SIGNUP_FIELDS, R.id.signup, "Hal", "Doe", "hal@example.org", PASSWORD, PASSWORD);
		waitUntil(() -> shows(signup, invalid));
		UserManager.login(mContext, new User(1L, "hal@example.org", "key", "Hal", "Doe"));
		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
		editProfile(profile, "Hali", "Doe");
		waitUntil(() -> shows(profile, invalid));
		// Each of the three screens turned the spinner on and then off, giving three on/off pairs
		// in call order.
		assertEquals(Arrays.asList(true, false, true, false, true, false), SpinnerShadow.shown);
	}

	// A new account, made as SignupFragment makes it.
	private User signUp(String email) throws Exception {
		// The signup POST is sent synchronously and bypasses the UI. "reader" is passed as the
		// first parameter as it stands.
		ConnectionManager connection = ConnectionManager.createPOST(mServer.baseUrl() + ConnectionConstants.API_URL_PATH_USER_SIGNUP);
		connection.addJsonBody(JsonManager.buildCreateAccountParameters("reader", "First", "Last", email, PASSWORD));
		// getUserFromJson gives null for an unsuccessful or incomplete reply, so a refused signup
		// returns null here.
		return JsonManager.getUserFromJson(connection.requestSyncCall());
	}

	private User authenticate(String email, String password) throws Exception {
		// Authentication with the given credentials serves as the tests' read of the server's copy
		// of an account.
		ConnectionManager connection = ConnectionManager.createPOST(mServer.baseUrl() + ConnectionConstants.API_URL_PATH_USER_AUTHENTICATE);
		connection.addJsonBody(JsonManager.buildLoginAccountParameters("reader", email, password));
		return JsonManager.getUserFromJson(connection.requestSyncCall());
	}

	private List<NfcQuickAction> actionsOf(String tagId) throws Exception {
		// The actions stored for a tag come back from a GET on /api/tags/ plus the hex tag id,
		// parsed with the app context.
		return JsonManager.getActionListFromJson(mContext, ConnectionManager.createGET(mServer.baseUrl() + "/api/tags/" + tagId).requestSyncCall());
	}

	private NfcQuickAction urlAction() {
		// The cast holds because ACTION_WRITE_URL creates an ActionUrlView.
		ActionUrlView action = (ActionUrlView) TalvaVioManager.createQuickAction(mContext, TalvaVioManager.ACTION_WRITE_URL);
		action.url = URL;
		return action;
	}

	private NdefMessage cloudMessage() {
		// The message holds the cloud-action URI and the application package, with no actions,
		// just as a written cloud tag carries.
		return NfcNdefMessageManager.buildEmptyNdefMessageWithApplicationRecord(
				mContext.getString(R.string.application_cloud_action_uri), mContext.getString(R.string.application_package));
	}

	// WriteTagActivity as home starts it for a cloud tag of one action, the tag held to the phone.
	private WriteTagActivity writeCloudTag(TagDevice device) {
		// The false flag switches Session to a cloud tag. startServer sets it back to true before
		// every test.
		Session.getInstance().setIsQuickActionTag(false);
		// Exactly one URL action goes into the writer's list.
		Session.getInstance().setCurrentNfcQuickactionList(Collections.singletonList(urlAction()));
		ActivityController<WriteTagActivity> writer = Robolectric.buildActivity(WriteTagActivity.class,
				WriteTagActivity.getCallingIntent(mContext, false, false)).setup();
		// The tag reaches the writer as a new intent after setup, as a phone would deliver it.
		return writer.newIntent(device.tagDiscovered()).get();
	}

	private CreateTagActivity home() {
		return Robolectric.buildActivity(CreateTagActivity.class,
				CreateTagActivity.getCallingIntent(mContext, CreateTagActivity.SLIDE_MENU_MODE_CLOSED)).setup().get();
	}

	private static Intent next(Activity activity, Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent from the queue, so each call checks the next
		// launch in order.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static void logIn(LoginActivity login, String email, String password) {
		// Page 0 is the login form: email, then password, then the login button.
		submit(page(login, 0), new int[] {R.id.user, R.id.password}, R.id.login, email, password);
	}

	private static void editProfile(ProfileActivity profile, String firstName, String lastName) {
		// Menu item 2 opens the editing mode in which the name fields take input.
		shadowOf(profile).clickMenuItem(2);
		((EditText) profile.findViewById(R.id.firstname)).setText(firstName);
		((EditText) profile.findViewById(R.id.lastname)).setText(lastName);
		// The action mode's Done item (a TextView; the mode's close button, also "Done", is not)
		find(profile.getWindow().getDecorView(), TextView.class, profile.getString(R.string.action_mode_menu_done)).performClick();
	}

	private static View page(LoginActivity login, int position) {
		// A FragmentPagerAdapter tags its pages "android:switcher:<pager id>:<position>", which is
		// how the form fragment is found.
		return login.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position).getView();
	}

	/**
	 * values needs at least as many entries as fields; extra values are ignored, and too few throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static void submit(View form, int[] fields, int button, String... values) {
		for (int i = 0; i < fields.length; i++) {
			((EditText) form.findViewById(fields[i])).setText(values[i]);
		}
		form.findViewById(button).performClick();
	}

	private static String error(View form, int field) {
		// The field must carry an error, because toString on a null error throws.
		return ((EditText) form.findViewById(field)).getError().toString();
	}

	private static void clickText(Activity activity, String text) {
		// If no view shows the text, find returns null and the click throws NullPointerException.
		find(activity.getWindow().getDecorView(), View.class, text).performClick();
	}

	private static boolean shows(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), TextView.class, text) != null;
	}

	// The first view of the type showing the text, as its text or its description.
	private static View find(View view, Class<? extends View> type, String text) {
		// A view matches when it is of the requested type and shows the text either as its content
		// description or, for a TextView, as its text.
		if (type.isInstance(view) && (text.equals(String.valueOf(view.getContentDescription()))
				|| view instanceof TextView && text.equals(String.valueOf(((TextView) view).getText())))) {
			return view;
		}
		// The search is depth-first: a parent is tested before its children, and children are
		// visited in index order, so the first match in that order wins.
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type, text);
				if (found != null) {
					return found;
				}
			}
		}
		// null tells shows that the text is absent.
		return null;
	}

	/** Keeps what the screens make of the action bar's spinner, which the platform's bar no longer draws. */
	@Implements(className = "com.android.internal.policy.PhoneWindow")
	public static class SpinnerShadow extends ShadowPhoneWindow {
		/**
		 * The list is static and persists across tests, so tests clear it before the screens they
		 * record.
		 */
		static final List<Boolean> shown = new ArrayList<Boolean>();

		@Implementation
		protected void setFeatureInt(int featureId, int value) {
			// Only the indeterminate-progress feature is recorded; every other feature call is
			// dropped.
			if (featureId == Window.FEATURE_INDETERMINATE_PROGRESS) {
				// The entry is true for PROGRESS_VISIBILITY_ON and false for any other value, such
				// as the off call.
				shown.add(value == Window.PROGRESS_VISIBILITY_ON);
			}
		}
	}

	// The app answers on other threads: idle the main looper until the condition holds.
	static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// After 10 seconds without the condition holding, the assertion fails with "timed out".
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < deadline);
			// The sleep gives the request threads time to run. Idling the looper then delivers
			// whatever they posted back to the main thread.
			Thread.sleep(10);
			ShadowLooper.idleMainLooper();
		}
	}
}
