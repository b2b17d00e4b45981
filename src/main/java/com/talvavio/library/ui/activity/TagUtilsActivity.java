/*
 * Hosts TagUtilsFragment inside the sliding-menu base activity and acts as its selection listener.
 * onCreate sets up both layouts, the title and the fragment, and each utility picked in the
 * fragment is executed with this activity as its context.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcUtility;
import com.talvavio.library.ui.fragment.TagUtilsFragment;

public class TagUtilsActivity extends BaseSlidingMenuActivity implements TagUtilsFragment.OnTagUtilitySelectedListener {
    private static final String LOG_TAG = TagUtilsActivity.class.getSimpleName();

    private TagUtilsFragment mTagUtilsFragment;

    /**
     * Build intent for calling this activity.
     *
     * @param appContext Context parent
     * @return Intent
     */
    public static Intent getCallingIntent(final Context appContext) {
        Intent callingIntent = new Intent(appContext, TagUtilsActivity.class);
        // CLEAR_TOP makes a launch reuse an existing instance in the task and drop the activities
        // above it; WriteNdefActivity uses this intent for its Up navigation.
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return callingIntent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        initActivity(savedInstanceState, R.layout.lyt_activity_tag_utils, R.layout.lyt_activity_slidemenu);
        setupActionbar();
        initUI(savedInstanceState);
    }

    private void setupActionbar() {
        getSupportActionBar().setTitle(R.string.activity_title_tag_utils);
    }

    private void initUI(final Bundle savedInstanceState) {
        // On recreation the framework restores the fragment itself, so the lookup and add run only
        // on a fresh start, and mTagUtilsFragment is then left null.
        if (savedInstanceState == null) {
            mTagUtilsFragment = (TagUtilsFragment) getActivityHelper().getFragmentById(R.id.container);
            if (mTagUtilsFragment == null) {
                mTagUtilsFragment = TagUtilsFragment.newInstance();
                getActivityHelper().addFragment(mTagUtilsFragment, R.id.container);
            }
        }
    }


    // LISTENERS IMPLEMENTATION
    @Override
    public void onTagUtilitySelected(NfcUtility utility) {
        // A null selection is ignored rather than executed.
        if(utility != null) {
            utility.execute(this);
        }
    }
}
