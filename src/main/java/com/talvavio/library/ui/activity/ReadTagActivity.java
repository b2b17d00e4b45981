/*
 * Shows the read-tag layout inside the sliding-menu frame and titles its action bar. Its calling
 * intent closes the activities above an existing instance instead of stacking another copy.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvavio.library.R;

public class ReadTagActivity extends BaseSlidingMenuActivity {

    private static final String LOG_TAG = ReadTagActivity.class.getSimpleName();


    /**
     * @param context Context
     * @return an intent which opens the associated activity
     */
    public static Intent getCallingIntent(Context context) {
        Intent callingIntent = new Intent(context, ReadTagActivity.class);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return callingIntent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Unlike the other screens, this one requests no progress window feature before
        // initActivity.
        initActivity(savedInstanceState, R.layout.lyt_activity_read_tag, R.layout.lyt_activity_slidemenu);

        setupActionbar();
    }

    private void setupActionbar() {
        getSupportActionBar().setTitle(R.string.activity_title_read_tag);
    }

}
