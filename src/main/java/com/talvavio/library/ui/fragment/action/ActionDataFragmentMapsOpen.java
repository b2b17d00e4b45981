/*
 * Edits an ActionMapsOpen action in one of two modes picked from a spinner: a latitude/longitude
 * pair or a free-text query. onCreatedView finds the views, fills the spinner with two localized
 * labels and focuses the first input. Each spinner selection stores the chosen label and calls
 * setDataUI, which turns the first input into either a latitude or a query field and shows or
 * hides the longitude input. validateAndFillActionData compares the stored label with the same
 * string resources to choose which checks to run. On success it writes the values into
 * mNfcQuickAction and puts the text "null" in the fields the other mode uses.
 */
package com.talvavio.library.ui.fragment.action;

import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionMapsOpen;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentMapsOpen extends ActionDataFragment {

    private static final String LOG_TAG = ActionDataFragmentMapsOpen.class.getSimpleName();

    private Spinner mSpinnerMapOpenByOptions;
    private TextView mTextViewLatitudeTitle;
    private TextView mTextViewLongitudeTitle;
    private EditText mEditTextLatitude;
    private EditText mEditTextLongitude;

    /**
     * Holds the spinner label text, not an index. setDataUI and validateAndFillActionData compare
     * it against getString of the option resources, so those comparisons and getMapOpenOption must
     * use the same resources.
     */
    private String mCurrentSelectedMapOpenOption;
    /**
     * Trimmed snapshots taken during validation. mMapQuery and mLatitude are both read from the
     * latitude input, because query mode reuses that input.
     */
    private String mLatitude;
    private String mLongitude;
    private String mMapQuery;

    public static ActionDataFragmentMapsOpen newInstance() {
        return new ActionDataFragmentMapsOpen();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView searchTitle = (TextView) mView.findViewById(R.id.searchTitle);
        searchTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mTextViewLatitudeTitle = (TextView) mView.findViewById(R.id.latitudeTitle);
        mTextViewLatitudeTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));
        mTextViewLongitudeTitle = (TextView) mView.findViewById(R.id.longitudeTitle);
        mTextViewLongitudeTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextLatitude = (EditText) mView.findViewById(R.id.latitude);
        // Set here as well as in setDataUI, so the first input accepts signed decimals such as
        // -33.86 from the start.
        mEditTextLatitude.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
        mEditTextLongitude = (EditText) mView.findViewById(R.id.longitude);

        // Focus goes to the first input, which serves as latitude or query depending on the mode.
        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextLatitude);

        final String[] mapOpenByOptions = getMapOpenOption();
        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, mapOpenByOptions);
        optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerMapOpenByOptions = (Spinner) mView.findViewById(R.id.search);
        mSpinnerMapOpenByOptions.setAdapter(optionsAdapter);

        mSpinnerMapOpenByOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same array given to the adapter, so 0 maps to the
                // latitude/longitude label and 1 to the query label.
                mCurrentSelectedMapOpenOption = mapOpenByOptions[position];
                setDataUI();
            }


            public void onNothingSelected(AdapterView<?> parent) {
                // With an empty label, setDataUI is not called. validateAndFillActionData then
                // matches neither mode, writes nothing and returns true.
                mCurrentSelectedMapOpenOption = "";
            }
        });
    }

    /**
     * The order fixes the spinner positions: 0 is latitude/longitude and 1 is query.
     */
    private String[] getMapOpenOption() {

        String[] options = {
                getString(R.string.text_map_open_by_latitude_longitude),
                getString(R.string.text_map_open_by_query)
        };
        return options;
    }

    /**
     * Reconfigures the shared first input for the current mode and clears both inputs, so text
     * typed in one mode, such as a query, does not carry over into a latitude.
     */
    private void setDataUI() {

        if (mCurrentSelectedMapOpenOption.equals(getString(R.string.text_map_open_by_latitude_longitude))) {
            mTextViewLatitudeTitle.setText(getString(R.string.latitude));
            mEditTextLatitude.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
            mEditTextLatitude.setHint(R.string.text_map_open_by_latitude_example);
            mEditTextLatitude.setText("");
            mTextViewLongitudeTitle.setVisibility(View.VISIBLE);
            mEditTextLongitude.setVisibility(View.VISIBLE);
            mEditTextLongitude.setText("");

        } else if (mCurrentSelectedMapOpenOption.equals(getString(R.string.text_map_open_by_query))) {
            mTextViewLatitudeTitle.setText(getString(R.string.query));
            mEditTextLatitude.setInputType(InputType.TYPE_CLASS_TEXT);
            mEditTextLatitude.setHint(R.string.text_map_open_by_query_example);
            mEditTextLatitude.setText("");
            // INVISIBLE rather than GONE keeps the longitude row's space in the layout, so the
            // form does not shift when the mode changes.
            mTextViewLongitudeTitle.setVisibility(View.INVISIBLE);
            mEditTextLongitude.setVisibility(View.INVISIBLE);
            mEditTextLongitude.setText("");
        }

        // Runs after either branch, and also when the label matches neither mode, which leaves
        // focus on the first input.
        ViewUtils.setFocusAndSelectText(mEditTextLatitude);
    }

    @Override
    protected boolean validateAndFillActionData() {

        boolean valid = true;

        // The same input is read twice because it holds the query in one mode and the latitude in
        // the other; only the value for the active mode is used.
        mMapQuery = mEditTextLatitude.getText().toString().trim();
        mLatitude = mEditTextLatitude.getText().toString().trim();
        mLongitude = mEditTextLongitude.getText().toString().trim();

        // Checks stop at the first failure and flag only that input. With latitude "45.5" and an
        // empty longitude, the empty error goes on longitude. With latitude "abc" and longitude
        // "10", the not-numeric error goes on latitude, because both emptiness checks run before
        // either numeric check.
        if (mCurrentSelectedMapOpenOption.equals(getString(R.string.text_map_open_by_latitude_longitude))) {

            if (UtilsClass.isStringEmpty(mLatitude)) {
                mEditTextLatitude.setError(getString(R.string.data_validation_msg_empty_field));
                valid = false;
                return valid;
            } else if (UtilsClass.isStringEmpty(mLongitude)) {
                mEditTextLongitude.setError(getString(R.string.data_validation_msg_empty_field));
                valid = false;
                return valid;
            } else if (!UtilsClass.isNumeric(mLatitude)) {
                mEditTextLatitude.setError(getString(R.string.data_validation_msg_not_numeric_field));
                valid = false;
                return valid;
            } else if (!UtilsClass.isNumeric(mLongitude)) {
                mEditTextLongitude.setError(getString(R.string.data_validation_msg_not_numeric_field));
                valid = false;
                return valid;
            } else {
                ((ActionMapsOpen) mNfcQuickAction).query = "null";
                ((ActionMapsOpen) mNfcQuickAction).latitude = mLatitude;
                ((ActionMapsOpen) mNfcQuickAction).longitude = mLongitude;
            }

        } else if (mCurrentSelectedMapOpenOption.equals(getString(R.string.text_map_open_by_query))) {

            // Query mode only requires non-empty text; the hidden longitude input is ignored.
            if (UtilsClass.isStringEmpty(mMapQuery)) {
                mEditTextLatitude.setError(getString(R.string.data_validation_msg_empty_field));
                valid = false;
                return valid;
            } else {
                ((ActionMapsOpen) mNfcQuickAction).query = mMapQuery;
                ((ActionMapsOpen) mNfcQuickAction).latitude = "null";
                ((ActionMapsOpen) mNfcQuickAction).longitude = "null";
            }
        }

        // Reached only after a successful fill, or when the label matches neither mode.
        return valid;
    }
}
