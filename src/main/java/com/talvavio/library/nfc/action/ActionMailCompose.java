/*
 * Holds a recipient address, subject and body for a mail-compose quick action and opens a mail
 * composer with them when it runs. getParameters and setParameters convert the fields to and from
 * one string through ParamBuilder. They use the keys "email", "subject" and "msg" plus the shared
 * "id" and "time", and both methods must agree on these keys. executeAction passes the three
 * fields, together with a chooser title taken from a string resource, to IntentUtils.composeMail.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentMail;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionMailCompose extends NfcQuickAction {
	private static final String LOG_TAG = ActionMailCompose.class.getSimpleName();

	public String email;
	public String subject;
	public String message;

	public ActionMailCompose(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_MAIL;
	}

	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_mail;
	}

	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_mail;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_mail;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentMail.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		paramMap.put("email", this.email);
		paramMap.put("subject", this.subject);
		// The body is saved under the short key "msg", not "message", and setParameters reads the
		// same key back.
		paramMap.put("msg", this.message);
		return ParamBuilder.buildParameters(paramMap);
	}

	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		this.email = paramMap.get("email");
		this.subject = paramMap.get("subject");
		this.message = paramMap.get("msg");

		// Set time to execute action
		String time = paramMap.get("time");
		// A missing or non-numeric "time" makes Integer.parseInt throw NumberFormatException after
		// the three text fields are already set.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	@Override
	public void executeAction(Context context) {
		// The chooser title is read from resources at execution time, so it follows the current
		// locale rather than being stored in the parameters.
		IntentUtils.composeMail(context, context.getString(R.string.nfc_actions_mail_chooser_title), this.email, this.subject, this.message);
	}
}
