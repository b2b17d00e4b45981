/*
 * Quick action that opens the light screen. It stores no data beyond the id and the delay, and
 * executing it starts ActionLightActivity with the intent that activity builds.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.activity.action.ActionLightActivity;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentLight;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionFlashLight extends NfcQuickAction {
	
	private static final String LOG_TAG = ActionFlashLight.class.getSimpleName();

	public ActionFlashLight(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_LIGHT;
	}
	
	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_light;
	}
	
	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_light;
	}
	
	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_light;
	}
	
	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentLight.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", this.getQuickActionId());
		// The delay is written as a decimal string, for example 5 becomes "5", which setParameters
		// parses back with Integer.parseInt.
		parameters.put("time", String.valueOf(this.getTimeToExecuteAction()));

		return ParamBuilder.buildParameters(parameters);
	}

	@Override
	public void setParameters(String urlParameters) {
		Map<String, String> parameters = ParamBuilder.getParameters(urlParameters);
		// Only "time" is read. A missing or non-numeric value makes parseInt throw, and the delay
		// keeps its earlier value.
		this.setTimeToExecuteAction(Integer.parseInt(parameters.get("time")));
	}

	@Override
	public void executeAction(Context context) {
		// Nothing is caught here, unlike in the toggle and launch actions, so any exception from
		// starting the activity reaches the caller.
		context.startActivity(ActionLightActivity.getCallingIntent(context));
	}
}
