/*
 * Reads a toggle switch's checked state into an airplane-toggle action as the text "true" or
 * "false". The switch is looked up from mView on the first validation call and kept after that.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.CompoundButton;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionAirplaneToggle;
import com.talvavio.library.ui.fragment.ActionDataFragment;

public class ActionDataFragmentAirplaneToggle extends ActionDataFragment {

    private final static String LOG_TAG = ActionDataFragmentAirplaneToggle.class.getSimpleName();
    private CompoundButton mToggleButtonStatus;

    public static ActionDataFragmentAirplaneToggle newInstance() {
        return new ActionDataFragmentAirplaneToggle();
    }

    /**
     * Any checked state is a valid value, so this stores the state and returns true every time.
     */
    protected boolean validateAndFillActionData() {
        if(mToggleButtonStatus == null) {
            mToggleButtonStatus = (CompoundButton)mView.findViewById(R.id.status);
        }

        ((ActionAirplaneToggle)mNfcQuickAction).status = String.valueOf(mToggleButtonStatus.isChecked());

        // never fails
        return true;
    }

}
