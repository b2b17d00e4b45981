/*
 * Shows the preference screen built from R.xml.preferences under an action bar with the home
 * button and up navigation turned off. It reports start and stop to analytics and runs the screen
 * transition animation both when it opens and when the user backs out.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.talvavio.library.R;
import com.talvavio.library.ui.helper.AnimationHelper;
import com.talvavio.library.utility.Analytics;

/**
 * Preferences
 */
public class PreferencesActivity extends SherlockPreferenceActivity {

    private static final String LOG_TAG = PreferencesActivity.class.getSimpleName();

    /**
     * @param context
     * @return an intent which open the associated activity
     */
    public static Intent getCallingIntent(final Context context) {
        Intent callingIntent = new Intent(context, PreferencesActivity.class);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return callingIntent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate has to run before preferences can be added from the resource.
        super.onCreate(savedInstanceState);

        AnimationHelper.animateScreenTransition(this);

        // Load the preferences from an XML resource
        addPreferencesFromResource(R.xml.preferences);

        setupActionBar();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();
        // Paired with trackActivityStop in onStop, so analytics sees each visible period of this
        // screen.
        Analytics.trackActivityStart(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStop() {
        super.onStop();
        Analytics.trackActivityStop(this);
    }

    /**
     * Initializes the actionbar
     */
    private void setupActionBar() {
        getSupportActionBar().setTitle(R.string.preferences_title);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onBackPressed() {
        // finish is called before the transition animation and the inherited back handling.
        finish();
        AnimationHelper.animateScreenTransition(this);
        super.onBackPressed();
    }

}
