/*
 * Keeps persistent usage counters in the preference file statistic_data, one long per key. Each
 * public add method passes its own key to a private helper, which reads the stored value, adds the
 * given quantity and writes the sum back. getStatistics reads all twelve keys into a Statistic.
 * The reader and the writers share these key constants, so renaming a key stops the count stored
 * under the old name from being read.
 */
package com.talvavio.library.common;

import android.content.Context;

import com.talvavio.library.os.PreferencesManager;

public class StatisticManager {

	/**
	 * All counters share this one preference file, which is separate from the user_data file used
	 * by UserManager.
	 */
	private static final String PREFERENCE_FILE = "statistic_data";
	private static final String PREFERENCE_NAME_ANALYTICS_TAGS_CLOUD_CREATED = "tags_cloud_created";
	private static final String PREFERENCE_NAME_ANALYTICS_TAGS_QUICK_CREATED = "tags_quick_created";
	private static final String PREFERENCE_NAME_ANALYTICS_TAGS_CLOUD_READ = "tags_cloud_read";
	private static final String PREFERENCE_NAME_ANALYTICS_TAGS_QUICK_READ = "tags_quick_read";
	private static final String PREFERENCE_NAME_ANALYTICS_TAGS_READ = "tags_read";
	private static final String PREFERENCE_NAME_ANALYTICS_TAGS_WRITTEN = "tags_written";
	private static final String PREFERENCE_NAME_ANALYTICS_TAGS_SAVED = "tags_saved";
	private static final String PREFERENCE_NAME_ANALYTICS_TAGS_CLONED = "tags_cloned";
	private static final String PREFERENCE_NAME_ANALYTICS_ACTIONS_CLOUD_EXECUTED = "actions_cloud_executed";
	private static final String PREFERENCE_NAME_ANALYTICS_ACTIONS_QUICK_EXECUTED = "actions_quick_executed";
	private static final String PREFERENCE_NAME_ANALYTICS_ACTIONS_CLOUD_WRITTEN = "actions_cloud_written";
	private static final String PREFERENCE_NAME_ANALYTICS_ACTIONS_QUICK_WRITTEN = "actions_quick_written";

	/**
	 * Private so the class is used only through its static methods.
	 */
	private StatisticManager() {

	}

	/**
	 * Builds a fresh snapshot on every call, so later add calls do not change a Statistic that was
	 * already returned.
	 */
	public static Statistic getStatistics(Context pContext) {
		return buildStatisticFromPreferences(pContext);
	}

	/**
	 * pQuantity is unboxed for the addition, so a null quantity throws NullPointerException, and a
	 * negative one lowers the count.
	 */
	public static void addTagCloudCreated(Context pContext, Long pQuantity) {
		addTagQuantity(pContext, PREFERENCE_NAME_ANALYTICS_TAGS_CLOUD_CREATED, pQuantity);
	}

	public static void addTagQuickCreated(Context pContext, Long pQuantity) {
		addTagQuantity(pContext, PREFERENCE_NAME_ANALYTICS_TAGS_QUICK_CREATED, pQuantity);
	}

	public static void addTagCloudRead(Context pContext, Long pQuantity) {
		addTagQuantity(pContext, PREFERENCE_NAME_ANALYTICS_TAGS_CLOUD_READ, pQuantity);
	}

	public static void addTagQuickRead(Context pContext, Long pQuantity) {
		addTagQuantity(pContext, PREFERENCE_NAME_ANALYTICS_TAGS_QUICK_READ, pQuantity);
	}

	public static void addTagRead(Context pContext, Long pQuantity) {
		addTagQuantity(pContext, PREFERENCE_NAME_ANALYTICS_TAGS_READ, pQuantity);
	}

	public static void addTagWritten(Context pContext, Long pQuantity) {
		addTagQuantity(pContext, PREFERENCE_NAME_ANALYTICS_TAGS_WRITTEN, pQuantity);
	}

	public static void addTagSaved(Context pContext, Long pQuantity) {
		addTagQuantity(pContext, PREFERENCE_NAME_ANALYTICS_TAGS_SAVED, pQuantity);
	}

	public static void addTagCloned(Context pContext, Long pQuantity) {
		addTagQuantity(pContext, PREFERENCE_NAME_ANALYTICS_TAGS_CLONED, pQuantity);
	}

	/**
	 * Action counters go through addActionQuantity, which takes the same steps as addTagQuantity;
	 * only the key decides which counter changes.
	 */
	public static void addQuickActionsExecuted(Context pContext, Long pQuantity) {
		addActionQuantity(pContext, PREFERENCE_NAME_ANALYTICS_ACTIONS_QUICK_EXECUTED, pQuantity);
	}

	public static void addCloudActionsExecuted(Context pContext, Long pQuantity) {
		addActionQuantity(pContext, PREFERENCE_NAME_ANALYTICS_ACTIONS_CLOUD_EXECUTED, pQuantity);
	}

	public static void addQuickActionsWritten(Context pContext, Long pQuantity) {
		addActionQuantity(pContext, PREFERENCE_NAME_ANALYTICS_ACTIONS_QUICK_WRITTEN, pQuantity);
	}

	public static void addCloudActionsWritten(Context pContext, Long pQuantity) {
		addActionQuantity(pContext, PREFERENCE_NAME_ANALYTICS_ACTIONS_CLOUD_WRITTEN, pQuantity);
	}

	/**
	 * Each read must line up with the Statistic constructor's parameter order, with tag counters
	 * first and action counters last; swapping two reads would silently store one counter under
	 * the other's field.
	 */
	private static Statistic buildStatisticFromPreferences(Context pContext) {
		return new Statistic(PreferencesManager.getLongFromPreferences(pContext, PREFERENCE_FILE,
				PREFERENCE_NAME_ANALYTICS_TAGS_CLOUD_CREATED), PreferencesManager.getLongFromPreferences(
				pContext, PREFERENCE_FILE, PREFERENCE_NAME_ANALYTICS_TAGS_QUICK_CREATED),
				PreferencesManager.getLongFromPreferences(pContext, PREFERENCE_FILE,
						PREFERENCE_NAME_ANALYTICS_TAGS_CLOUD_READ), PreferencesManager
						.getLongFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_ANALYTICS_TAGS_QUICK_READ),
				PreferencesManager
						.getLongFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_ANALYTICS_TAGS_READ),
				PreferencesManager
						.getLongFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_ANALYTICS_TAGS_WRITTEN),
				PreferencesManager
						.getLongFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_ANALYTICS_TAGS_SAVED),
				PreferencesManager
						.getLongFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_ANALYTICS_TAGS_CLONED),
				PreferencesManager.getLongFromPreferences(pContext, PREFERENCE_FILE,
						PREFERENCE_NAME_ANALYTICS_ACTIONS_CLOUD_EXECUTED), PreferencesManager.getLongFromPreferences(
						pContext, PREFERENCE_FILE, PREFERENCE_NAME_ANALYTICS_ACTIONS_QUICK_EXECUTED),
				PreferencesManager.getLongFromPreferences(pContext, PREFERENCE_FILE,
						PREFERENCE_NAME_ANALYTICS_ACTIONS_CLOUD_WRITTEN), PreferencesManager.getLongFromPreferences(
						pContext, PREFERENCE_FILE, PREFERENCE_NAME_ANALYTICS_ACTIONS_QUICK_WRITTEN));
	}

	/**
	 * Reads the stored long, adds pQuantity and saves the sum; for example, a stored 5 plus a
	 * quantity of 3 writes 8. The addition is plain long arithmetic, so a total past
	 * Long.MAX_VALUE wraps to a negative value.
	 */
	private static void addTagQuantity(Context pContext, String pPreferenceName, Long pQuantity) {
		Long tagCount = PreferencesManager.getLongFromPreferences(pContext, PREFERENCE_FILE, pPreferenceName)
				+ pQuantity;
		PreferencesManager.saveLongToPreferences(pContext, PREFERENCE_FILE, pPreferenceName, tagCount);
	}

	/**
	 * Takes the same read, add and save steps as addTagQuantity, and serves as a separate entry
	 * point for action counters.
	 */
	private static void addActionQuantity(Context pContext, String pPreferenceName, Long pQuantity) {
		Long actionCount = PreferencesManager.getLongFromPreferences(pContext, PREFERENCE_FILE, pPreferenceName)
				+ pQuantity;
		PreferencesManager.saveLongToPreferences(pContext, PREFERENCE_FILE, pPreferenceName, actionCount);
	}

}
