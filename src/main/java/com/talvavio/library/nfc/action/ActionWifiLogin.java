/*
 * Describes a quick action that joins a wireless network given by SSID, security type and
 * password. getParameters writes "ssid", "sec" and the password after Encrypter.encript, plus "id"
 * and "time", through ParamBuilder. setParameters reads "pass" back as stored, without decrypting
 * it. executeAction runs the stored password through Encrypter.decript and starts
 * ActionWifiLoginActivity with the SSID, the security id and the result, leaving the remaining
 * work to that activity.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;
import android.content.Intent;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.activity.action.ActionWifiLoginActivity;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentWifiLogin;
import com.talvavio.library.utility.Encrypter;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionWifiLogin extends NfcQuickAction {
	private static final String LOG_TAG = ActionWifiLogin.class.getSimpleName();

	/**
	 * String codes for the security types, matching the string type of networkSecurityId, which
	 * travels in the parameters under "sec".
	 */
	public static final String CONST_WIRELESS_SECURITY_OPEN = "0";
	public static final String CONST_WIRELESS_SECURITY_WPA_PSK = "1";
	public static final String CONST_WIRELESS_SECURITY_WPA2_PSK = "2";

	public String networkSSID;
	public String networkPassword;
	public String networkSecurityId;

	public ActionWifiLogin(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_WIFI_LOGIN;
	}

	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_wifi_login;
	}

	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_wifi_login;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_wifi_login;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentWifiLogin.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		paramMap.put("ssid", this.networkSSID);
		paramMap.put("sec", this.networkSecurityId);
		paramMap.put("pass", Encrypter.encript(this.networkPassword));
		return ParamBuilder.buildParameters(paramMap);
	}

	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		this.networkSSID = paramMap.get("ssid");
		this.networkSecurityId = paramMap.get("sec");
		// Kept exactly as read, with no decryption at this point; only executeAction applies
		// Encrypter.decript to it.
		this.networkPassword = paramMap.get("pass");

		// Set time to execute action
		String time = paramMap.get("time");
		// A missing or non-numeric "time" makes Integer.parseInt throw NumberFormatException after
		// the network fields are already set.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	@Override
	public void executeAction(Context context) {
		// Start the wifi login activity with the decrypted network password
		Intent callingIntent = ActionWifiLoginActivity.getCallingIntent(context, this.networkSSID, this.networkSecurityId, Encrypter.decript(this.networkPassword));
		context.startActivity(callingIntent);
	}
}
