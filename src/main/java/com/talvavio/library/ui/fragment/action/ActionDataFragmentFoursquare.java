/*
 * Form for a Foursquare check-in action. A venue id field is bound and focused with the keyboard
 * shown when the view is created. Validation stores the trimmed id on the action when it is not
 * empty; empty input instead puts an error on the field and returns false.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionFoursquareCheckin;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentFoursquare extends ActionDataFragment {

    private final static String LOG_TAG = ActionDataFragmentFoursquare.class.getSimpleName();
    private EditText mEditTextVenueId;

    public static ActionDataFragmentFoursquare newInstance() {
        return new ActionDataFragmentFoursquare();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView venueTitle = (TextView) mView.findViewById(R.id.venueTitle);
        venueTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextVenueId = (EditText) mView.findViewById(R.id.venue);
        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextVenueId);
    }


    protected boolean validateAndFillActionData() {

        boolean dataValidatedSuccessfully = true;

        // Binds the field lazily in case validation runs while it is still unset.
        if (mEditTextVenueId == null) {
            mEditTextVenueId = (EditText) mView.findViewById(R.id.venue);
        }

        // Trimming first means input made only of spaces is treated as empty.
        if (UtilsClass.isStringEmpty(mEditTextVenueId.getText().toString().trim()) == true) {

            mEditTextVenueId.setError(getString(R.string.data_validation_msg_empty_field));
            dataValidatedSuccessfully = false;

        } else {

            ((ActionFoursquareCheckin) mNfcQuickAction).venueId = mEditTextVenueId.getText()
                    .toString().trim();

        }

        return dataValidatedSuccessfully;

    }

}
