/*
 * Reads the user's tag-reading switches for notification and sound from the default shared
 * preferences, taking each key from a string resource; both switches read as false until a value
 * has been stored.
 */
package com.talvavio.library.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talvavio.library.R;

public class UserPreferencesManager {


    private UserPreferencesManager() {
    }

    public static boolean shouldShowNotificationWhenTagRead(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String preferenceName = context.getString(R.string.preferences_name_tag_reading_notification_key);
        return sharedPreferences.getBoolean(preferenceName, false);
    }

    public static boolean shouldPlaySoundWhenTagRead(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String preferenceName = context.getString(R.string.preferences_name_tag_reading_sound_key);
        return sharedPreferences.getBoolean(preferenceName, false);
    }
}
