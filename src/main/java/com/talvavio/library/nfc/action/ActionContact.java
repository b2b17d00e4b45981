/*
 * Quick action that reports ACTION_SHARE_CONTACT ("18") as its id and resolves its icon, image,
 * layout and fragment like the other actions. Executing it shows a fixed toast and reads no
 * contact data.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentContact;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * Contact action whose parameters carry only the id and the delay. It is not registered in
 * TalvaVioManager, so createQuickAction never returns it.
 */
public class ActionContact extends NfcQuickAction {
	
	private static final String LOG_TAG = ActionContact.class.getSimpleName();
	
	public ActionContact(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_SHARE_CONTACT;
	}
	
	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_contact;
	}
	
	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_contact;
	}
	
	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_contact;
	}
	
	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentContact.newInstance();
	}
	
	@Override
	public String getParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", this.getQuickActionId());
		parameters.put("time", String.valueOf(this.getTimeToExecuteAction()));

		// Only two entries are written, so a round trip through setParameters restores nothing but
		// the delay.
		return ParamBuilder.buildParameters(parameters);
	}

	@Override
	public void setParameters(String urlParameters) {
		Map<String, String> parameters = ParamBuilder.getParameters(urlParameters);
		// Only "time" is read. If it is missing or non-numeric, parseInt throws and the delay
		// keeps its previous value.
		this.setTimeToExecuteAction(Integer.parseInt(parameters.get("time")));
	}

	@Override
	public void executeAction(Context context) {
		// The message is a literal, not a string resource, so unlike the other actions' messages
		// it does not follow the app's translations.
		Toast.makeText(context, "Execute Contact Action", Toast.LENGTH_SHORT).show();
	}
}
