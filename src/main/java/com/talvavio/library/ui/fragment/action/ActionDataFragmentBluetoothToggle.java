/*
 * Reads a toggle switch's checked state into a Bluetooth-toggle action as the text "true" or
 * "false". It also styles the status title with a Roboto Medium typeface when the view is created.
 * The switch is looked up on the first validation call, not in onCreatedView.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.CompoundButton;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionBluetoothToggle;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;

public class ActionDataFragmentBluetoothToggle extends ActionDataFragment {

    private final static String LOG_TAG = ActionDataFragmentBluetoothToggle.class.getSimpleName();
    private CompoundButton mToggleButtonStatus;

    public static ActionDataFragmentBluetoothToggle newInstance() {
        return new ActionDataFragmentBluetoothToggle();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView statusTitle = (TextView) mView.findViewById(R.id.statusTitle);
        statusTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));
    }

    /**
     * Any checked state is valid, so this always returns true. String.valueOf turns the boolean
     * into the stored text.
     */
    protected boolean validateAndFillActionData() {
        if(mToggleButtonStatus == null) {
            mToggleButtonStatus = (CompoundButton)mView.findViewById(R.id.status);
        }

        ((ActionBluetoothToggle)mNfcQuickAction).status = String.valueOf(mToggleButtonStatus.isChecked());

        // never fails
        return true;
    }

}
