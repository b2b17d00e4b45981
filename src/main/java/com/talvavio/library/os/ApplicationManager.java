/*
 * Lists the applications a user sees as installed. getUserInstalledApplications filters the
 * package manager's list, and buildUserInstalledApplications turns each kept entry into an
 * AndroidApplication with its label and icon, then sorts the result. The label and icon helpers
 * swallow lookup errors and give an empty label or a blank drawable, so one bad package does not
 * stop the list.
 */
package com.talvavio.library.os;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talvavio.library.common.AndroidApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApplicationManager {


    public static List<ApplicationInfo> getUserInstalledApplications(Context context) {
        List<ApplicationInfo> apps = context.getPackageManager().getInstalledApplications(0);

        List<ApplicationInfo> installedApps = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo app : apps) {
            // Checking for updated system applications.
            if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                installedApps.add(app);
            }
            // Checking for non-system applications
            else if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 1) {
                installedApps.add(app);
            }
        }

        return installedApps;
    }

    public static List<AndroidApplication> buildUserInstalledApplications(Context context) {
        List<AndroidApplication> appsList = new ArrayList<AndroidApplication>();
        for (ApplicationInfo app : ApplicationManager.getUserInstalledApplications(context)) {
            String appName = ApplicationManager.getApplicationLabel(context, app);
            String appPackage = app.packageName;
            Drawable icon = ApplicationManager.getApplicationIcon(context, app);

            appsList.add(new AndroidApplication(icon, appName, appPackage));
        }

        // Sorting list of apps.
        Collections.sort(appsList);

        return appsList;
    }

    public static String getApplicationLabel(Context context, ApplicationInfo applicationInfo) {
        String name = ""; //$NON-NLS-1$

        try {
            final PackageManager packageManager = context.getPackageManager();
            // A label that is not a String fails the cast, and the catch leaves the empty default.
            name = (String) packageManager.getApplicationLabel(applicationInfo);
        } catch (Exception e) {
            // Do nothing.
        }

        return name;
    }

    public static Drawable getApplicationIcon(Context context, ApplicationInfo applicationInfo) {
        Drawable icon;

        try {
            final PackageManager packageManager = context.getPackageManager();
            icon = packageManager.getApplicationIcon(applicationInfo);
        } catch (Exception e) {
            icon = new BitmapDrawable();
        }

        return icon;
    }

    /**
     * Looks up by package name; an unknown package throws NameNotFoundException, which is caught
     * here to return an empty BitmapDrawable.
     */
    public static Drawable getApplicationIcon(Context context, String packageName) {
        Drawable icon;

        try {
            final PackageManager packageManager = context.getPackageManager();
            icon = packageManager.getApplicationIcon(packageName);
        } catch (Exception e) {
            icon = new BitmapDrawable();
        }

        return icon;
    }
}
