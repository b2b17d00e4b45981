/*
 * Edits an ActionUrlView action from a single URL input. onCreatedView styles its title and
 * focuses the input. validateAndFillActionData checks the trimmed text for emptiness, then with
 * UtilsClass.isValidUrl, before storing it in mNfcQuickAction.url.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionUrlView;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentUrl extends ActionDataFragment {

    private static final String LOG_TAG = ActionDataFragmentUrl.class.getSimpleName();

    private EditText mEditTextUrl;

    public static ActionDataFragmentUrl newInstance() {
        return new ActionDataFragmentUrl();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView urlTitle = (TextView) mView.findViewById(R.id.urlTitle);
        urlTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextUrl = (EditText) mView.findViewById(R.id.url);

        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextUrl);
    }

    @Override
    protected boolean validateAndFillActionData() {

        boolean valid = true;

        // Looks the input up again if validation runs while the reference is still null.
        if (mEditTextUrl == null) {
            mEditTextUrl = (EditText) mView.findViewById(R.id.url);
        }

        // Emptiness is tested first, so a blank input shows the empty-field message rather than
        // the invalid-URL one.
        if (UtilsClass.isStringEmpty(mEditTextUrl.getText().toString().trim())) {
            mEditTextUrl.setError(getString(R.string.data_validation_msg_empty_field));
            valid = false;
        } else if (!UtilsClass.isValidUrl(mEditTextUrl.getText().toString().trim())) {
            mEditTextUrl.setError(getString(R.string.data_validation_msg_not_valid_url));
            valid = false;
        } else {
            ((ActionUrlView) mNfcQuickAction).url = mEditTextUrl.getText().toString().trim();
        }

        // The url field is written only on success; false leaves the action as it was.
        return valid;
    }
}
