// Stand-in for Google Analytics v2's com.google.analytics.tracking.android.Tracker (not served by any
// Maven registry): it sends nothing, it only logs the events.
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    Tracker() {
    }

    public void trackEvent(String category, String action, String label, Long value) {
        Log.d(EasyTracker.LOG_TAG, "event " + category + " / " + action + " / " + label + " / " + value);
    }
}
