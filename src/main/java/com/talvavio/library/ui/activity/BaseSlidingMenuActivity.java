/*
 * Base for screens with a sliding side menu: subclasses replace onCreate with a call to
 * initActivity, which builds the main and behind layouts, sets up the menu and the action bar, and
 * checks the session. A menu item click records an event, then either just toggles the menu when
 * the current screen already is the target, or stores an intent and toggles the menu closed so
 * that onClosed starts it once the menu has finished closing. Whether the menu was open is saved
 * with the instance state and reopened in onPostCreate. Toasts, alerts, NFC checks and fragment
 * changes are passed through to the shared ActivityHelper.
 */
package com.talvavio.library.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.common.UserManager;
import com.talvavio.library.ui.fragment.MainMenuFragment;
import com.talvavio.library.ui.helper.ActivityHelper;
import com.talvavio.library.utility.Analytics;
import com.talvavio.library.utility.Debuglog;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

public abstract class BaseSlidingMenuActivity extends SlidingFragmentActivity implements BaseActivity, SlidingMenu.OnClosedListener, MainMenuFragment.OnMainMenuClickListener {
	
	// ---------------------------------------------
	// CONSTANTS
	// ---------------------------------------------

	private static final String LOG_TAG = BaseSlidingMenuActivity.class.getSimpleName();
	/**
	 * Bundle key under which onSaveInstanceState records whether the menu was open; onPostCreate
	 * reads it back.
	 */
	private static final String KEY_SLIDING_MENU_SHOWING = "KEY_SLIDING_MENU_SHOWING";

	// ---------------------------------------------
	// MEMBERS
	// ---------------------------------------------

	private final ActivityHelper mActivityHelper = ActivityHelper.createInstance(this);
	/**
	 * Set by prepareActivityToLaunch and cleared by onClosed, so a menu close that no menu item
	 * asked for starts nothing.
	 */
	private boolean mShouldStartActivity = false;
	/**
	 * Intent started after the menu closes; it is not cleared after launch and is overwritten by
	 * the next menu choice.
	 */
	private Intent mActivityToCallIntent = null;
	
	// ---------------------------------------------
	// ACTIVITY LIFECYCLE METHODS
	// ---------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Subclasses must override this and call initActivity instead; initActivity calls
		// super.onCreate, which goes straight to the sliding activity's onCreate and skips this
		// throwing override.
		throw new RuntimeException("invalid method. you must call initActivity(Bundle savedInstanceState, int pLayoutMainContent, int pLayoutSlideContent) instead");
	}
	
	@Override
	public void onStart() {
		super.onStart();
		Analytics.trackActivityStart(this);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		Analytics.trackActivityStop(this);
	}
	
	/**
	 * Must run first in a subclass's onCreate, because the rest of the subclass setup relies on
	 * the base onCreate, the content views and the sliding menu created here. The order is: base
	 * onCreate, transition animation, main layout, menu layout, menu and action bar setup, then
	 * the session check.
	 */
	protected void initActivity(Bundle savedInstanceState, int pLayoutMainContent, int pLayoutSlideContent) {
		super.onCreate(savedInstanceState);
		
		// screen transition animation
		mActivityHelper.animateScreenTransition();

		// setup UI
		setContentView(pLayoutMainContent);
		setBehindContentView(pLayoutSlideContent);
		setupSlidingMenu();
		setupActionBar();
		
		// check session
		mActivityHelper.checkSession();
		
		Debuglog.d(LOG_TAG, "---------------------initActivity BaseSlidingMenuActivity ----------------------");
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		Debuglog.d(LOG_TAG, "---------------------onSaveInstanceState BaseSlidingMenuActivity ----------------------");
		
		// Saved before the superclass call. onPostCreate reads it with getBoolean, which gives
		// false when the key is absent, so a saved state without the key leaves the menu closed.
		outState.putBoolean(KEY_SLIDING_MENU_SHOWING, getSlidingMenu().isBehindShowing());
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		Debuglog.d(LOG_TAG, "---------------------onPostCreate BaseSlidingMenuActivity ----------------------");
		
		// The bundle is null on a fresh launch, and only a restored state with the flag set to
		// true reopens the menu.
		if(savedInstanceState != null) {
			if(savedInstanceState.getBoolean(KEY_SLIDING_MENU_SHOWING)) {
				showBehind();
			}
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			// The home button, enabled in setupActionBar, opens or closes the menu instead of
			// navigating up.
			case android.R.id.home:
	        	toggle();	        	
	        	return true;
	        default:
	        	return super.onOptionsItemSelected(item);
		}
	}
	
	@Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // The helper gets the first chance at the long press; the superclass handles it only when
        // the helper returns false.
        return mActivityHelper.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
    }
	
	@Override
	public void onBackPressed() {
		// Back first closes an open menu, and the helper's back handling runs only when the menu
		// is already closed.
		if(getSlidingMenu().isBehindShowing()){
			showAbove();
		}
		else {
			mActivityHelper.onBackPressed();
		}
	}
	
	// ---------------------------------------------
	// PUBLIC METHODS / UTIL
	// ---------------------------------------------
	
	@Override
	public ActivityHelper getActivityHelper() {
		return mActivityHelper;
	}
	
	@Override
	public void toastShort(String pMessage) {
		// This and the following UI and fragment methods forward their arguments unchanged to the
		// ActivityHelper, which holds the shared implementation.
		mActivityHelper.toastShort(pMessage);
	}
	
	@Override
	public void toastLong(String pMessage) {
		mActivityHelper.toastLong(pMessage);
	}
	
	@Override
	public void croutonAlert(String pMessage) {
		mActivityHelper.croutonAlert(pMessage);
	}
	
	@Override
	public void croutonAdvert(String pMessage) {
		mActivityHelper.croutonAdvert(pMessage);
	}
	
	@Override
	public void croutonConfirm(String pMessage) {
		mActivityHelper.croutonConfirm(pMessage);
	}
	
	@Override
	public void croutonInfo(String pMessage) {
		mActivityHelper.croutonInfo(pMessage);
	}
	
	@Override
	public void croutonQuickInfo(String pMessage) {
		mActivityHelper.croutonQuickInfo(pMessage);
	}
	
	@Override
	public boolean isNFCAvailable() {
		return mActivityHelper.isNFCAvailable();
	}
	
	@Override
	public boolean isSinglePaneLayout() {
		return mActivityHelper.isSinglePaneLayout();
	}
	
	@Override
	public void addFragment(Fragment pFragment, int pContainerViewResId) {
		mActivityHelper.addFragment(pFragment, pContainerViewResId);
	}
	
	@Override
	public void removeFragment(Fragment pFragment) {
		mActivityHelper.removeFragment(pFragment);
	}
	
	@Override
	public void replaceFragment(Fragment pFragment, int pContainerViewResId, boolean addToBackStack) {
		mActivityHelper.replaceFragment(pFragment, pContainerViewResId, addToBackStack);
	}
	
	// ---------------------------------------------
	// PRIVATE METHODS / HELPERS
	// ---------------------------------------------

	private void setupActionBar() {
		getSupportActionBar().setIcon(R.drawable.ic_app_main);	
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	private void setupSlidingMenu() {	
        // Registering this activity as the close listener is what lets onClosed launch a deferred
        // menu choice.
        setSlidingActionBarEnabled(true);
        getSlidingMenu().setOnClosedListener(this);
		getSlidingMenu().setStatic(false);
        getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        getSlidingMenu().setFadeEnabled(true);
        getSlidingMenu().setFadeDegree(0.9f);
		getSlidingMenu().setShadowDrawable(R.drawable.shadow);
		getSlidingMenu().setShadowWidthRes(R.dimen.sliding_menu_shadow_width);
		getSlidingMenu().setBehindOffsetRes(R.dimen.sliding_menu_space_width);
		getSlidingMenu().setBehindScrollScale(0.4f);
	}
	
	// ---------------------------------------------
	// MAIN MENU CALLBACKS
	// ---------------------------------------------
	
	@Override
	public void onClosed() {
		// The code checks that the menu is really closed as well as checking the pending flag. The
		// flag is cleared before starting, so a later close does not start the same intent again.
		if (mShouldStartActivity && !getSlidingMenu().isBehindShowing()) {
			mShouldStartActivity = false;
			if(mActivityToCallIntent != null) {
				startActivity(mActivityToCallIntent);
			}
		}
	}
	
	/**
	 * Meant to be called from a menu click while the menu is showing, so that the toggle closes it
	 * and onClosed then starts the intent.
	 */
	private void prepareActivityToLaunch(Intent intent) {
		mShouldStartActivity = true;
		mActivityToCallIntent = intent;
		toggle();
	}
	
	@Override
	public void onApplicationInformationClicked() {
		Analytics.trackClickEvent(this, "Info Screen Clicked");
		prepareActivityToLaunch(AppInfoActivity.getCallingIntent(this));
	}

	@Override
	public void onApplicationSettingsClicked() {
		Analytics.trackClickEvent(this, "Settings Screen Clicked");
		prepareActivityToLaunch(PreferencesActivity.getCallingIntent(this));
	}

	@Override
	public void onCreateQuickTagClicked() {
		Analytics.trackClickEvent(this, "Create Quick Tag Clicked");

		// If this is already the create screen in quick mode, the click only closes the menu. In
		// any other case the session flag is set first, because getCallingIntent copies that flag
		// into the intent and the new screen reads it from the session.
		if(this instanceof CreateTagActivity && Session.getInstance().getIsQuickActionTag()) {
			toggle();
		}
		else {
			Session.getInstance().setIsQuickActionTag(true);
			prepareActivityToLaunch(CreateTagActivity.getCallingIntent(this, CreateTagActivity.SLIDE_MENU_MODE_CLOSED));
		}
	}

	@Override
	public void onCreateCloudTagClicked() {
		Analytics.trackClickEvent(this, "Create Cloud Tag Clicked");

		// Mirrors the quick-tag case with the flag false, so switching from quick to cloud
		// creation relaunches the create screen in the other mode.
		if(this instanceof CreateTagActivity && !Session.getInstance().getIsQuickActionTag()) {
			toggle();
		}
		else {
			Session.getInstance().setIsQuickActionTag(false);
			prepareActivityToLaunch(CreateTagActivity.getCallingIntent(this, CreateTagActivity.SLIDE_MENU_MODE_CLOSED));
		}
	}
	
	@Override
	public void onTagUtilsClicked() {
		Analytics.trackClickEvent(this, "Tag Utils Clicked");

		// When the current screen is already the target, the click only closes the menu instead of
		// relaunching the screen.
		if(this instanceof TagUtilsActivity) {
			toggle();
		}
		else {
			prepareActivityToLaunch(TagUtilsActivity.getCallingIntent(this));
		}
	}

	@Override
	public void onFlomioStoreClicked() {
		Analytics.trackClickEvent(this, "Flomio Store Clicked");

		if(this instanceof FlomioStoreActivity) {
			toggle();
		}
		else {
			prepareActivityToLaunch(FlomioStoreActivity.getCallingIntent(this));
		}
	}
	
	@Override
	public void onMeClicked() { 
		// Unlike the other items, this one records no click event. The profile screen opens for a
		// logged-in user and the login screen opens for everyone else.
		if(this instanceof ProfileActivity) {
			toggle();
		}
		else if(UserManager.isLogged(this)) {
			prepareActivityToLaunch(ProfileActivity.getCallingIntent(this));
		}
		else {
			prepareActivityToLaunch(LoginActivity.getCallingIntent(this));
		}
	}
	
}
