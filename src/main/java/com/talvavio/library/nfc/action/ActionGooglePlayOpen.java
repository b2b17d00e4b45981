/*
 * Stores one query string as an NFC quick action and opens it as a URL when the action runs.
 * getParameters packs the action id, the execution time and the query into one string through
 * ParamBuilder. setParameters reads the same "query" and "time" keys back, so the key names in the
 * two methods must stay in step. executeAction hands the stored query straight to
 * IntentUtils.viewURL, so it needs query to have been filled first, either directly or by
 * setParameters.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentGooglePlayOpen;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionGooglePlayOpen extends NfcQuickAction {
	private static final String LOG_TAG = ActionGooglePlayOpen.class.getSimpleName();

	public static final String ANDROID_MARKET_URI_SEARCH_PACKAGE = "market://details?id=";
	public static final String ANDROID_MARKET_URI_SEARCH_PUBLISHER = "market://search?q=pub:";
	public static final String ANDROID_MARKET_URI_SEARCH_APPNAME = "market://search?q=";

	public static final String ANDROID_MARKET_URL_SEARCH_WEB_PACKAGE = "http://market.android.com/details?id=";
	public static final String ANDROID_MARKET_URL_SEARCH_WEB_PUBLISHER = "http://market.android.com/search?q=pub:";
	public static final String ANDROID_MARKET_URL_SEARCH_WEB_APPNAME = "http://market.android.com/search?q=";

	/**
	 * Written out under the "query" key and passed unchanged to viewURL, with no prefix or
	 * encoding added in this class.
	 */
	public String query;

	public ActionGooglePlayOpen(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_MARKET;
	}

	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_googleplay_open;
	}

	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_googleplayopen;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_googleplay_open;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentGooglePlayOpen.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		paramMap.put("query", this.query);
		return ParamBuilder.buildParameters(paramMap);
	}

	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		this.query = paramMap.get("query");

		// Set time to execute action
		String time = paramMap.get("time");
		// Integer.parseInt throws NumberFormatException when the "time" key is missing (null) or
		// not a whole number; for example "5" gives 5 but "5s" fails. By then query has already
		// been assigned.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	@Override
	public void executeAction(Context context) {
		IntentUtils.viewURL(context, this.query);
	}
}
