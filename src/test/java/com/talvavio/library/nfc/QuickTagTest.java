/*
 * Drives quick-action tags through Robolectric screens: data screens fill actions, home collects
 * them, WriteTagActivity writes them to simulated tags, and the discovered-tag screen runs them.
 * action(index) fills a data screen from FORMS and takes the result from Session. home and add
 * answer home's add request as the action list does, writer clicks write, and present delivers a
 * tag through the foreground dispatch's pending intent as the platform would. setUp claims NFC
 * hardware and runs AsyncTasks inline, so screens load synchronously; SoundPoolShadow lets the
 * reading test complete the sound load.
 */
package com.talvavio.library.nfc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.SoundPool;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import com.talvavio.library.R;
import com.talvavio.library.common.AndroidApplication;
import com.talvavio.library.common.Session;
import com.talvavio.library.common.Statistic;
import com.talvavio.library.common.StatisticManager;
import com.talvavio.library.nfc.action.*;
import com.talvavio.library.ui.activity.*;
import com.talvavio.library.utility.Encrypter;
import com.talvavio.nfc.common.NfcTag;
import com.talvavio.nfc.ndef.NfcNdefRecordManager;
import com.talvavio.stubs.nfc.TagDevice;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Quick-action tags: home, action list, data screens, writing to a tag and reading it back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = QuickTagTest.SoundPoolShadow.class)
public class QuickTagTest {

	/** A valid form per registered action: action id, then field id and value pairs. */
	private static final Object[][] FORMS = {
			{"1", R.id.url, "http://example.com/menu?day=1"},
			{"2", R.id.url, "com.example.game"},
			{"3", R.id.number, "+34 600 111 222"},
			{"4", R.id.number, "600111222", R.id.message, "On my way"},
			{"6"},
			{"7", R.id.venue, "4b0588f1f964a520"},
			{"8", R.id.email, "ann@example.com", R.id.message, "See you"},
			{"11", R.id.pkg, "com.example.notes"},
			{"12", R.id.latitude, "40.4168", R.id.longitude, "-3.7038"},
			{"13", R.id.name, "Office", R.id.latitude, "51.5", R.id.longitude, "-0.12"},
			{"14", R.id.latitude, "48.8584", R.id.longitude, "2.2945"},
			{"15", R.id.video, "dQw4w9WgXcQ"},
			{"16", R.id.ssid, "HomeNet", R.id.password, "s3cret pass"},
			{"19", R.id.status, true},
			{"20", R.id.status, false},
			{"21", R.id.status, true}};

	/** A field spoiling an otherwise valid FORMS[index], and the message it must show. */
	private static final Object[][] SPOILED = {
			{0, R.id.url, "example dot com", R.string.data_validation_msg_not_valid_url},
			{1, R.id.url, "market://details?id=x", R.string.data_validation_msg_market_url_start_with_market},
			{2, R.id.number, "call me", R.string.data_validation_msg_not_numeric_field},
			{3, R.id.number, "call me", R.string.data_validation_msg_not_numeric_field},
			{6, R.id.email, "ann.example.com", R.string.data_validation_msg_not_valid_email},
			{6, R.id.message, "", R.string.data_validation_msg_empty_field},
			{8, R.id.longitude, "west", R.string.data_validation_msg_not_numeric_field},
			{9, R.id.latitude, "north", R.string.data_validation_msg_not_numeric_field},
			{10, R.id.longitude, "east", R.string.data_validation_msg_not_numeric_field},
			{12, R.id.password, "", R.string.data_validation_msg_empty_field}};

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		Session.init(context);
		// Without the NFC system feature, screens that need NFC would not find it.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// AsyncTasks run immediately on the calling thread, so a screen's background loading is
		// done when setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// last is static, so it is reset to keep a pool from an earlier test out of this one.
		SoundPoolShadow.last = null;
	}

	@Test
	public void homeAddsActionsThroughListAndDataScreenAndRemovesThem() {
		// Turned once first: the recreated home keeps its title, adds, ticks and deletes.
		CreateTagActivity home = Robolectric.buildActivity(CreateTagActivity.class,
				CreateTagActivity.getCallingIntent(context, CreateTagActivity.SLIDE_MENU_MODE_CLOSED)).setup().recreate().get();
		// The title must survive the recreate() call above.
		assertEquals(context.getString(R.string.activity_title_create_quick_tag), home.getSupportActionBar().getTitle());
		click(home, R.string.action_bar_add_quick_action);
		IntentForResult toList = shadowOf(home).getNextStartedActivityForResult();
		AddActionActivity list = Robolectric.buildActivity(AddActionActivity.class, toList.intent).setup().get();
		ListView rows = (ListView) list.findViewById(android.R.id.list);
		// The mail action's row is searched for by type, so the test does not rely on row order.
		// If no row matches, getItem eventually throws.
		int mail = 0;
		while (!(rows.getAdapter().getItem(mail) instanceof ActionMailCompose)) {
			mail++;
		}
		shadowOf(rows).performItemClick(mail);
		IntentForResult toData = shadowOf(list).getNextStartedActivityForResult();
		ActionDataActivity data = Robolectric.buildActivity(ActionDataActivity.class, toData.intent).setup().get();
		// FORMS[6] is the form for action id 8, the mail action.
		fill(data, FORMS[6]);
		data.findViewById(R.id.ok).performClick();
		// The data screen's result goes to the list, which finishes and passes its own result on
		// to home.
		shadowOf(list).receiveResult(toData.intent, shadowOf(data).getResultCode(), null);
		assertTrue(list.isFinishing());
		shadowOf(home).receiveResult(toList.intent, shadowOf(list).getResultCode(), null);
		// Action id 6 has no fields and is added directly; it appears below as the flashlight
		// action.
		ListView actions = add(home, TalvaVioManager.createQuickAction(context, "6"));
		assertEquals("ann@example.com", ((ActionMailCompose) actions.getAdapter().getItem(0)).email);
		// The mail action added through the screens is first, and the flashlight action makes the
		// count 2.
		assertEquals(2, actions.getAdapter().getCount());

		// The list rows exist only after a layout pass, which idling the main looper runs.
		ShadowLooper.idleMainLooper();
		// Ticking a row's status selects it, and while a row is selected the write button is
		// disabled.
		actions.getChildAt(0).findViewById(R.id.status).performClick();
		assertFalse(home.findViewById(R.id.write).isEnabled());
		// Delete removes the selected mail action, leaving only the flashlight, and write is
		// enabled again.
		click(home, R.string.action_bar_delete_action);
		assertEquals(1, actions.getAdapter().getCount());
		assertTrue(actions.getAdapter().getItem(0) instanceof ActionFlashLight);
		assertTrue(home.findViewById(R.id.write).isEnabled());
		shadowOf(home).clickMenuItem(2); // Clear Tag, in the overflow
		assertEquals(0, actions.getAdapter().getCount());
	}

	@Test
	public void dataScreenCancelReturnsWithoutTheData() {
		ActionDataActivity data = dataScreen("1");
		fill(data, FORMS[0]);
		// Cancel must return the cancel code and leave the action in Session unfilled, so its url
		// stays null.
		data.findViewById(R.id.cancel).performClick();
		assertTrue(data.isFinishing());
		assertEquals(R.string.result_code_cancel_add_action_to_tag, shadowOf(data).getResultCode());
		assertNull(((ActionUrlView) Session.getInstance().getCurrentNfcQuickaction()).url);
	}

	@Test
	public void pickApplicationHandsTheChosenPackageBackIntoTheField() {
		PackageInfo notes = new PackageInfo();
		notes.packageName = "com.example.notes";
		// The installed package gives the picker a known row to find.
		shadowOf(context.getPackageManager()).installPackage(notes);
		// Action id 11 is the application-launch action with the pick button.
		Session.getInstance().setCurrentNfcQuickaction(TalvaVioManager.createQuickAction(context, "11"));
		ActivityController<ActionDataActivity> dataScreen = Robolectric.buildActivity(ActionDataActivity.class,
				ActionDataActivity.getCallingIntent(context)).setup();
		dataScreen.get().findViewById(R.id.btnPick).performClick();
		IntentForResult toPicker = shadowOf(dataScreen.get()).getNextStartedActivityForResult();
		// The data screen turns while the picker is open; a first picker is left while its list loads
		ActionDataActivity data = dataScreen.recreate().get();
		List<Runnable> loads = new ArrayList<Runnable>();
		// Loads are queued and run only after the first picker has been destroyed, so they
		// complete for a screen that is gone.
		ShadowPausedAsyncTask.overrideExecutor(loads::add);
		Robolectric.buildActivity(PickApplicationActivity.class, toPicker.intent).setup().pause().stop().destroy();
		loads.forEach(Runnable::run);
		ShadowLooper.idleMainLooper();
		// Inline execution is restored so the second picker loads synchronously.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PickApplicationActivity picker = Robolectric.buildActivity(PickApplicationActivity.class, toPicker.intent).setup().get();
		// Idling delivers the finished load to the list on the main thread.
		ShadowLooper.idleMainLooper();
		ListView apps = (ListView) picker.findViewById(android.R.id.list);
		int row = 0;
		while (!((AndroidApplication) apps.getAdapter().getItem(row)).appPackageName.equals("com.example.notes")) {
			row++;
		}
		shadowOf(apps).performItemClick(row);
		assertTrue(picker.isFinishing());
		// The saved request code is passed back to the recreated data screen together with the
		// picker's result intent.
		shadowOf(data).callOnActivityResult(toPicker.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		data.findViewById(R.id.ok).performClick();
		assertEquals("com.example.notes", ((ActionApplicationLaunch) Session.getInstance().getCurrentNfcQuickaction()).packageName);
	}

	@Test
	public void writingPutsUriActionsAndApplicationRecordsOnTheTag() {
		NfcQuickAction url = action(0);
		// FORMS[0] is the URL action and FORMS[2] the phone dial action.
		NfcQuickAction dial = action(2);
		ActivityController<WriteTagActivity> writer = writer(home(url, dial), false);
		// This device comes from TagDevice.blank, while most tests use TagDevice.ndef.
		TagDevice device = TagDevice.blank(512);
		present(writer, device);

		NdefRecord[] records = device.message().getRecords();
		// Four records: the quick-action URI, one record for each of the two actions in order, and
		// the application record.
		assertEquals(4, records.length);
		assertEquals(Uri.parse("http://quick.tag.talvavio.com"), records[0].toUri());
		// Each action record's payload, trimmed, equals that action's getParameters string.
		assertEquals(url.getParameters(), new String(records[1].getPayload()).trim());
		assertEquals(dial.getParameters(), new String(records[2].getPayload()).trim());
		assertEquals(NdefRecord.createApplicationRecord("com.talvavio.library"), records[3]);
		// The tag stays writable unless read-only was ticked on home.
		assertFalse(device.isReadOnly());
		assertTrue(writer.get().isFinishing());
		// Exactly one toast, the write confirmation, is shown.
		assertEquals(1, ShadowToast.shownToastCount());
		Statistic statistic = StatisticManager.getStatistics(context);
		assertEquals(1L, (long) statistic.tagsQuickCreated);
		assertEquals(2L, (long) statistic.actionsQuickWritten);
	}

	@Test
	public void readingRunsTheActionsInOrderWithTheirDelaysSoundAndNotification() {
		ActionUrlView url = (ActionUrlView) action(0);
		ActionPhoneNumberDial dial = (ActionPhoneNumberDial) action(2);
		ActionSmsCompose sms = (ActionSmsCompose) action(3);
		// The resulting timeline: the URL starts at once, the dial 3000 ms later, and the SMS 2000
		// ms after the dial, at 5000 ms. The checks at 2999/3100 and 4999/5100 bracket each
		// launch.
		dial.setTimeToExecuteAction(3000);
		TagDevice device = TagDevice.ndef(512, null);
		present(writer(home(url, dial, sms), false), device);
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(context.getString(R.string.preferences_name_tag_reading_sound_key), true)
				.putBoolean(context.getString(R.string.preferences_name_tag_reading_notification_key), true).commit();

		Intent discovered = device.ndefDiscovered();
		// With the component cleared, the intent resolves through the manifest's filters, which
		// shows a quick tag reaches TagQuickActionDiscoveredActivity.
		discovered.setComponent(null);
		assertEquals(TagQuickActionDiscoveredActivity.class.getName(),
				context.getPackageManager().resolveActivity(discovered, 0).activityInfo.name);
		// Activities started while writing are cleared, so the queue holds only the reader's
		// launches.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		// Both delays are measured from this uptime.
		long start = SystemClock.uptimeMillis();
		Activity reader = Robolectric.buildActivity(TagQuickActionDiscoveredActivity.class, discovered).setup().get();

		// The reader finishes at once, while the later launches stay scheduled on the main looper.
		assertTrue(reader.isFinishing());
		assertEquals(Uri.parse(url.url), shadowOf(reader).getNextStartedActivity().getData());
		// Only the URL action has started so far.
		assertNull(shadowOf(reader).getNextStartedActivity());
		idleUntil(start + 2999);
		assertNull(shadowOf(reader).getNextStartedActivity());
		idleUntil(start + 3100);
		assertEquals(Uri.parse("tel:" + dial.phoneNumber), shadowOf(reader).getNextStartedActivity().getData());
		idleUntil(start + 4999);
		assertNull(shadowOf(reader).getNextStartedActivity());
		idleUntil(start + 5100);
		assertEquals(Uri.parse("sms:" + sms.phoneNumber), shadowOf(reader).getNextStartedActivity().getData());

		// The shadow pool does not finish loading by itself; reporting the load done is what lets
		// the screen play the sound.
		SoundPoolShadow.last.notifyResourceLoaded(R.raw.tagsound, true);
		assertTrue(SoundPoolShadow.last.wasResourcePlayed(R.raw.tagsound));
		// Three more seconds of looper time let the pool be released.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(SoundPoolShadow.last.released);
		Notification notification = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		// Notification 1 carries the number of actions run, 3, as its info text.
		assertEquals("3", notification.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
		Statistic statistic = StatisticManager.getStatistics(context);
		assertEquals(1L, (long) statistic.tagsQuickRead);
		assertEquals(3L, (long) statistic.actionsQuickExecuted);
	}

	@Test
	public void dataScreensKeepAnInvalidFormOpenWithItsMessage() {
		// Each form is first submitted empty. Any form with a text field must stay open with the
		// empty-field message on its first field, while forms without text fields finish at once.
		for (Object[] form : FORMS) {
			ActionDataActivity data = dataScreen((String) form[0]);
			data.findViewById(R.id.ok).performClick();
			// For example, {"6"} has length 1, and {"19", status, true} holds a Boolean at index
			// 2, so both give false; {"1", url, ...} gives true.
			boolean validates = form.length > 1 && !(form[2] instanceof Boolean);
			assertEquals((String) form[0], validates, !data.isFinishing());
			if (validates) {
				assertEquals(context.getString(R.string.data_validation_msg_empty_field), error(data, (int) form[1]));
			}
		}
		for (Object[] spoiled : SPOILED) {
			// Column 0 of a SPOILED row indexes FORMS; the valid form is filled first, then the
			// one spoiled field overwrites it.
			Object[] form = FORMS[(int) spoiled[0]];
			ActionDataActivity data = dataScreen((String) form[0]);
			fill(data, form);
			fill(data, spoiled);
			data.findViewById(R.id.ok).performClick();
			// The failure message names the action id and the spoiled value.
			assertFalse(form[0] + " " + spoiled[2], data.isFinishing());
			assertEquals(context.getString((int) spoiled[3]), error(data, (int) spoiled[1]));
		}
	}

	@Test
	public void tooLargeMessageDropsTheApplicationRecordThenReportsNoSpace() {
		NfcQuickAction url = action(0);
		ActivityController<WriteTagActivity> writer = writer(home(url), false);
		TagDevice small = TagDevice.ndef(100, null);
		// At 100 bytes the full message does not fit, so the application record is dropped and two
		// records remain: the URI and the action.
		present(writer, small);
		NdefRecord[] records = small.message().getRecords();
		assertEquals(2, records.length);
		assertEquals(url.getParameters(), new String(records[1].getPayload()).trim());

		writer = writer(home(url), false);
		TagDevice tiny = TagDevice.ndef(40, null);
		// At 40 bytes even the shortened message does not fit, so nothing is written and the
		// writer stays open with the no-space text.
		present(writer, tiny);
		assertNull(tiny.message());
		assertFalse(writer.get().isFinishing());
		assertTrue(shows(writer.get(), R.string.text_tag_not_enought_space));
	}

	@Test
	public void readOnlyOnHomeLocksTheTagAndALockedTagIsRefused() {
		CreateTagActivity home = home(action(0));
		((CompoundButton) home.findViewById(R.id.readonlytag)).setChecked(true);
		TagDevice device = TagDevice.ndef(512, null);
		present(writer(home, false), device);
		assertTrue(device.isReadOnly());
		NdefMessage locked = device.message();
		// The locked tag holds the URI, the one action and the application record.
		assertEquals(3, locked.getRecords().length);

		ActivityController<WriteTagActivity> writer = writer(home(action(2)), false);
		present(writer, device);
		// assertSame shows the locked tag's message object was left untouched by the second
		// writer.
		assertSame(locked, device.message());
		assertTrue(shows(writer.get(), R.string.text_tag_read_only));
	}

	@Test
	public void writeMultipleTagsKeepsTheScreenForTheNextTag() {
		// With multiple tags ticked, each write leaves the screen open for the next tag.
		ActivityController<WriteTagActivity> writer = writer(home(action(0)), true);
		TagDevice first = TagDevice.blank(512);
		TagDevice second = TagDevice.ndef(512, null);
		// Left for a moment first: the platform drops the foreground dispatch at the pause
		writer.pause();
		// Clearing the field mirrors the platform dropping the foreground dispatch at the pause;
		// the resume must enable it again, which present asserts.
		ReflectionHelpers.setField(shadowOf(NfcAdapter.getDefaultAdapter(context)), "enabledActivity", null);
		writer.resume();
		present(writer, first);
		assertFalse(writer.get().isFinishing());
		assertTrue(shows(writer.get(), R.string.text_tag_written_correctly));
		present(writer, second);
		// The NDEF tag receives the same message as the blank one.
		assertEquals(first.message(), second.message());
		// Each tag written counts as one created tag.
		assertEquals(2L, (long) StatisticManager.getStatistics(context).tagsQuickCreated);
	}

	@Test
	public void textRecordsWithALanguageOrInUtf16ReadAndUnknownActionsAreSkipped() {
		ActionUrlView url = (ActionUrlView) action(0);
		ActionPhoneNumberDial dial = (ActionPhoneNumberDial) action(2);
		// This message is built by hand, not written by the app. It holds a text record with a
		// language code, a text record with the unknown action id 99, and one built by
		// NfcNdefRecordManager.
		NdefMessage message = new NdefMessage(NdefRecord.createUri(context.getString(R.string.application_quick_action_uri)),
				NdefRecord.createTextRecord("en", url.getParameters()),
				NdefRecord.createTextRecord("en", "id==99&&x==y"),
				NfcNdefRecordManager.buildNdefRecordText(dial.getParameters(), false));
		List<NfcQuickAction> read = new NfcActionTag(context, new NfcTag(TagDevice.ndef(512, message).ndefDiscovered())).getActionsList();
		// The unknown action is skipped, so two actions are read, in their written order.
		assertEquals(2, read.size());
		assertEquals(url.url, ((ActionUrlView) read.get(0)).url);
		assertEquals(dial.phoneNumber, ((ActionPhoneNumberDial) read.get(1)).phoneNumber);
	}

	@Test
	public void everyRegisteredActionReadsBackAsWritten() throws Exception {
		List<NfcQuickAction> written = new ArrayList<NfcQuickAction>();
		for (int i = 0; i < FORMS.length; i++) {
			NfcQuickAction action = action(i);
			// Each action gets a distinct delay, 2100 plus 100 per index, so a lost or swapped
			// delay fails the comparison.
			action.setTimeToExecuteAction(2100 + 100 * i);
			written.add(action);
		}
		// FORMS must hold one form per registered action, so a newly registered action without a
		// form fails here.
		assertEquals(TalvaVioManager.getNfcQuickActionList(context).size(), written.size());
		// 4096 bytes leaves room for every action at once.
		TagDevice device = TagDevice.ndef(4096, null);
		present(writer(home(written.toArray(new NfcQuickAction[0])), false), device);

		List<NfcQuickAction> read = new NfcActionTag(context, new NfcTag(device.ndefDiscovered())).getActionsList();
		assertEquals(written.size(), read.size());
		for (int i = 0; i < read.size(); i++) {
			NfcQuickAction before = written.get(i);
			NfcQuickAction after = read.get(i);
			assertSame(before.getClass(), after.getClass());
			assertEquals(before.getTimeToExecuteAction(), after.getTimeToExecuteAction());
			// The Wi-Fi password is read back in its stored form, so it is decrypted with
			// Encrypter.decript before the field comparison.
			if (after instanceof ActionWifiLogin) {
				((ActionWifiLogin) after).networkPassword = Encrypter.decript(((ActionWifiLogin) after).networkPassword);
			}
			// Every public field of the action class is compared reflectively, so a field that
			// does not round-trip names itself in the message.
			for (Field field : before.getClass().getFields()) {
				assertEquals(before.getClass().getSimpleName() + "." + field.getName(), field.get(before), field.get(after));
			}
		}
	}

	// --- the screens as a user reaches them

	private CreateTagActivity home(NfcQuickAction... actions) {
		CreateTagActivity home = Robolectric.buildActivity(CreateTagActivity.class,
				CreateTagActivity.getCallingIntent(context, CreateTagActivity.SLIDE_MENU_MODE_CLOSED)).setup().get();
		for (NfcQuickAction action : actions) {
			// Each action goes through add, so the actions appear on home in argument order.
			add(home, action);
		}
		return home;
	}

	/** What AddActionActivity hands back once the action's data is in. */
	private ListView add(CreateTagActivity home, NfcQuickAction action) {
		// The add request must be open before it can be answered below.
		click(home, R.string.action_bar_add_quick_action);
		// The answer is taken from Session once home receives the success code.
		Session.getInstance().setCurrentNfcQuickaction(action);
		shadowOf(home).receiveResult(shadowOf(home).getNextStartedActivityForResult().intent,
				R.string.result_code_success_add_action_to_tag, null);
		// The list is returned so callers can inspect home's actions after each addition.
		return (ListView) home.findViewById(android.R.id.list);
	}

	private ActivityController<WriteTagActivity> writer(CreateTagActivity home, boolean multiple) {
		// The write click starts WriteTagActivity directly, not for a result, and its intent is
		// taken as it stands.
		home.findViewById(R.id.write).performClick();
		ActivityController<WriteTagActivity> writer = Robolectric.buildActivity(WriteTagActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		((CompoundButton) writer.get().findViewById(R.id.writemultipletags)).setChecked(multiple);
		return writer;
	}

	/** Holds the tag to the screen: the phone fills the foreground dispatch's intent with it. */
	private void present(ActivityController<? extends Activity> screen, TagDevice device) {
		ShadowNfcAdapter nfc = shadowOf(NfcAdapter.getDefaultAdapter(context));
		// Only the screen holding the foreground dispatch may receive the tag, and its first
		// filter must accept the tag's action.
		assertSame(screen.get(), nfc.getEnabledActivity());
		Intent tag = device.tagDiscovered();
		assertTrue(nfc.getFilters()[0].hasAction(tag.getAction()));
		// The tag's extras are filled into a copy of the pending intent saved by the dispatch, as
		// the platform does.
		Intent delivered = new Intent(shadowOf(nfc.getIntent()).getSavedIntent());
		delivered.fillIn(tag, 0);
		// The screen pauses for the new intent, and the platform drops its foreground dispatch
		screen.pause();
		ReflectionHelpers.setField(nfc, "enabledActivity", null);
		screen.newIntent(delivered).resume();
		// Idling runs the work the screen posted while handling the tag.
		ShadowLooper.idleMainLooper();
	}

	private ActionDataActivity dataScreen(String actionId) {
		// The data screen edits the action that Session holds, so the action is placed there
		// before the screen starts.
		Session.getInstance().setCurrentNfcQuickaction(TalvaVioManager.createQuickAction(context, actionId));
		ActionDataActivity data = Robolectric.buildActivity(ActionDataActivity.class,
				ActionDataActivity.getCallingIntent(context)).setup().get();
		// Idling lets the screen finish work it posted during setup.
		ShadowLooper.idleMainLooper();
		return data;
	}

	/** The action as its data screen fills it from FORMS[index]. */
	private NfcQuickAction action(int index) {
		ActionDataActivity data = dataScreen((String) FORMS[index][0]);
		fill(data, FORMS[index]);
		data.findViewById(R.id.ok).performClick();
		// A valid form must close its screen; the filled action is then taken from Session.
		assertTrue(data.isFinishing());
		return Session.getInstance().getCurrentNfcQuickaction();
	}

	private static void fill(Activity screen, Object[] form) {
		// Pairs are read from index 1 and stop when no value follows. {"6"} fills nothing, and a
		// SPOILED row such as {0, url, "example dot com", messageId} fills only the url, leaving
		// the trailing message id unused.
		for (int i = 1; i + 1 < form.length; i += 2) {
			View field = screen.findViewById((int) form[i]);
			// Boolean values set switches; every other value is text for an EditText.
			if (form[i + 1] instanceof Boolean) {
				((CompoundButton) field).setChecked((Boolean) form[i + 1]);
			} else {
				((EditText) field).setText((String) form[i + 1]);
			}
		}
	}

	private static void idleUntil(long uptime) {
		// The duration is the time left until the target uptime, counted from now.
		ShadowLooper.idleMainLooper(uptime - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
	}

	private static String error(Activity screen, int fieldId) {
		// String.valueOf turns a missing error into "null", so a comparison fails instead of
		// throwing.
		return String.valueOf(((EditText) screen.findViewById(fieldId)).getError());
	}

	/** Clicks the action bar item of that title. */
	private void click(Activity screen, int titleId) {
		// Idling lets the action bar lay out its items before they are searched.
		ShadowLooper.idleMainLooper();
		// Action bar items are matched by content description; get(0) throws if the item is
		// absent.
		find(screen, titleId, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION).get(0).performClick();
	}

	private boolean shows(Activity screen, int textId) {
		return !find(screen, textId, View.FIND_VIEWS_WITH_TEXT).isEmpty();
	}

	private ArrayList<View> find(Activity screen, int textId, int how) {
		ArrayList<View> views = new ArrayList<View>();
		// The whole window is searched, including the action bar, using the localized string for
		// the id.
		screen.getWindow().getDecorView().findViewsWithText(views, context.getString(textId), how);
		return views;
	}

	/** Keeps the last sound pool so a test can finish its loading, and whether it was released. */
	@Implements(SoundPool.class)
	public static class SoundPoolShadow extends ShadowSoundPool {
		/**
		 * last is static and set by load, so the most recent pool created by a screen is the one a
		 * test can reach.
		 */
		public static SoundPoolShadow last;
		boolean released;

		@Implementation
		protected void release() {
			// Release only records the call, which the reading test checks.
			released = true;
		}

		@Implementation
		@Override
		protected int load(Context context, int resId, int priority) {
			// The pool is recorded before loading so a test can later report the load finished.
			last = this;
			return super.load(context, resId, priority);
		}
	}
}
