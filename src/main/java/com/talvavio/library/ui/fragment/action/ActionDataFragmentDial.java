/*
 * Form for a phone-number dial action. When the view is created, the number field is bound and
 * focused with the keyboard shown. Validation checks the field before copying the trimmed text
 * into the action. A failed check shows an error on the field, returns false and leaves the action
 * unchanged.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionPhoneNumberDial;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentDial extends ActionDataFragment {

    private final static String LOG_TAG = ActionDataFragmentDial.class.getSimpleName();
    private EditText mEditTextPhoneNumber;


    public static ActionDataFragmentDial newInstance() {
        return new ActionDataFragmentDial();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView numberTitle = (TextView) mView.findViewById(R.id.numberTitle);
        numberTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextPhoneNumber = (EditText) mView.findViewById(R.id.number);
        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextPhoneNumber);
    }

    protected boolean validateAndFillActionData() {

        boolean dataValidatedSuccessfully = true;

        // Binds the field here if validation runs without onCreatedView having set it.
        if (mEditTextPhoneNumber == null) {
            mEditTextPhoneNumber = (EditText) mView.findViewById(R.id.number);
        }

        // Checks run in order, empty first and then numeric, so only one message shows at a time.
        // Whitespace-only text such as "  " trims to "" and fails the empty check before isNumber
        // is reached.
        if (UtilsClass.isStringEmpty(mEditTextPhoneNumber.getText().toString().trim()) == true) {
            mEditTextPhoneNumber.setError(getString(R.string.data_validation_msg_empty_field));
            dataValidatedSuccessfully = false;
        } else if (UtilsClass.isNumber(mEditTextPhoneNumber.getText().toString().trim()) == false) {
            mEditTextPhoneNumber.setError(getString(R.string.data_validation_msg_not_numeric_field));
            dataValidatedSuccessfully = false;
        } else {
            ((ActionPhoneNumberDial) mNfcQuickAction).phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
        }

        return dataValidatedSuccessfully;
    }

}
