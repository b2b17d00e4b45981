/*
 * Form for a mail-compose action with address, subject and message fields. View creation styles
 * the three titles and focuses the address field with the keyboard shown. Validation binds any
 * field still unset, then checks the address and the message. Only when every check passes does it
 * copy all three trimmed values onto the action. The subject is not checked and may be empty.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionMailCompose;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentMail extends ActionDataFragment {

    private final static String LOG_TAG = ActionDataFragmentMail.class.getSimpleName();
    private EditText mEditTextEmail;
    private EditText mEditTextSubject;
    private EditText mEditTextMessage;

    public static ActionDataFragmentMail newInstance() {
        return new ActionDataFragmentMail();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView emailTitle = (TextView) mView.findViewById(R.id.emailTitle);
        emailTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        TextView subjectTitle = (TextView) mView.findViewById(R.id.subjectTitle);
        subjectTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        TextView messageTitle = (TextView) mView.findViewById(R.id.messageTitle);
        messageTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextEmail = (EditText) mView.findViewById(R.id.email);
        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextEmail);

    }

    protected boolean validateAndFillActionData() {
        // Starts true and is cleared by the first failing check; the else-if chain skips the
        // checks after it.
        boolean dataValidatedSuccessfully = true;

        if (mEditTextEmail == null) {
            mEditTextEmail = (EditText) mView.findViewById(R.id.email);
        }

        // Subject and message are not bound in onCreatedView, so these lookups bind them on the
        // first validation.
        if (mEditTextSubject == null) {
            mEditTextSubject = (EditText) mView.findViewById(R.id.subject);
        }

        if (mEditTextMessage == null) {
            mEditTextMessage = (EditText) mView.findViewById(R.id.message);
        }

        // Checks run in order: empty address, then address rejected by isEmailValid, then empty
        // message. For example, "  " in the address shows the empty-field error and the message is
        // never checked, so only one field gets an error per call.
        if (UtilsClass.isStringEmpty(mEditTextEmail.getText().toString().trim()) == true) {
            mEditTextEmail.setError(getString(R.string.data_validation_msg_empty_field));
            dataValidatedSuccessfully = false;
        } else if (UtilsClass.isEmailValid(mEditTextEmail.getText().toString().trim()) == false) {
            mEditTextEmail.setError(getString(R.string.data_validation_msg_not_valid_email));
            dataValidatedSuccessfully = false;
        } else if (UtilsClass.isStringEmpty(mEditTextMessage.getText().toString().trim()) == true) {
            mEditTextMessage.setError(getString(R.string.data_validation_msg_empty_field));
            dataValidatedSuccessfully = false;
        } else {
            ((ActionMailCompose) mNfcQuickAction).email = mEditTextEmail.getText().toString().trim();
            ((ActionMailCompose) mNfcQuickAction).subject = mEditTextSubject.getText().toString()
                    .trim();
            ((ActionMailCompose) mNfcQuickAction).message = mEditTextMessage.getText().toString()
                    .trim();
        }

        return dataValidatedSuccessfully;
    }

}
