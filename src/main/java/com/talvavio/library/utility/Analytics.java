package com.talvavio.library.utility;

import android.app.Activity;
import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.talvavio.library.R;

/**
 * Analytics.
 */
public class Analytics {

	/**
	 * allow only static invocation
	 */
	private Analytics() {
	}

	/**
	 * Track activity start.
	 * 
	 * @param activity
	 */
	public static void trackActivityStart(Activity activity) {
		try {
			EasyTracker.getInstance().setContext(activity);
			EasyTracker.getInstance().activityStart(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Track activity stop.
	 * 
	 * @param activity
	 */
	public static void trackActivityStop(Activity activity) {
		try {
			EasyTracker.getInstance().setContext(activity);
			EasyTracker.getInstance().activityStop(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Track click event with default method.
	 * 
	 * @param context
	 * @param action
	 */
	public static void trackClickEvent(Context context, String action) {
		String category = context.getString(R.string.google_analytics_event_category_clicks);
		String label = context.getString(R.string.google_analytics_event_action_button);
		int value = context.getResources().getInteger(R.integer.google_analytics_event_click_value);
		trackEvent(context, category, label, action, value);
	}

	/**
	 * Track event with default method
	 * 
	 * @param context
	 * @param category
	 * @param action
	 * @param label
	 * @param value
	 */
	public static void trackEvent(Context context, String category, String action, String label, int value) {
		try {
			EasyTracker.getInstance().setContext(context);
			EasyTracker.getTracker().trackEvent(category, action, label, Long.valueOf(value));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Track event with default method
	 * 
	 * @param context
	 * @param categoryId
	 * @param actionId
	 * @param label
	 * @param value
	 */
	public static void trackEvent(Context context, int categoryId, int actionId, String label, int value) {
		try {
			String category = context.getString(categoryId);
			String action = context.getString(actionId);
			trackEvent(context, category, action, label, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
