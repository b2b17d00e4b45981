/*
 * Edits an ActionSmsCompose action from a phone-number input and a message input. onCreatedView
 * styles both titles, keeps a reference to the number input and focuses it with the keyboard
 * shown. validateAndFillActionData looks up any input it does not yet reference, checks the
 * trimmed text, and copies it into mNfcQuickAction only when every check passes.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionSmsCompose;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentSms extends ActionDataFragment {

    private static final String LOG_TAG = ActionDataFragmentSms.class.getSimpleName();

    private EditText mEditTextPhoneNumber;
    /**
     * Not assigned in onCreatedView; validateAndFillActionData looks it up on first use.
     */
    private EditText mEditTextMessage;

    public static ActionDataFragmentSms newInstance() {
        return new ActionDataFragmentSms();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView phoneNumberTitle = (TextView) mView.findViewById(R.id.numberTitle);
        phoneNumberTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));
        TextView messageTitle = (TextView) mView.findViewById(R.id.messageTitle);
        messageTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextPhoneNumber = (EditText) mView.findViewById(R.id.number);

        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextPhoneNumber);
    }

    @Override
    protected boolean validateAndFillActionData() {

        boolean valid = true;

        // These lookups cover references that are still null when validation runs, such as the
        // message input, which onCreatedView never stores.
        if (mEditTextPhoneNumber == null) {
            mEditTextPhoneNumber = (EditText) mView.findViewById(R.id.number);
        }
        if (mEditTextMessage == null) {
            mEditTextMessage = (EditText) mView.findViewById(R.id.message);
        }

        // The order decides which single error shows: empty number first, then empty message, then
        // a non-numeric number. So an empty message is reported before a malformed number. Text is
        // trimmed each time it is read, so "  " counts as empty.
        if (UtilsClass.isStringEmpty(mEditTextPhoneNumber.getText().toString().trim())) {
            mEditTextPhoneNumber.setError(getString(R.string.data_validation_msg_empty_field));
            valid = false;
        } else if (UtilsClass.isStringEmpty(mEditTextMessage.getText().toString().trim())) {
            mEditTextMessage.setError(getString(R.string.data_validation_msg_empty_field));
            valid = false;
        } else if (!UtilsClass.isNumber(mEditTextPhoneNumber.getText().toString().trim())) {
            mEditTextPhoneNumber.setError(getString(R.string.data_validation_msg_not_numeric_field));
            valid = false;
        } else {
            ((ActionSmsCompose) mNfcQuickAction).phoneNumber = mEditTextPhoneNumber.getText().toString().trim();
            ((ActionSmsCompose) mNfcQuickAction).message = mEditTextMessage.getText().toString().trim();
        }

        // false leaves the action unchanged; true means both phoneNumber and message were written.
        return valid;
    }
}
