/*
 * Hosts a two-page pager, with the login form on the first page and the sign-up form on the
 * second, and answers the callbacks of both fragments. Each fragment reports when its network call
 * starts and finishes. The activity then switches the indeterminate spinner and crossfades between
 * the form container and a loading panel. On a successful login or sign-up it logs an analytics
 * event, shows a toast, sets a separate result code for the caller and leaves through
 * onBackPressed. The create-account callback scrolls the pager to the sign-up page.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Window;
import com.talvavio.library.R;
import com.talvavio.library.ui.fragment.BaseFragment;
import com.talvavio.library.ui.fragment.LoginFragment;
import com.talvavio.library.ui.fragment.SignupFragment;
import com.talvavio.library.ui.helper.AnimationHelper;
import com.talvavio.library.utility.Analytics;
import com.viewpagerindicator.PageIndicator;
import com.viewpagerindicator.TabPageIndicator;

public class LoginActivity extends BaseApplicationActivity implements LoginFragment.OnUserLoginListener,
        SignupFragment.OnUserSignupListener {

    /**
     * Result code for a finished login; a caller that started this screen for a result compares it
     * with ACTIVITY_RESULT_CODE_SIGNUP_OK to tell the two outcomes apart.
     */
    public static final int ACTIVITY_RESULT_CODE_LOGIN_OK = 2001;

    public static final int ACTIVITY_RESULT_CODE_SIGNUP_OK = 2002;

    /**
     * Page count reported by the adapter. getItem and getPageTitle handle positions 0 and 1 and
     * treat any other position as the login page.
     */
    private static final int NUMBER_OF_ITEMS = 2;

    private static final String LOG_TAG = LoginActivity.class.getSimpleName();

    private ViewPager mViewPager;

    private PageIndicator mIndicator;

    private LinearLayout mLinearLayoutContainer;

    private RelativeLayout mRelativeLayoutLoading;

    /**
     * @param context
     * @return an intent which opens the associated activity
     */
    public static Intent getCallingIntent(Context context) {
        Intent callingIntent = new Intent(context, LoginActivity.class);
        // If this activity is already in the task, the activities above it are closed instead of
        // another copy being stacked on top.
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return callingIntent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before the content view is set, so this comes first.
        // It enables the spinner that showProgress and dismissProgress switch on and off.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        initActivity(savedInstanceState, R.layout.lyt_activity_login);
        initUI(savedInstanceState);
    }

    /**
     * Initializes the {@link View}s.
     */
    private void initUI(Bundle savedInstanceState) {
        setupActionbar();

        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter takes the support fragment manager, so both form fragments are managed by
        // this activity.
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

        mIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        // The indicator builds its tabs from the pager's pages, using the adapter's getPageTitle
        // for the labels.
        mIndicator.setViewPager(mViewPager);

        mLinearLayoutContainer = (LinearLayout) findViewById(R.id.container);
        mRelativeLayoutLoading = (RelativeLayout) findViewById(R.id.loading);
    }

    /**
     * Initializes the actionbar
     */
    private void setupActionbar() {
        // The action bar is hidden, so the title set next does not show while it stays hidden; the
        // tab indicator labels the screen instead.
        getSupportActionBar().hide();
        getSupportActionBar().setTitle(R.string.activity_title_login);
    }

    /**
     * handles on loading state
     */
    private void showProgress() {
        setSupportProgressBarIndeterminateVisibility(true);
        // dismissProgress passes the same two views in the opposite order to undo this crossfade.
        AnimationHelper.crossfadeViews(mRelativeLayoutLoading, mLinearLayoutContainer);
    }

    /**
     * handles on loading state
     */
    private void dismissProgress() {
        setSupportProgressBarIndeterminateVisibility(false);
        AnimationHelper.crossfadeViews(mLinearLayoutContainer, mRelativeLayoutLoading);
    }

    @Override
    public void onLoginConnectionStarted() {
        showProgress();
    }

    @Override
    public void onLoginConnectionFinished() {
        dismissProgress();
    }

    @Override
    public void onLoginSuccesfull() {
        Analytics.trackEvent(this, R.string.google_analytics_event_category_events,
                R.string.google_analytics_event_action_login_success, "On Login Succesfull",
                R.integer.google_analytics_event_event_value);
        toastShort(getString(R.string.text_account_login_sucess));
        // The result has to be set before the activity finishes, because a result set after
        // finishing is not delivered to the caller.
        setResult(ACTIVITY_RESULT_CODE_LOGIN_OK);
        onBackPressed();
    }

    @Override
    public void onCreateAccountClicked() {
        Analytics.trackClickEvent(this, "Create Account Clicked");
        // Guards against this callback arriving before initUI has assigned the pager.
        if (mViewPager != null) {
            // Index 1 is SignupFragment in getItem; true animates the scroll.
            mViewPager.setCurrentItem(1, true);
        }
    }

    @Override
    public void onAccountCreatedConnectionStarted() {
        showProgress();
    }

    @Override
    public void onAccountCreatedConnectionFinished() {
        dismissProgress();
    }

    @Override
    public void onAccountCreatedSuccesfully() {
        Analytics.trackEvent(this, R.string.google_analytics_event_category_events,
                R.string.google_analytics_event_action_account_success, "On Account Created Succesfull",
                R.integer.google_analytics_event_event_value);
        toastShort(getString(R.string.text_account_signup_sucess));
        // A separate code from the login case, so the caller can tell that a new account was
        // created.
        setResult(ACTIVITY_RESULT_CODE_SIGNUP_OK);
        onBackPressed();
    }

    @Override
    public void onFlomioHelpClicked() {
        startActivity(AppInfoActivity.getCallingIntent(this));
    }

    /**
     * Represents the Adapter to holds the ViewPager's fragments
     */
    private class MyAdapter extends FragmentPagerAdapter {

        /**
         * Constructor
         * 
         * @param fm the activity fragment manager
         */
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUMBER_OF_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment baseFragment;
            switch (position) {
                case 0:
                    baseFragment = LoginFragment.newInstance();
                    break;
                case 1:
                    baseFragment = SignupFragment.newInstance();
                    break;
                // Positions outside 0 and 1 fall back to a new login page.
                default:
                    baseFragment = LoginFragment.newInstance();
                    break;
            }

            return baseFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title;
            switch (position) {
                case 0:
                    title = getString(R.string.tab_login);
                    break;
                case 1:
                    title = getString(R.string.tab_signup);
                    break;
                // Unknown positions get the login tab label, which matches the fallback in
                // getItem.
                default:
                    title = getString(R.string.tab_login);
            }

            return title;
        }
    }

}
