/*
 * Thin static read and write wrappers over a named private SharedPreferences file, one pair per
 * type: string, boolean and long. The caller supplies the file and key on each call, and reads
 * fall back to "", false or 0 when the key is absent.
 */
package com.talvavio.library.os;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {


    private PreferencesManager() {
    }

    public static void saveStringToPreferences(Context context, String preferenceFileName, String preferenceName, String preferenceData) {
        SharedPreferences shared = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putString(preferenceName, preferenceData);
        // apply writes to disk in the background and returns at once, while commit, used below
        // Gingerbread where apply does not exist, writes synchronously. Both update the in-memory
        // values first, so a read right after a save sees the new value.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void saveBooleanToPreferences(Context context, String preferenceFileName, String preferenceName, boolean preferenceData) {
        SharedPreferences shared = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        editor.putBoolean(preferenceName, preferenceData);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static void saveLongToPreferences(Context context, String preferenceFileName, String preferenceName, Long preferenceData) {
        SharedPreferences shared = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = shared.edit();
        // preferenceData is unboxed to a primitive long here, so a null argument throws
        // NullPointerException.
        editor.putLong(preferenceName, preferenceData);
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    public static String getStringFromPreferences(Context context, String preferenceFileName, String preferenceName) {
        SharedPreferences shared = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        return shared.getString(preferenceName, "");
    }

    public static boolean getBooleanFromPreferences(Context context, String preferenceFileName, String preferenceName) {
        SharedPreferences shared = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        return shared.getBoolean(preferenceName, false);
    }

    public static Long getLongFromPreferences(Context context, String preferenceFileName, String preferenceName) {
        SharedPreferences shared = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // The int 0 widens to a long default and the result is boxed to Long, so a missing key
        // returns 0L, never null.
        return shared.getLong(preferenceName, 0);
    }
}
