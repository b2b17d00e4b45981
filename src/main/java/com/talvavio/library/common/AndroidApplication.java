/*
 * Holds an installed app's icon, name and package name, and sorts by name with String.compareTo,
 * which is case-sensitive and throws if either name is null.
 */
package com.talvavio.library.common;

import android.graphics.drawable.Drawable;

public class AndroidApplication implements Comparable<AndroidApplication> {

	public Drawable appIcon;
	public String appName;
	public String appPackageName;

	public AndroidApplication(Drawable pAppIcon, String pAppName, String pAppPackageName) {
		appIcon = pAppIcon;
		appName = pAppName;
		appPackageName = pAppPackageName;
	}

	@Override
	public int compareTo(AndroidApplication obj) {
		return appName.compareTo(obj.appName);
	}

}
