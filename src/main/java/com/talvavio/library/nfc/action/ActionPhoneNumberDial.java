/*
 * Holds one phone number for a dial quick action and opens the dialer with it when the action
 * runs. getParameters and setParameters carry the number under the "phone" key, beside "id" and
 * "time", through ParamBuilder. executeAction turns the number into a tel: URI for
 * IntentUtils.dialNumber.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentDial;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionPhoneNumberDial extends NfcQuickAction {
	private static final String LOG_TAG = ActionPhoneNumberDial.class.getSimpleName();

	/**
	 * Stored without a scheme; the tel: prefix is added only at execution, so it never appears in
	 * the saved parameters.
	 */
	public String phoneNumber;

	public ActionPhoneNumberDial(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_CALL;
	}

	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_dial;
	}

	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_dial;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_dial;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentDial.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		paramMap.put("phone", this.phoneNumber);
		return ParamBuilder.buildParameters(paramMap);
	}

	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		this.phoneNumber = paramMap.get("phone");

		// Set time to execute action
		String time = paramMap.get("time");
		// Integer.parseInt throws NumberFormatException if "time" is absent or not an integer;
		// phoneNumber is set before that happens.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	@Override
	public void executeAction(Context context) {
		// Example: phoneNumber "123" becomes "tel:123". A null number becomes "tel:null" through
		// string concatenation.
		IntentUtils.dialNumber(context, "tel:" + this.phoneNumber);
	}
}
