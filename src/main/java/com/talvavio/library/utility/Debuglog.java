package com.talvavio.library.utility;

import android.util.Log;

/**
 * Application log: debug and info lines only while debug logging is on, errors always.
 */
public class Debuglog {

	private static boolean sDebugLogging = false;

	/**
	 * allow only static invocation
	 */
	private Debuglog() {
	}

	public static void setDebugLogging(boolean debugLogging) {
		sDebugLogging = debugLogging;
	}

	public static void d(String tag, String msg) {
		if (sDebugLogging) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (sDebugLogging) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	/**
	 * msg is often an exception message, which may be null.
	 */
	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
