/*
 * Process-wide holder for NFC state shared between screens: the current quick action and its list,
 * NDEF messages, the last tag and the intent that delivered it. Each constructor also sets the
 * logging and dev-mode switches of Debuglog, DevTools and NfcDebuglog. init(Context) builds a
 * session whose debug mode is off for release builds. If init has not run, getInstance lazily
 * builds a default session with debug off.
 */
package com.talvavio.library.common;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.Tag;

import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.os.AndroidManager;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.DevTools;
import com.talvavio.nfc.utils.NfcDebuglog;

import java.util.ArrayList;
import java.util.List;

public class Session {

	private static final String LOG_TAG = Session.class.getSimpleName();

	private static volatile Session sInstance = null;

	/**
	 * Stays true only for a session built by the no-argument constructor.
	 */
	private boolean mIsDefaultSession = true;

	private boolean mIsModeDevelopment = true;
	private boolean mIsModeDevelopmentNfc = true;

	private NfcQuickAction mNfcQuickAction = null;
	private List<NfcQuickAction> mNfcQuicActionList = null;

	private List<NdefMessage> mNdefMessageList = null;

	/**
	 * Starts true until a caller records otherwise through setIsQuickActionTag.
	 */
	private boolean mIsQuickActionTag = true;

	private Tag mTag = null;

	private Intent mTagDiscoveredIntent = null;

	private Session() {

		Debuglog.d(LOG_TAG, "Initializing Session with DEFAULT VALUES!!!");

		mIsDefaultSession = true;

		mIsModeDevelopment = false;
		mIsModeDevelopmentNfc = false;

		// Application level debug
		Debuglog.setDebugLogging(mIsModeDevelopment);
		DevTools.setDevMode(mIsModeDevelopment);
		// Module level debug
		NfcDebuglog.setDebugLogging(mIsModeDevelopmentNfc);
	}

	private Session(Context pContext) {

		// Debug defaults to on and is turned off only when AndroidManager reports a release build.
		mIsModeDevelopment = true;
		mIsModeDevelopmentNfc = true;

		if (AndroidManager.isReleaseBuild(pContext)) {
			mIsModeDevelopment = false;
			mIsModeDevelopmentNfc = false;
		}

		Debuglog.d(LOG_TAG, "Initializing Session!!!");

		mIsDefaultSession = false;

		mIsModeDevelopment = mIsModeDevelopmentNfc;

		// Application level debug
		Debuglog.setDebugLogging(mIsModeDevelopment);
		DevTools.setDevMode(mIsModeDevelopment);
		// Module level debug
		NfcDebuglog.setDebugLogging(mIsModeDevelopmentNfc);
	}

	public static void init(Context pContext) {
		// Always creates a new session, even if getInstance already built a default one, so any
		// tag, list or quick action set on the earlier session is not carried over.
		sInstance = new Session(pContext);
	}

	public static synchronized Session getInstance() {
		if (sInstance == null) {
			sInstance = new Session();
		}
		return sInstance;
	}

	public boolean isDefaultSession() {
		return this.mIsDefaultSession;
	}

	public boolean isModeDevelopment() {
		return this.mIsModeDevelopment;
	}

	public void setCurrentNfcQuickactionList(List<NfcQuickAction> pNfcQuickActionList) {
		this.mNfcQuicActionList = pNfcQuickActionList;
	}

	public List<NfcQuickAction> getCurrentNfcQuickactionList() {
		// Avoids NullPointerException
		if (this.mNfcQuicActionList != null) {
			return this.mNfcQuicActionList;
		}
		else {
			// The empty list is a new object on each call, so adding to it stores nothing in the
			// session; call setCurrentNfcQuickactionList to keep a list.
			return new ArrayList<NfcQuickAction>();
		}
	}

	public void setCurrentNfcQuickaction(NfcQuickAction pNfcQuickaction) {
		this.mNfcQuickAction = pNfcQuickaction;
	}

	public NfcQuickAction getCurrentNfcQuickaction() {
		return this.mNfcQuickAction;
	}

	public void setCurrentNdefMessageList(List<NdefMessage> pNdefMessageList) {
		this.mNdefMessageList = pNdefMessageList;
	}

	public List<NdefMessage> getCurrentNdefMessageList() {
		if (this.mNdefMessageList != null) {
			return this.mNdefMessageList;
		}
		else {
			// Same fallback as the quick action list: a fresh empty list that is not stored.
			return new ArrayList<NdefMessage>();
		}
	}

	public void setIsQuickActionTag(boolean pIsQuickActionTag) {
		this.mIsQuickActionTag = pIsQuickActionTag;
	}

	public boolean getIsQuickActionTag() {
		return this.mIsQuickActionTag;
	}

	public void setLastReadTag(Tag pTag) {
		this.mTag = pTag;
	}

	public Tag getLastReadTag() {
		return this.mTag;
	}

	public void setLastTagDiscoveredIntent(Intent pIntent) {
		this.mTagDiscoveredIntent = pIntent;
	}

	public Intent getLastTagDiscoveredIntent() {
		return this.mTagDiscoveredIntent;
	}

}
