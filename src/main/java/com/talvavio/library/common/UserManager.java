/*
 * Persists login state, the current user's fields and an installation id in the preference file
 * user_data. login and logout set the is_logged flag and write the user fields. getUser rebuilds a
 * User from those fields only while the flag is set. TalvaVioApplication calls
 * generateUniqueInstallationId the first time the app runs.
 */
package com.talvavio.library.common;

import android.content.Context;

import com.talvavio.library.os.AndroidManager;
import com.talvavio.library.os.PreferencesManager;
import com.talvavio.nfc.utils.Utils;

public class UserManager {

	private static final String PREFERENCE_FILE = "user_data";
	private static final String PREFERENCE_NAME_IS_LOGGED = "is_logged";
	private static final String PREFERENCE_NAME_UUID = "uuid";
	private static final String PREFERENCE_NAME_ID = "id";
	private static final String PREFERENCE_NAME_KEY = "key";
	private static final String PREFERENCE_NAME_USER = "username";
	private static final String PREFERENCE_NAME_FIRST_NAME = "first_name";
	private static final String PREFERENCE_NAME_LAST_NAME = "last_name";

	private UserManager() {

	}

	/**
	 * Writes the device id from AndroidManager only when the stored value is empty or blank, so
	 * later calls keep the first stored id.
	 */
	public static void generateUniqueInstallationId(Context pContext) {
		// Only generate if doesn't exist
		final String uuidStored = getUniqueInstallationId(pContext);
		if (Utils.isStringEmpty(uuidStored) || Utils.isStringBlank(uuidStored)) {
			PreferencesManager.saveStringToPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_UUID,
					AndroidManager.getDeviceId(pContext));
		}
	}

	public static String getUniqueInstallationId(Context pContext) {
		return PreferencesManager.getStringFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_UUID);
	}

	public static void login(Context pContext, User pUser) {
		// The flag is set even when pUser is null, and in that case getUser returns whatever
		// fields were stored before.
		PreferencesManager.saveBooleanToPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_IS_LOGGED, true);
		if (pUser != null) {
			saveUserToPreferences(pContext, pUser);
		}
	}

	public static void logout(Context pContext) {
		PreferencesManager.saveBooleanToPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_IS_LOGGED, false);
		// Overwrites the stored fields with 0 and empty strings instead of removing the keys.
		User u = new User(0L, "", "", "", "");
		saveUserToPreferences(pContext, u);
	}

	public static User getUser(Context pContext) {
		User u = null;
		// Returns null when the logged-in flag is false, whatever fields are stored.
		if (isLogged(pContext)) {
			u = buildUserFromPreferences(pContext);
		}
		return u;
	}

	public static boolean isLogged(Context pContext) {
		return PreferencesManager.getBooleanFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_IS_LOGGED);
	}

	private static User buildUserFromPreferences(Context pContext) {
		// Reads the username before the key to match the User constructor's parameter order.
		return new User(PreferencesManager.getLongFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_ID),
				PreferencesManager.getStringFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_USER),
				PreferencesManager.getStringFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_KEY),
				PreferencesManager.getStringFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_FIRST_NAME),
				PreferencesManager.getStringFromPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_LAST_NAME));
	}

	private static void saveUserToPreferences(Context pContext, User pUser) {
		// A null user leaves every stored field unchanged.
		if (pUser != null) {
			PreferencesManager
					.saveLongToPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_ID, pUser.id);
			PreferencesManager.saveStringToPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_USER,
					pUser.username);
			PreferencesManager.saveStringToPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_KEY,
					pUser.key);
			PreferencesManager.saveStringToPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_FIRST_NAME,
					pUser.firstName);
			PreferencesManager.saveStringToPreferences(pContext, PREFERENCE_FILE, PREFERENCE_NAME_LAST_NAME,
					pUser.lastName);
		}
	}

}
