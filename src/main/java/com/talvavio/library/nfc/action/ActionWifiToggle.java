/*
 * Turns the wireless interface on or off as a quick action, based on a stored status string. The
 * status round-trips through ParamBuilder under the "status" key, with the shared "id" and "time"
 * entries. executeAction first checks with WirelessNetworkManager that Wi-Fi is available. It then
 * parses the status as a boolean, enables or disables Wi-Fi and shows an image toast for the new
 * state. Any exception on this path is reported with a generic error toast instead of propagating.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.os.wifi.WirelessNetworkManager;
import com.talvavio.library.ui.common.CustomToast;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentWifiToggle;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionWifiToggle extends NfcQuickAction {
	private static final String LOG_TAG = ActionWifiToggle.class.getSimpleName();

	/**
	 * Interpreted only in executeAction, as text that Boolean.parseBoolean turns into on or off.
	 */
	public String status;

	public ActionWifiToggle(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_WIFI_TOGGLE;
	}

	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_wifi_toggle;
	}

	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_wifi_toggle;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_wifi_toggle;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentWifiToggle.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("id", this.getQuickActionId());
		paramMap.put("time", String.valueOf(this.getTimeToExecuteAction()));
		paramMap.put("status", this.status);
		return ParamBuilder.buildParameters(paramMap);
	}

	@Override
	public void setParameters(String parameters) {
		Map<String, String> paramMap = ParamBuilder.getParameters(parameters);
		this.status = paramMap.get("status");

		// Set time to execute action
		String time = paramMap.get("time");
		// Integer.parseInt throws NumberFormatException when "time" is missing or not an integer;
		// status is already set by then.
		this.setTimeToExecuteAction(Integer.parseInt(time));
	}

	@Override
	public void executeAction(Context context) {
		try {
			// Get layout inflater for the custom toast
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Check for the wireless network interface availability
			if (WirelessNetworkManager.isWifiAvailable(context)) {
				// Boolean.parseBoolean returns true only for "true" in any letter case, so "TRUE"
				// enables Wi-Fi while "yes", "1" or a null status disable it.
				boolean wifiEnabled = Boolean.parseBoolean(this.status);

				if (wifiEnabled) {
					WirelessNetworkManager.enableWifi(context);
					CustomToast.showImageToast(context, layoutInflater, R.drawable.img_toast_wifi_on, Toast.LENGTH_SHORT, context.getString(R.string.wifi_on));
				} else {
					WirelessNetworkManager.disableWifi(context);
					CustomToast.showImageToast(context, layoutInflater, R.drawable.img_toast_wifi_off, Toast.LENGTH_SHORT, context.getString(R.string.wifi_off));
				}
			} else {
				// When Wi-Fi is unavailable, the user gets a plain toast and no attempt is made to
				// change the Wi-Fi state.
				Toast.makeText(context, context.getString(R.string.error_message_wifi_not_available), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Catching Exception stops failures from the system services or the toast calls from
			// escaping to the caller of executeAction.
			Toast.makeText(context, context.getString(R.string.error_message_wifi_other), Toast.LENGTH_SHORT).show();
		}
	}
}
