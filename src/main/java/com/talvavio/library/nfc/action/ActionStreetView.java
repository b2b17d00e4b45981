/*
 * Stores a latitude and longitude pair for a Street View quick action and launches the view at
 * that point when it runs. getParameters writes the pair under "lat" and "long", with the shared
 * "id" and "time" entries, through ParamBuilder, and setParameters reads the same keys back. The
 * coordinates are never parsed here; they reach IntentUtils.launchStreetView as the same strings
 * that were saved.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentStreetView;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionStreetView extends NfcQuickAction {
	private static final String LOG_TAG = ActionStreetView.class.getSimpleName();

	/**
	 * Kept as text such as "45.81", so the saved string and the value passed at execution are
	 * identical; a key absent from the parameter string leaves it null.
	 */
	public String latitude;
	public String longitude;

	public ActionStreetView(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_STREETVIEW;
	}

	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_streetview;
	}

	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_streetview;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_streetview;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentStreetView.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		paramMap.put("lat", this.latitude);
		paramMap.put("long", this.longitude);
		return ParamBuilder.buildParameters(paramMap);
	}

	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		this.latitude = paramMap.get("lat");
		this.longitude = paramMap.get("long");

		// Set time to execute action
		String time = paramMap.get("time");
		// Integer.parseInt throws NumberFormatException if "time" is missing or not a whole
		// number; the coordinates are assigned before that.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	@Override
	public void executeAction(Context context) {
		IntentUtils.launchStreetView(context, this.latitude, this.longitude);
	}
}
