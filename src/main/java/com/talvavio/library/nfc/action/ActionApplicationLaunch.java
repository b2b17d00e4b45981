/*
 * Quick action that opens an installed app by package name. When no launch intent is available, it
 * falls back to IntentUtils.openAndroidMarket for that package. The package name travels under the
 * "pkg" parameter alongside the id and the delay.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentApp;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionApplicationLaunch extends NfcQuickAction {
	
	private static final String LOG_TAG = ActionApplicationLaunch.class.getSimpleName();

	/**
	 * Filled from "pkg" by setParameters, or assigned directly because the field is public. If the
	 * key is missing, the field is null and is passed on unchecked to IntentUtils.
	 */
	public String packageName;
	
	public ActionApplicationLaunch(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_APPLICATION;
	}
	
	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_application;
	}
	
	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_app;
	}
	
	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_application;
	}
	
	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentApp.newInstance();
	}
	
	@Override
	public String getParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", this.getQuickActionId());
		parameters.put("time", String.valueOf(this.getTimeToExecuteAction()));
		parameters.put("pkg", this.packageName);

		return ParamBuilder.buildParameters(parameters);
	}

	@Override
	public void setParameters(String urlParameters) {
		Map<String, String> parameters = ParamBuilder.getParameters(urlParameters);
		this.packageName = parameters.get("pkg");
		// packageName is set before parseInt, so a missing or non-numeric "time" throws
		// NumberFormatException after the package has already been updated.
		this.setTimeToExecuteAction(Integer.parseInt(parameters.get("time")));
	}

	@Override
	public void executeAction(Context context) {
		try {
			// The inner try handles the expected outcomes. A null intent and NameNotFoundException
			// both lead to the market fallback, and any other failure shows the launch error
			// toast.
			try {
				Intent intentLaunchPackage = IntentUtils.buildLaunchApplicationIntent(context, this.packageName);
				if (intentLaunchPackage != null) {
					context.startActivity(intentLaunchPackage);
				} else {
					IntentUtils.openAndroidMarket(context, this.packageName);
				}
			} catch (PackageManager.NameNotFoundException e) {
				IntentUtils.openAndroidMarket(context, this.packageName);
			} catch (Exception e) {
				Toast.makeText(context, context.getString(R.string.error_message_cannot_launch_application), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// The outer catch covers exceptions raised inside the inner handlers. For example, if
			// openAndroidMarket fails after a NameNotFoundException, the failure still ends in the
			// same error toast instead of propagating.
			Toast.makeText(context, context.getString(R.string.error_message_cannot_launch_application), Toast.LENGTH_SHORT).show();
		}
	}
}
