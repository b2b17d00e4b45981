/*
 * Keeps a place name and a latitude/longitude pair for a navigation quick action and starts
 * navigation to them when it runs. The coordinates stay strings throughout. getParameters writes
 * them under "lat" and "long" next to "name", "id" and "time", and setParameters reads those keys
 * back into the fields. executeAction passes all three to IntentUtils.launchGoogleMapsNavigation
 * without parsing or checking them.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentMapsNavigation;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionMapsNavigation extends NfcQuickAction {
	private static final String LOG_TAG = ActionMapsNavigation.class.getSimpleName();

	public String placeName;
	/**
	 * Kept as text, for example "45.81", so the saved value and the value passed at execution are
	 * the same string.
	 */
	public String latitude;
	public String longitude;

	public ActionMapsNavigation(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_NAVIGATION;
	}

	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_mapsnavigation;
	}

	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_mapsnavigation;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_maps_navigation;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentMapsNavigation.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		paramMap.put("name", this.placeName);
		paramMap.put("lat", this.latitude);
		paramMap.put("long", this.longitude);
		return ParamBuilder.buildParameters(paramMap);
	}

	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		this.placeName = paramMap.get("name");
		this.latitude = paramMap.get("lat");
		this.longitude = paramMap.get("long");

		// Set time to execute action
		String time = paramMap.get("time");
		// A missing or non-numeric "time" makes Integer.parseInt throw NumberFormatException; the
		// place fields are already assigned when that happens.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	@Override
	public void executeAction(Context context) {
		// Fields are passed exactly as stored, so a key that was absent from the parameter string
		// arrives here as null.
		IntentUtils.launchGoogleMapsNavigation(context, this.placeName, this.latitude, this.longitude);
	}
}
