/*
 * Exercises the tag utility screens the way a user reaches them: pickUtility taps a row in the
 * utilities list and returns the intent it starts, the scan or write screen is built from that
 * intent, and present hands it tags as foreground dispatch would. Each TagDevice is then read back
 * to check the message written, its read-only state and whether the screen finished. setUp turns
 * NFC on and runs background tasks inline, so a write completes inside present; one test swaps in
 * a collecting executor to hold the write back.
 */
package com.talvavio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityClient;
import android.app.IActivityClientController;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.talvavio.library.nfc.NfcUtility;
import com.talvavio.library.nfc.utility.UtilityCloneTag;
import com.talvavio.library.nfc.utility.UtilityResetTag;
import com.talvavio.library.ui.activity.ScanTagActivity;
import com.talvavio.library.ui.activity.TagUtilsActivity;
import com.talvavio.library.ui.activity.WriteNdefActivity;
import com.talvavio.nfc.ndef.NfcNdefMessageManager;
import com.talvavio.stubs.nfc.TagDevice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TagUtilsTest {

	private final Context mContext = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Without the NFC feature the screens would not enable foreground dispatch, and present's
		// first checks would fail.
		shadowOf(mContext.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		// Tasks run on the calling thread, and their results are posted to the main looper that
		// present idles afterwards.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@Test
	public void cloneCopiesTheFirstTagWithAMessageOntoTheNext() {
		ActivityController<ScanTagActivity> scan = Robolectric.buildActivity(ScanTagActivity.class, pickUtility(UtilityCloneTag.class)).setup();
		present(scan, TagDevice.blank(64).tagDiscovered());
		// The first tag has no message, so there is nothing to clone and no write screen starts
		// yet.
		assertNull(shadowOf(scan.get()).getNextStartedActivity());

		NdefMessage content = new NdefMessage(NdefRecord.createUri("https://clone.example/a"), NdefRecord.createMime("text/plain", "copy".getBytes()));
		present(scan, TagDevice.ndef(137, content).tagDiscovered());
		Intent writeIntent = shadowOf(scan.get()).getNextStartedActivity();

		ActivityController<WriteNdefActivity> write = Robolectric.buildActivity(WriteNdefActivity.class, writeIntent).setup();
		// Same capacity as the source (137) and empty, so after the write its message can be
		// compared with the source content.
		TagDevice copy = TagDevice.ndef(137, null);
		present(write, copy.tagDiscovered());
		assertEquals(content, copy.message());
		// Cloning leaves the copy writable.
		assertFalse(copy.isReadOnly());
		assertTrue(write.get().isFinishing());

		// A fresh write screen is built from the same intent, since the first one is already
		// finishing.
		Intent up = upIntent(Robolectric.buildActivity(WriteNdefActivity.class, writeIntent).setup().get());
		assertEquals(TagUtilsActivity.class.getName(), up.getComponent().getClassName());
	}

	@Test
	public void resetWritesTheEmptyMessage() {
		ActivityController<WriteNdefActivity> write = Robolectric.buildActivity(WriteNdefActivity.class, pickUtility(UtilityResetTag.class)).setup();
		TagDevice tag = TagDevice.ndef(137, new NdefMessage(NdefRecord.createUri("https://old.example")));
		present(write, tag.tagDiscovered());
		assertEquals(NfcNdefMessageManager.buildNdefMessageEmpty(), tag.message());
		assertTrue(write.get().isFinishing());
	}

	@Test
	public void writingMultipleTagsTakesEachTagInTurn() {
		ActivityController<WriteNdefActivity> write = Robolectric.buildActivity(WriteNdefActivity.class, pickUtility(UtilityResetTag.class)).setup();
		((CompoundButton) write.get().findViewById(R.id.writemultipletags)).setChecked(true);
		for (int i = 0; i < 3; i++) {
			TagDevice tag = TagDevice.ndef(137, new NdefMessage(NdefRecord.createUri("https://old.example")));
			present(write, tag.tagDiscovered());
			assertEquals(NfcNdefMessageManager.buildNdefMessageEmpty(), tag.message());
		}
		assertFalse(write.get().isFinishing());
	}

	@Test
	public void aWriteEndingAfterATurnReachesTheTurnedScreen() {
		List<Runnable> writes = new ArrayList<Runnable>();
		// Tasks are collected rather than run, so the write is still pending when the screen is
		// recreated.
		ShadowPausedAsyncTask.overrideExecutor(writes::add);
		ActivityController<WriteNdefActivity> write = Robolectric.buildActivity(WriteNdefActivity.class, pickUtility(UtilityResetTag.class)).setup();
		TagDevice tag = TagDevice.ndef(137, new NdefMessage(NdefRecord.createUri("https://old.example")));
		present(write, tag.tagDiscovered());
		write.recreate();
		// The held write runs only now, after recreate, and idling the looper delivers its result;
		// write.get() then returns the new instance, which must finish.
		writes.forEach(Runnable::run);
		ShadowLooper.idleMainLooper();
		assertEquals(NfcNdefMessageManager.buildNdefMessageEmpty(), tag.message());
		assertTrue(write.get().isFinishing());
	}

	@Test
	public void writeScreenReportsEachFailureAndStillWritesALaterTag() throws Exception {
		// Only the tap on the reset row is used here; the returned intent is dropped and the
		// screen is started from getCallingIntent.
		pickUtility(UtilityResetTag.class);
		ActivityController<WriteNdefActivity> write = Robolectric.buildActivity(WriteNdefActivity.class,
				WriteNdefActivity.getCallingIntent(mContext, R.string.text_writing_tag_reset_tag, true, true)).setup();

		TagDevice locked = TagDevice.ndef(137, null);
		Ndef ndef = Ndef.get(locked.tag());
		ndef.connect();
		// The tag is locked through its own Ndef before the screen sees it, so the write must meet
		// a read-only tag.
		ndef.makeReadOnly();
		present(write, locked.tagDiscovered());
		assertEquals(mContext.getString(R.string.text_tag_read_only), banner(write.get()));

		// This tag lists only NFC-A, with no NDEF technology.
		Tag noNdef = new Tag(new byte[] {1, 2, 3, 4}, new int[] {TagTechnology.NFC_A}, new Bundle[] {new Bundle()}, 1, 0, TagDevice.blank(137));
		present(write, new Intent(NfcAdapter.ACTION_TAG_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, noNdef));
		assertEquals(mContext.getString(R.string.text_tag_not_support_ndef), banner(write.get()));

		// The fragment has no message of its own for lack of space: the general one is shown
		TagDevice small = TagDevice.ndef(2, null);
		// Capacity 2 cannot hold the empty message, so nothing is written and the screen stays
		// open for another try.
		present(write, small.tagDiscovered());
		assertEquals(mContext.getString(R.string.text_tag_written_incorrectly), banner(write.get()));
		assertNull(small.message());
		assertFalse(write.get().isFinishing());

		TagDevice good = TagDevice.blank(137);
		present(write, good.tagDiscovered());
		assertEquals(NfcNdefMessageManager.buildNdefMessageEmpty(), good.message());
		// After the three failures a good tag is still written, and this write leaves it
		// read-only.
		assertTrue(good.isReadOnly());
		assertTrue(write.get().isFinishing());
	}

	/** Opens the tag utilities, taps the row of the given utility and returns the intent it starts. */
	private Intent pickUtility(Class<? extends NfcUtility> utility) {
		Activity utils = Robolectric.buildActivity(TagUtilsActivity.class).setup().get();
		ListView list = (ListView) utils.findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (utility.isInstance(list.getAdapter().getItem(i))) {
				// Every row whose item is of the given class is clicked; if none is, no click
				// happens and the method returns null.
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		return shadowOf(utils).getNextStartedActivity();
	}

	/**
	 * Delivers a tag as foreground dispatch does to the screen in front: paused (which drops the dispatch), new
	 * intent, resumed.
	 */
	private static void present(ActivityController<?> screen, Intent intent) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(screen.get());
		// Checks that the screen holds foreground dispatch and that its first filter takes the
		// tag's action before delivering.
		assertSame(screen.get(), shadowOf(adapter).getEnabledActivity());
		assertTrue(shadowOf(adapter).getFilters()[0].matchAction(intent.getAction()));
		screen.pause();
		// The field is cleared by hand so the next present's check passes only if resume enables
		// dispatch again.
		ReflectionHelpers.setField(shadowOf(adapter), "enabledActivity", null);
		screen.newIntent(intent).resume();
		// Runs whatever the screen posted while handling the tag.
		ShadowLooper.idleMainLooper();
	}

	/** Taps Up and returns the intent the screen asks the system to navigate up to. */
	private static Intent upIntent(Activity screen) {
		Intent[] up = new Intent[1];
		// Replaces the activity client with a proxy that records the intent given to navigateUpTo,
		// its second argument.
		ActivityClient.setActivityClientController((IActivityClientController) Proxy.newProxyInstance(
				IActivityClientController.class.getClassLoader(), new Class<?>[] {IActivityClientController.class},
				(proxy, method, args) -> {
					if (method.getName().equals("navigateUpTo")) {
						up[0] = (Intent) args[1];
					}
					// Boolean methods answer true and all others null, so the Up call goes through
					// without a real client.
					return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
				}));
		try {
			shadowOf(screen).clickMenuItem(android.R.id.home);
		} finally {
			// The controller is reset even if the click throws, so later tests do not hit the
			// proxy.
			ActivityClient.setActivityClientController(null);
		}
		return up[0];
	}

	private static String banner(Activity activity) {
		ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
		// Assumes the banner is the last child added to the content view and is a TextView.
		return ((TextView) content.getChildAt(content.getChildCount() - 1)).getText().toString();
	}
}
