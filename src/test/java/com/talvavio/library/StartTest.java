/*
 * Drives the app's start path under Robolectric. StartApp.launch follows the launcher's chain of
 * started activities to the screen left in front; the first test then opens home from the tour by
 * hand and checks its timed side menu, and a second launch in the same test must land straight on
 * home. The other test starts home in the menu-closed mode and drives the menu with the action
 * bar's home item and Back.
 */
package com.talvavio.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.actionbarsherlock.internal.view.menu.ActionMenuItem;
import com.talvavio.library.ui.activity.CreateTagActivity;
import com.talvavio.library.ui.activity.FeaturesActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstStartShowsTheTourThenHomeAndLaterStartsGoHome() throws Exception {
		Activity tour = StartApp.launch();
		assertTrue(tour instanceof FeaturesActivity);

		tour.findViewById(R.id.openapp).performClick();
		Intent intent = shadowOf(tour).getNextStartedActivity();
		// The click only records the started intent, so home is built from it here; idling the
		// looper alone would not create it.
		CreateTagActivity home = Robolectric.buildActivity(CreateTagActivity.class, intent).setup().get();
		assertEquals(home.getString(R.string.activity_title_create_quick_tag), home.getSupportActionBar().getTitle());
		// Reached from the tour, home opens its side menu by itself after two seconds.
		assertFalse(home.getSlidingMenu().isBehindShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(home.getSlidingMenu().isBehindShowing());

		// launch clears Session's instance first, so reaching home here rests on what the first
		// start kept outside that field.
		assertTrue(StartApp.launch() instanceof CreateTagActivity);
	}

	@Test
	public void sideMenuOpensFromTheActionBarAndBackClosesIt() {
		Intent intent = CreateTagActivity.getCallingIntent(RuntimeEnvironment.getApplication(),
				CreateTagActivity.SLIDE_MENU_MODE_CLOSED);
		CreateTagActivity home = Robolectric.buildActivity(CreateTagActivity.class, intent).setup().get();
		assertFalse(home.findViewById(R.id.main_menu).isShown());

		home.onOptionsItemSelected(new ActionMenuItem(home, 0, android.R.id.home, 0, 0, ""));
		assertTrue(home.getSlidingMenu().isBehindShowing());
		assertTrue(home.findViewById(R.id.main_menu).isShown());

		home.onBackPressed();
		assertFalse(home.getSlidingMenu().isBehindShowing());
		// Back is used up by closing the menu, so the screen stays open.
		assertFalse(home.isFinishing());
	}
}
