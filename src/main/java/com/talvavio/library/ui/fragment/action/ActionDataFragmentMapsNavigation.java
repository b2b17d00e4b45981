/*
 * Form for a maps-navigation action that takes a place name, a latitude and a longitude. View
 * creation styles the three titles and focuses the name field with the keyboard shown; the
 * latitude and longitude fields are bound on the first validation. Validation checks all three
 * fields for emptiness before checking that the coordinates are numeric. Only when every check
 * passes does it store the three trimmed strings on the action, with the coordinates kept as text.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionMapsNavigation;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentMapsNavigation extends ActionDataFragment {

    private final static String LOG_TAG = ActionDataFragmentMapsNavigation.class.getSimpleName();
    private EditText mEditTextPlaceName;
    private EditText mEditTextLatitude;
    private EditText mEditTextLongitude;

    public static ActionDataFragmentMapsNavigation newInstance() {
        return new ActionDataFragmentMapsNavigation();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView nameTitle = (TextView) mView.findViewById(R.id.nameTitle);
        nameTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        TextView latitudeTitle = (TextView) mView.findViewById(R.id.latitudeTitle);
        latitudeTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        TextView longitudeTitle = (TextView) mView.findViewById(R.id.longitudeTitle);
        longitudeTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextPlaceName = (EditText) mView.findViewById(R.id.name);
        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextPlaceName);
    }

    protected boolean validateAndFillActionData() {
        boolean dataValidatedSuccessfully = true;

        // Lazy lookups also bind the two coordinate fields, which onCreatedView never sets.
        if (mEditTextPlaceName == null) {
            mEditTextPlaceName = (EditText) mView.findViewById(R.id.name);
        }

        if (mEditTextLatitude == null) {
            mEditTextLatitude = (EditText) mView.findViewById(R.id.latitude);
        }

        if (mEditTextLongitude == null) {
            mEditTextLongitude = (EditText) mView.findViewById(R.id.longitude);
        }

        // All emptiness checks come before the numeric ones. With an empty longitude and a
        // non-numeric latitude, the user first sees the empty-field error on longitude, and only
        // the first failing check sets an error.
        if (UtilsClass.isStringEmpty(mEditTextPlaceName.getText().toString().trim()) == true) {
            mEditTextPlaceName.setError(getString(R.string.data_validation_msg_empty_field));
            dataValidatedSuccessfully = false;
        } else if (UtilsClass.isStringEmpty(mEditTextLatitude.getText().toString().trim()) == true) {
            mEditTextLatitude.setError(getString(R.string.data_validation_msg_empty_field));
            dataValidatedSuccessfully = false;
        } else if (UtilsClass.isStringEmpty(mEditTextLongitude.getText().toString().trim()) == true) {
            mEditTextLongitude.setError(getString(R.string.data_validation_msg_empty_field));
            dataValidatedSuccessfully = false;
        } else if (UtilsClass.isNumeric(mEditTextLatitude.getText().toString().trim()) == false) {
            mEditTextLatitude.setError(getString(R.string.data_validation_msg_not_numeric_field));
            dataValidatedSuccessfully = false;
        } else if (UtilsClass.isNumeric(mEditTextLongitude.getText().toString().trim()) == false) {
            mEditTextLongitude.setError(getString(R.string.data_validation_msg_not_numeric_field));
            dataValidatedSuccessfully = false;
        } else {
            ((ActionMapsNavigation) mNfcQuickAction).placeName = mEditTextPlaceName.getText()
                    .toString().trim();
            ((ActionMapsNavigation) mNfcQuickAction).latitude = mEditTextLatitude.getText()
                    .toString().trim();
            ((ActionMapsNavigation) mNfcQuickAction).longitude = mEditTextLongitude.getText()
                    .toString().trim();
        }

        // A false result leaves the action's placeName, latitude and longitude as they were before
        // this call.
        return dataValidatedSuccessfully;
    }

}
