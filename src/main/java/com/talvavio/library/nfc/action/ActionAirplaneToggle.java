/*
 * Quick action that turns aeroplane mode on or off according to a stored text flag. getParameters
 * serialises the id, the delay and the flag through ParamBuilder, and setParameters reads the
 * delay and the flag back. executeAction calls ProfilesManager and then shows the matching image
 * toast.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.os.ProfilesManager;
import com.talvavio.library.ui.common.CustomToast;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentAirplaneToggle;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionAirplaneToggle extends NfcQuickAction {
	
	private static final String LOG_TAG = ActionAirplaneToggle.class.getSimpleName();

	/**
	 * Only a case-insensitive "true" enables the mode. "false", any other text or null disables
	 * it.
	 */
	public String status;

	public ActionAirplaneToggle(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_AIRPLANE_TOGGLE;
	}
	
	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_airplane_toggle;
	}
	
	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_airplane_toggle;
	}
	
	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_airplane_toggle;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentAirplaneToggle.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		// The id is written but setParameters does not read it back, because this class always
		// reports the same id.
		parameters.put("id", this.getQuickActionId());
		parameters.put("time", String.valueOf(this.getTimeToExecuteAction()));
		parameters.put("status", this.status);

		return ParamBuilder.buildParameters(parameters);
	}

	@Override
	public void setParameters(String urlParameters) {
		Map<String, String> parameters = ParamBuilder.getParameters(urlParameters);
		this.status = parameters.get("status");
		// Integer.parseInt throws NumberFormatException when "time" is missing or not numeric, and
		// that exception leaves setParameters. status is assigned first, so it is already updated
		// when the exception is thrown.
		this.setTimeToExecuteAction(Integer.parseInt(parameters.get("time")));
	}

	@Override
	public void executeAction(Context context) {
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
	    	// Example: a status of "TRUE" enables the mode and shows the on toast, while a null
	    	// status disables it and shows the off toast.
	    	if (Boolean.parseBoolean(this.status)) {
	    		ProfilesManager.enableAeroplaneMode(context);
    			CustomToast.showImageToast(context, inflater, R.drawable.img_toast_aeroplane_on, Toast.LENGTH_SHORT, 
    					context.getString(R.string.aeroplane_mode_on));
	    	} else {
	    		ProfilesManager.disableAeroplaneMode(context);
    			CustomToast.showImageToast(context, inflater, R.drawable.img_toast_aeroplane_off, Toast.LENGTH_SHORT, 
    					context.getString(R.string.aeroplane_mode_off));
	    	}
		} catch (Exception e) {
			// Any exception from the inflater lookup, the mode switch or the image toast ends
			// here. Only a generic error toast is shown, and nothing is rethrown.
			Toast.makeText(context, context.getString(R.string.error_message_airplane_other), Toast.LENGTH_SHORT).show();
		}
	}
}
