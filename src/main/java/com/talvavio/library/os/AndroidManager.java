/*
 * Static helpers for device and app facts: one-shot flags kept in the private "app_data"
 * preferences file, a device id, the OS and app version strings, and whether the build is
 * debuggable. Each of the two flag methods writes its flag on its first call, so only that call
 * returns true.
 */
package com.talvavio.library.os;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.talvavio.library.utility.Debuglog;

import java.util.UUID;

public class AndroidManager {
    private static final String LOG_TAG = AndroidManager.class.getSimpleName();

    private static final String APP_PREFERENCES_FILE_NAME = "app_data"; //$NON-NLS-1$
    private static final String APP_PREFERENCES_HAS_RUN_BEFORE = "has_run_before"; //$NON-NLS-1$
    private static final String APP_PREFERENCES_SHOW_APP_FEATURES = "show_app_features"; //$NON-NLS-1$


    private AndroidManager() {
        // Not called.
    }


    /**
     * Returns true only on the first call after install or a data clear; the flag is written
     * synchronously with commit before returning, so a second call, even right after, gets false.
     */
    public static boolean isApplicationRunningForFirstTime(Context context) {
        boolean firstTime = false;

        SharedPreferences shared = context.getSharedPreferences(APP_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        if (!shared.getBoolean(APP_PREFERENCES_HAS_RUN_BEFORE, false)) {
            // Executed for first time.
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean(APP_PREFERENCES_HAS_RUN_BEFORE, true);
            editor.commit();

            firstTime = true;
        }

        return firstTime;
    }

    public static boolean shouldShowApplicationFeatures(Context context) {
        boolean showFeatures = false;

        SharedPreferences shared = context.getSharedPreferences(APP_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);

        // Same one-shot pattern as the first-run check but with its own key, so the two flags are
        // independent and each returns true once regardless of the other.
        if (!shared.getBoolean(APP_PREFERENCES_SHOW_APP_FEATURES, false)) {
            // Executed for first time.
            SharedPreferences.Editor editor = shared.edit();
            editor.putBoolean(APP_PREFERENCES_SHOW_APP_FEATURES, true);
            editor.commit();

            showFeatures = true;
        }

        return showFeatures;
    }

    public static String getDeviceId(Context context) {
        String deviceId = null;

        try {
            // ANDROID_ID can come back null or blank; those cases and any exception fall back to a
            // random UUID, which is different on every call because nothing stores it.
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (deviceId == null || deviceId.trim().length() == 0) {
                deviceId = UUID.randomUUID().toString();
            }
        } catch (Exception exception) {
            Debuglog.e(LOG_TAG, exception.getMessage());
            deviceId = UUID.randomUUID().toString();
        }

        return deviceId;
    }

    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getApplicationVersion(Context context) {
        String resultString = "";

        PackageManager manager = context.getPackageManager();
        try {
            // Getting version info.
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            // A null info or any caught exception leaves the empty-string default, so the lookup
            // failing does not throw to the caller.
            resultString = info != null ? info.versionName : "";
        } catch (PackageManager.NameNotFoundException exception) {
            // DO nothing.
        } catch (Exception exception) {
            // DO nothing.
        }

        return resultString;
    }

    public static boolean isReleaseBuild(Context context) {
        // FLAG_DEBUGGABLE is the 0x2 bit, so flags with that bit set mask to 2 and give false; a
        // zero result means a release build.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) == 0;
    }
}
