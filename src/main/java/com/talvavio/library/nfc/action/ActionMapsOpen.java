/*
 * Describes a map quick action that either searches maps for a text query or shows a point given
 * by latitude and longitude. The three fields round-trip through ParamBuilder under the keys
 * "query", "lat" and "long", along with "id" and "time". executeAction runs the search when query
 * differs from the inherited NULL_VALUE marker and uses the coordinates otherwise.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentMapsOpen;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionMapsOpen extends NfcQuickAction {
	private static final String LOG_TAG = ActionMapsOpen.class.getSimpleName();

	/**
	 * Must be non-null when executeAction runs, because equals is called on it. It holds
	 * NULL_VALUE when the coordinates are to be used instead of a search.
	 */
	public String query;
	public String latitude;
	public String longitude;

	public ActionMapsOpen(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_MAP;
	}

	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_mapsopen;
	}

	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_mapsopen;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_maps_open;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentMapsOpen.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		paramMap.put("query", this.query);
		paramMap.put("lat", this.latitude);
		paramMap.put("long", this.longitude);
		return ParamBuilder.buildParameters(paramMap);
	}

	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		this.query = paramMap.get("query");
		this.latitude = paramMap.get("lat");
		this.longitude = paramMap.get("long");

		// Set time to execute action
		String time = paramMap.get("time");
		// A missing or non-numeric "time" makes Integer.parseInt throw NumberFormatException after
		// the query and coordinates are already set.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	@Override
	public void executeAction(Context context) {
		// Open Google Maps POI if a query is not defined
		if (!this.query.equals(NULL_VALUE)) {
			// Example: query "coffee" goes to launchGoogleMapsQuery and the stored coordinates are
			// ignored. Only a query equal to NULL_VALUE reaches the coordinate branch.
			IntentUtils.launchGoogleMapsQuery(context, query);
		} else {
			IntentUtils.launchGoogleMapsPOI(context, this.latitude, this.longitude);
		}
	}
}
