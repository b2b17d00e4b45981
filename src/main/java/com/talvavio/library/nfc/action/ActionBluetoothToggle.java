/*
 * Quick action that switches Bluetooth on or off according to a stored text flag. It first checks
 * that the device supports Bluetooth. The id, delay and flag round-trip through ParamBuilder under
 * "id", "time" and "status". executeAction uses BluetoothManager and then confirms the new state
 * with an image toast.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.os.bluetooth.BluetoothManager;
import com.talvavio.library.ui.common.CustomToast;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentBluetoothToggle;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionBluetoothToggle extends NfcQuickAction {
	
	private static final String LOG_TAG = ActionBluetoothToggle.class.getSimpleName();

	/**
	 * Boolean.parseBoolean turns "true" in any letter case into enable. Null, "yes" or any other
	 * text means disable.
	 */
	public String status;

	public ActionBluetoothToggle(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
		super(actionName, actionDescriptionShort, actionDescriptionLong);
	}

	@Override
	public String getQuickActionId() {
		return TalvaVioManager.ACTION_WRITE_BLUETOOTH_TOGGLE;
	}
	
	@Override
	public int getQuickActionIconResId() {
		return R.drawable.ic_action_bluetooth_toggle;
	}
	
	@Override
	public int getQuickActionImageResId() {
		return R.drawable.img_action_bluetooth_toggle;
	}

	@Override
	public int getQuickActionDataLayoutResourceId() {
		return R.layout.lyt_nfc_action_data_bluetooth_toggle;
	}

	@Override
	public ActionDataFragment getFragment() {
		return ActionDataFragmentBluetoothToggle.newInstance();
	}

	@Override
	public String getParameters() {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", this.getQuickActionId());
		parameters.put("time", String.valueOf(this.getTimeToExecuteAction()));
		// A null status is handed to ParamBuilder as it is; setParameters later reads whatever
		// value, if any, comes back under "status".
		parameters.put("status", this.status);

		return ParamBuilder.buildParameters(parameters);
	}

	@Override
	public void setParameters(String urlParameters) {
		Map<String, String> parameters = ParamBuilder.getParameters(urlParameters);
		this.status = parameters.get("status");
		// When "time" is absent or not numeric, parseInt throws. status has already been
		// overwritten by then, and the delay keeps its earlier value.
		this.setTimeToExecuteAction(Integer.parseInt(parameters.get("time")));
	}

	@Override
	public void executeAction(Context context) {
		try {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			
			// The support check runs before status is consulted. Devices without Bluetooth get a
			// dedicated message instead of the generic error, and no toggle is attempted.
			if(BluetoothManager.doesDeviceSupportBluetooth()) {
		    	if (Boolean.parseBoolean(this.status)) {
		    		BluetoothManager.enableBluetooth();
		    		CustomToast.showImageToast(context, inflater, R.drawable.img_toast_bluetooth_on, Toast.LENGTH_SHORT,
		    				context.getString(R.string.bluetooth_on));
		    	} else {
		    		BluetoothManager.disableBluetooth();
		    		CustomToast.showImageToast(context, inflater, R.drawable.img_toast_bluetooth_off, Toast.LENGTH_SHORT, 
		    				context.getString(R.string.bluetooth_off));
		    	}
			} else {
				Toast.makeText(context, context.getString(R.string.error_message_bluetooth_not_available), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// Catches any exception from the support check, the toggle call or the toasts, and
			// replaces it with a generic Bluetooth error toast. Nothing is rethrown.
			Toast.makeText(context, context.getString(R.string.error_message_bluetooth_other), Toast.LENGTH_SHORT).show();
		}
	}
}
