/*
 * Fills an ActionWifiToggle action from a single on/off button. validateAndFillActionData looks
 * the button up on first use and stores its checked state as the text "true" or "false".
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.CompoundButton;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionWifiToggle;
import com.talvavio.library.ui.fragment.ActionDataFragment;

public class ActionDataFragmentWifiToggle extends ActionDataFragment {

    private static final String LOG_TAG = ActionDataFragmentWifiToggle.class.getSimpleName();

    private CompoundButton mToggleButtonStatus;

    public static ActionDataFragmentWifiToggle newInstance() {
        return new ActionDataFragmentWifiToggle();
    }

    @Override
    protected boolean validateAndFillActionData() {

        // The button is not stored anywhere else, so it is found here on the first validation and
        // reused afterwards.
        if(mToggleButtonStatus == null){
            mToggleButtonStatus = (CompoundButton)mView.findViewById(R.id.status);
        }

        ((ActionWifiToggle) mNfcQuickAction).status = String.valueOf(mToggleButtonStatus.isChecked());

        // Any button state is acceptable, so this validation never fails.
        return true;
    }
}
