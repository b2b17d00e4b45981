/*
 * Reports device capabilities: Android Beam availability is judged only by an SDK level at or
 * above Ice Cream Sandwich, and camera flash presence is asked of the package manager.
 */
package com.talvavio.library.os;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class FeaturesManager {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = FeaturesManager.class.getSimpleName();

    private FeaturesManager() {
    }

    public static boolean isAndroidBeamAvailable() {
        return (AndroidManager.getAndroidSDKVersion() >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public static boolean isFlashLedAvailable(final Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }
}
