/*
 * Quick action for a venue check-in. The venue id is stored under the "venue" parameter together
 * with the id and the delay. executeAction passes it to IntentUtils.openFoursquare.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentFoursquare;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionFoursquareCheckin extends NfcQuickAction {
	
	private static final String LOG_TAG = ActionFoursquareCheckin.class.getSimpleName();
	
	/**
	 * Null until it is assigned directly or read from "venue". A missing key leaves it null, and
	 * that null is passed on unchecked.
	 */
	public String venueId;

	public ActionFoursquareCheckin(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_FOURSQUARE;
	}
	
	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_foursquare;
	}
	
	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_foursquare;
	}
	
	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_foursquare;
	}
	
	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentFoursquare.newInstance();
	}
	
	@Override
	public String getParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", this.getQuickActionId());
		parameters.put("time", String.valueOf(this.getTimeToExecuteAction()));
		parameters.put("venue", this.venueId);

		return ParamBuilder.buildParameters(parameters);
	}

	@Override
	public void setParameters(String urlParameters) {
		Map<String, String> parameters = ParamBuilder.getParameters(urlParameters);
		this.venueId = parameters.get("venue");
		// venueId is assigned before parseInt runs. A bad "time" value therefore throws
		// NumberFormatException with the venue already replaced.
		this.setTimeToExecuteAction(Integer.parseInt(parameters.get("time")));
	}

	@Override
	public void executeAction(Context context) {

        // Not wrapped in try/catch, so any exception raised by IntentUtils.openFoursquare
        // propagates to whoever called executeAction.
        IntentUtils.openFoursquare(context, this.venueId);
	}
}
