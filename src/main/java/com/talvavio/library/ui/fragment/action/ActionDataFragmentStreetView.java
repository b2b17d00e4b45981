/*
 * Edits an ActionStreetView action from latitude and longitude inputs. onCreatedView styles the
 * titles, keeps the latitude input and focuses it. validateAndFillActionData looks up any input it
 * does not yet reference, checks both trimmed values, and writes them as strings into
 * mNfcQuickAction only when all checks pass.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionStreetView;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentStreetView extends ActionDataFragment {

    private static final String LOG_TAG = ActionDataFragmentStreetView.class.getSimpleName();

    private EditText mEditTextLatitude;
    /**
     * Assigned only inside validateAndFillActionData.
     */
    private EditText mEditTextLongitude;

    public static ActionDataFragmentStreetView newInstance() {
        return new ActionDataFragmentStreetView();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView latitudeTitle = (TextView) mView.findViewById(R.id.latitudeTitle);
        latitudeTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));
        TextView longitudeTitle = (TextView) mView.findViewById(R.id.longitudeTitle);
        longitudeTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextLatitude = (EditText) mView.findViewById(R.id.latitude);

        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextLatitude);
    }

    @Override
    protected boolean validateAndFillActionData() {

        boolean valid = true;

        // Lazy lookups let validation work even though onCreatedView stores only the latitude
        // input.
        if (mEditTextLatitude == null) {
            mEditTextLatitude = (EditText) mView.findViewById(R.id.latitude);
        }

        if (mEditTextLongitude == null) {
            mEditTextLongitude = (EditText) mView.findViewById(R.id.longitude);
        }

        // Both emptiness checks run before either numeric check, and only the first failure is
        // flagged. For example, latitude "12.5" with longitude "x" passes the first three checks
        // and fails on the non-numeric longitude.
        if (UtilsClass.isStringEmpty(mEditTextLatitude.getText().toString().trim())) {
            mEditTextLatitude.setError(getString(R.string.data_validation_msg_empty_field));
            valid = false;
        } else if (UtilsClass.isStringEmpty(mEditTextLongitude.getText().toString().trim())) {
            mEditTextLongitude.setError(getString(R.string.data_validation_msg_empty_field));
            valid = false;
        } else if (!UtilsClass.isNumeric(mEditTextLatitude.getText().toString().trim())) {
            mEditTextLatitude.setError(getString(R.string.data_validation_msg_not_numeric_field));
            valid = false;
        } else if (!UtilsClass.isNumeric(mEditTextLongitude.getText().toString().trim())) {
            mEditTextLongitude.setError(getString(R.string.data_validation_msg_not_numeric_field));
            valid = false;
        } else {
            ((ActionStreetView) mNfcQuickAction).latitude = mEditTextLatitude.getText().toString().trim();
            ((ActionStreetView) mNfcQuickAction).longitude = mEditTextLongitude.getText().toString().trim();
        }

        // true only after the else branch wrote both values. The trimmed text is stored as
        // entered, not parsed into numbers.
        return valid;
    }
}
