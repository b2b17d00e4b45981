package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentUrl;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * ActionUrlView class
 * <p/>
 * When creating an Action class we have to implement some methods, which are used for different purposes.
 */
public class ActionUrlView extends NfcQuickAction {
	/**
	 * Each action class declares its own log tag from its simple class name.
	 */
	private static final String LOG_TAG = ActionUrlView.class.getSimpleName();

	// Fields holding quick action data
	public String url;

	/**
	 * Constructor for creating a NfcQuickAction object.
	 *
	 * @param actionName             Quick action name
	 * @param actionDescriptionShort Quick action description short
	 * @param actionDescriptionLong  Quick action description long
	 */
	public ActionUrlView(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	/**
	 * Get quick action Id
	 *
	 * @return Quick action Id as String
	 */
	@Override
	public String getQuickActionId() {
		// Written as "id" into the parameter string, so it must stay unique among actions and
		// unchanged once tags are written.
		return TalvaVioManager.ACTION_WRITE_URL;
	}

	/**
	 * Get icon drawable resource id
	 *
	 * @return icon resource id
	 */
	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_url_view;
	}

	/**
	 * Get image drawable resource id
	 *
	 * @return image resource id
	 */
	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_url;
	}

	/**
	 * Get data layout resource (this holds UI elements so user is able to define parameters of the specific action)
	 *
	 * @return layout resource
	 */
	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_url;
	}

	/**
	 * Get fragment for specified action (this is connected to specific layout for defining parameters)
	 *
	 * @return action data fragment
	 */
	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentUrl.newInstance();
	}

	/**
	 * Get action parameters
	 *
	 * @return parameters as String
	 */
	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		// The URL is stored under the key "venueId", not "url"; changing this key breaks reading
		// of tags already written.
		paramMap.put("venueId", this.url);
		return ParamBuilder.buildParameters(paramMap);
	}

	/**
	 * Set action parameters
	 * <p/>
	 * In this method we set the parameters which define this action: the URL and the time to execute action.
	 *
	 * @param parameters parameters as String
	 */
	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		// Must read the same "venueId" key that getParameters writes, or url is left null.
		this.url = paramMap.get("venueId");

		// Set time to execute action
		String time = paramMap.get("time");
		// Integer.parseInt throws NumberFormatException when "time" is absent or not a whole
		// number, after url has already been set.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	/**
	 * Execute quick action
	 * <p/>
	 * In this method we are executing the action (to be more specific we open the URL).
	 *
	 * @param context Context
	 */
	@Override
	public void executeAction(Context context) {
		IntentUtils.viewURL(context, this.url);
	}
}
