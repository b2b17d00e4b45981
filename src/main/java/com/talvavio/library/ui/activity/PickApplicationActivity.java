/*
 * Hosts the application picker fragment and hands the chosen package name back to the activity
 * that started it. The fragment's loading callbacks switch the spinner and crossfade between the
 * main view and a loading panel. When an application is selected, its package name goes into a
 * result intent under ACTIVITY_RESULT_PACKAGE_NAME with code 1001, and the screen closes.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Window;
import com.talvavio.library.R;
import com.talvavio.library.ui.fragment.PickApplicationFragment;
import com.talvavio.library.ui.helper.AnimationHelper;

public class PickApplicationActivity extends BaseApplicationActivity implements
        PickApplicationFragment.OnApplicationSelectedListener {

    /**
     * Result code that tells the caller a package was picked; the package name is then in the
     * result data.
     */
    public static final int ACTIVITY_RESULT_CODE_PICK_APPLICATION_OK = 1001;

    /**
     * Extra key under which the caller reads the selected package name from the result intent.
     */
    public static final String ACTIVITY_RESULT_PACKAGE_NAME = "ACTIVITY_RESULT_PACKAGE_NAME";

    private static final String LOG_TAG = PickApplicationActivity.class.getSimpleName();

    private RelativeLayout mRelativeLayoutMainView;

    private RelativeLayout mRelativeLayoutLoading;

    /**
     * @param context
     * @return an intent which opens the associated activity
     */
    public static Intent getCallingIntent(Context context) {
        Intent callingIntent = new Intent(context, PickApplicationActivity.class);
        callingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return callingIntent;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before initActivity sets the layout. It enables the spinner used by
        // showProgress.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        initActivity(savedInstanceState, R.layout.lyt_activity_pick_application);
        initUI();
    }

    /**
     * Initializes the {@link View}s.
     */
    private void initUI() {
        setupActionbar();

        mRelativeLayoutMainView = (RelativeLayout) findViewById(R.id.mainView);
        mRelativeLayoutLoading = (RelativeLayout) findViewById(R.id.loading);
    }

    /**
     * Initializes the actionbar
     */
    private void setupActionbar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(R.string.activity_title_pick_application);
    }

    /**
     * handles on loading state
     */
    private void showProgress() {
        setSupportProgressBarIndeterminateVisibility(true);
        // dismissProgress reverses this by passing the same two views in the opposite order.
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
    public void onStartLoading() {
        showProgress();
    }

    @Override
    public void onFinishLoading() {
        dismissProgress();
    }

    @Override
    public void onApplicationSelected(String packageName) {
        Intent data = new Intent();
        // The package name goes into a fresh intent, which is returned only as result data and
        // never launched.
        data.putExtra(ACTIVITY_RESULT_PACKAGE_NAME, packageName);

        // Set before onBackPressed, so the caller receives the code and data when this screen
        // finishes.
        setResult(ACTIVITY_RESULT_CODE_PICK_APPLICATION_OK, data);
        onBackPressed();
    }

}
