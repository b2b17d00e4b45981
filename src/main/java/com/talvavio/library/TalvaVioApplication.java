/*
 * Application subclass that, on process start, publishes itself as a static singleton, turns on
 * ACRA crash reporting only for release builds, and stores an installation id through UserManager
 * the first time the app runs.
 */
package com.talvavio.library;

import android.app.Application;

import com.talvavio.library.common.UserManager;
import com.talvavio.library.os.AndroidManager;

import org.acra.ACRA;
import org.acra.annotation.ReportsCrashes;

@ReportsCrashes(formKey = "", formUri = "http://www.bugsense.com/api/acra?api_key=YOUR_API_KEY")
public class TalvaVioApplication extends Application {

	private static TalvaVioApplication singleton;

	public static TalvaVioApplication getInstance() {
		return singleton;
	}

	@Override
	public final void onCreate() {
		super.onCreate();

		// getInstance returns null until this assignment has run.
		singleton = this;

		// Initializes crash report
		if (AndroidManager.isReleaseBuild(singleton)) {
			ACRA.init(this);
		}

		// Is it the first time when app is running?
		if (AndroidManager.isApplicationRunningForFirstTime(singleton)) {
		    UserManager.generateUniqueInstallationId(singleton);
		}
	}
}
