// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.EasyTracker (not served by any
// Maven registry): it sends nothing, it only logs the activity starts and stops it is told of.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public class EasyTracker {

    static final String LOG_TAG = "EasyTracker";

    private static final EasyTracker sInstance = new EasyTracker();
    private static final Tracker sTracker = new Tracker();

    private Context mContext;

    private EasyTracker() {
    }

    public static EasyTracker getInstance() {
        return sInstance;
    }

    public static Tracker getTracker() {
        return sTracker;
    }

    /** Keeps the application context only, so no activity is held. */
    public void setContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public void activityStart(Activity activity) {
        Log.d(LOG_TAG, "activityStart " + activity.getClass().getSimpleName());
    }

    public void activityStop(Activity activity) {
        Log.d(LOG_TAG, "activityStop " + activity.getClass().getSimpleName());
    }
}
