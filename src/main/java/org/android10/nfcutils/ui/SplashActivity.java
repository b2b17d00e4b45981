/*
 * The launcher. It shows nothing itself: the first run goes to the features tour, later runs
 * straight to the home screen, and then it finishes.
 */
package org.android10.nfcutils.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.talvavio.library.os.AndroidManager;
import com.talvavio.library.ui.activity.FeaturesActivity;
import com.talvavio.library.ui.helper.ActivityHelper;

public class SplashActivity extends FragmentActivity {

	/**
	 * NEW_TASK, because the notification starts it from outside any activity.
	 */
	public static Intent getCallingIntent(Context context) {
		Intent intent = new Intent(context, SplashActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (AndroidManager.shouldShowApplicationFeatures(this)) {
			startActivity(FeaturesActivity.getCallingIntent(this));
		} else {
			ActivityHelper.createInstance(this).goHomeForFirstTime();
		}
		finish();
	}
}
