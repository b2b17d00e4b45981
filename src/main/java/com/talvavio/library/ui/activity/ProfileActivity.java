/*
 * Hosts the profile fragment inside the sliding-menu frame and runs editing through an action
 * mode. When the fragment reports an edit, one action mode is opened. Its Done item asks the
 * fragment to update the user, and the update callbacks switch the spinner and crossfade the
 * loading panel. A successful update closes the action mode and shows a confirmation. Closing the
 * action mode by any route discards the fragment's unsaved changes and returns it to view-only
 * mode. Logout finishes this screen and opens the login screen.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.Window;
import com.talvavio.library.R;
import com.talvavio.library.ui.fragment.ProfileFragment;
import com.talvavio.library.ui.helper.AnimationHelper;

/**
 * Shows the user profile and lets the user edit it.
 */
public class ProfileActivity extends BaseSlidingMenuActivity implements ProfileFragment.OnUserProfileListener {

    /**
     * Item id of the Done button; onActionItemClicked matches on it.
     */
    private static final int ACTION_MODE_ITEM_ID_DONE = 1;

    private static final String LOG_TAG = ProfileActivity.class.getSimpleName();

    private ProfileFragment mProfileFragment;

    /**
     * Non-null only while the edit action mode is open. onAccountEdit checks it so that a second
     * mode is never started.
     */
    private ActionMode mActionMode;

    private ActionModeManageProfileEdition mActionModeManageProfileEdition;

    private RelativeLayout mRelativeLayoutMainView;

    private RelativeLayout mRelativeLayoutLoading;

    /**
     * @param context
     * @return an intent which opens the associated activity
     */
    public static Intent getCallingIntent(Context context) {
        Intent callingIntent = new Intent(context, ProfileActivity.class);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return callingIntent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        // Passes the profile layout together with the sliding-menu layout that wraps it.
        initActivity(savedInstanceState, R.layout.lyt_activity_profile, R.layout.lyt_activity_slidemenu);
        initUI(savedInstanceState);
    }

    /**
     * Initializes the {@link View}s.
     */
    private void initUI(Bundle savedInstanceState) {
        // The fragment is found by id in the inflated layout, not created here.
        mProfileFragment = (ProfileFragment) getActivityHelper().getFragmentById(R.id.profile);
        mActionModeManageProfileEdition = new ActionModeManageProfileEdition();

        setupActionbar();

        mRelativeLayoutMainView = (RelativeLayout) findViewById(R.id.mainView);
        mRelativeLayoutLoading = (RelativeLayout) findViewById(R.id.loading);
    }

    /**
     * Initializes the actionbar
     */
    private void setupActionbar() {
        getSupportActionBar().setTitle(R.string.activity_title_profile);
    }

    /**
     * handles on loading state
     */
    private void showProgress() {
        setSupportProgressBarIndeterminateVisibility(true);
        AnimationHelper.crossfadeViews(mRelativeLayoutLoading, mRelativeLayoutMainView);
    }

    /**
     * handles on loading state
     */
    private void dismissProgress() {
        setSupportProgressBarIndeterminateVisibility(false);
        AnimationHelper.crossfadeViews(mRelativeLayoutMainView, mRelativeLayoutLoading);
    }

    @Override
    public void onAccountUpdateConnectionStarted() {
        showProgress();
    }

    @Override
    public void onAccountUpdateConnectionFinished() {
        dismissProgress();
    }

    @Override
    public void onAccountUpdatedSuccesfully() {
        // Finishing the action mode triggers onDestroyActionMode, which puts the fragment back
        // into view-only mode.
        finishActionMode();
        croutonConfirm(getString(R.string.text_account_update_sucess));
    }

    @Override
    public void onAccountEdit() {
        if (mActionMode == null) {
            // startActionMode returns the mode that is kept for later finishing; the callback
            // object is created once in initUI and reused.
            mActionMode = startActionMode(mActionModeManageProfileEdition);
        }
    }

    @Override
    public void onAccountLogout() {
        // Finishing first keeps the profile screen off the back stack once the login screen is
        // shown.
        finish();
        startActivity(LoginActivity.getCallingIntent(this));
    }

    /**
     * Finish the actionMode
     */
    private void finishActionMode() {
        if (mActionMode != null) {
            mActionMode.finish();
            // Cleared here as well as in onDestroyActionMode, so a later edit can start a new
            // mode.
            mActionMode = null;
        }
    }

    /**
     * Represents the action mode
     */
    private final class ActionModeManageProfileEdition implements ActionMode.Callback {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.setTitle(R.string.action_mode_title_profile);

            // Group 1, item id ACTION_MODE_ITEM_ID_DONE, order 1; it always shows as an icon in
            // the action mode bar.
            menu.add(1, ACTION_MODE_ITEM_ID_DONE, 1, R.string.action_mode_menu_done)
                    .setIcon(R.drawable.ic_action_mode_accept)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that nothing changed, so the menu is not
            // refreshed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case ACTION_MODE_ITEM_ID_DONE:
                    if (mProfileFragment != null) {
                        mProfileFragment.updateUser();
                    }
                    break;
                default:
                    break;
            }
            // Every click counts as handled, including unknown ids; Done does not close the mode,
            // and closing is left to onAccountUpdatedSuccesfully.
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs whether the mode ends through Done and a successful update or through back or
            // close, so any edits not yet saved are dropped.
            mProfileFragment.discardChanges();
            mActionMode = null;
            mProfileFragment.setOnlyViewMode();
        }

    }
}
