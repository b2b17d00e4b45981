/*
 * Keeps a phone number and a message text for an SMS quick action and hands them to
 * IntentUtils.sendSMS when it runs. getParameters writes the two fields under "phone" and "msg",
 * together with "id" and "time". setParameters reads them back with the same keys, so renaming a
 * key in one method but not the other loses the value.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentSms;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionSmsCompose extends NfcQuickAction {
	private static final String LOG_TAG = ActionSmsCompose.class.getSimpleName();

	public String phoneNumber;
	/**
	 * Saved under the short key "msg", the same key the mail action uses for its body.
	 */
	public String message;

	public ActionSmsCompose(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_SMS;
	}

	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_sms;
	}

	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_sms;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_sms;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentSms.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		paramMap.put("phone", this.phoneNumber);
		paramMap.put("msg", this.message);
		return ParamBuilder.buildParameters(paramMap);
	}

	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		this.phoneNumber = paramMap.get("phone");
		this.message = paramMap.get("msg");

		// Set time to execute action
		String time = paramMap.get("time");
		// A missing or non-numeric "time" makes Integer.parseInt throw NumberFormatException once
		// the number and message are already set.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	@Override
	public void executeAction(Context context) {
		// Both values are passed unchanged; unlike the dial action, no scheme is prefixed to the
		// number here.
		IntentUtils.sendSMS(context, this.phoneNumber, this.message);
	}
}
