package com.talvavio.library.utility;

import android.os.StrictMode;

/**
 * Development mode: StrictMode reports slow calls and leaks to the log.
 */
public class DevTools {

	private static final String LOG_TAG = DevTools.class.getSimpleName();

	/**
	 * allow only static invocation
	 */
	private DevTools() {
	}

	public static void setDevMode(boolean devMode) {
		if (devMode) {
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
		} else {
			StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.LAX);
			StrictMode.setVmPolicy(StrictMode.VmPolicy.LAX);
		}
		Debuglog.d(LOG_TAG, "dev mode " + devMode);
	}
}
