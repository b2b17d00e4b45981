/*
 * Builds a market: URI for a Google Play action from a search mode chosen in a spinner and a query
 * typed into a text field. The spinner lists three localized labels. Selecting one updates
 * mCurrentSelectedSearchOption, which setExampleDataUI maps to an input hint and a code, and which
 * buildGooglePlayQuery maps to a URI prefix. Validation rejects empty input and input that already
 * starts with "market:", then stores the built URI on the action. Modes are compared by their
 * display strings, so the spinner labels and the strings in every comparison must come from the
 * same resources.
 */
package com.talvavio.library.ui.fragment.action;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionGooglePlayOpen;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentGooglePlayOpen extends ActionDataFragment {

    private final static String LOG_TAG = ActionDataFragmentGooglePlayOpen.class.getSimpleName();
    /**
     * Codes for the three search modes, matching spinner positions 0 to 2 as ordered in
     * getGooglePlaySearchOption.
     */
    public final static String MARKET_SEARCH_BY_PACKAGE = "0";
    public final static String MARKET_SEARCH_BY_PUBLISHER = "1";
    public final static String MARKET_SEARCH_BY_APPNAME = "2";
    private EditText mEditTextQuery;
    private Spinner mSpinnerGooglePlaySearchByOptions;
    /**
     * Display label of the selected mode. It becomes "" when nothing is selected, and then no mode
     * branch matches.
     */
    private String mCurrentSelectedSearchOption;
    /**
     * One of the MARKET_SEARCH_ codes, set by the onCreatedView default and by setExampleDataUI.
     */
    private String mCurrentSelectedSearchOptionForWritingTag;
    /**
     * Trimmed query text captured by validation before buildGooglePlayQuery reads it, so it must
     * be set before the URI is built.
     */
    private String mQuery;

    public ActionDataFragmentGooglePlayOpen() {
    }

    public static ActionDataFragmentGooglePlayOpen newInstance() {
        return new ActionDataFragmentGooglePlayOpen();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        // Defaults match the spinner's first entry, so the state is consistent before any
        // selection callback arrives.
        mCurrentSelectedSearchOption = getString(R.string.text_market_url_option_search_by_package);
        mCurrentSelectedSearchOptionForWritingTag = MARKET_SEARCH_BY_PACKAGE;

        TextView googlePlaySearchByTitle = (TextView) mView.findViewById(R.id.searchTitle);
        googlePlaySearchByTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        TextView googlePlayUrlTitle = (TextView) mView.findViewById(R.id.urlTitle);
        googlePlayUrlTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextQuery = (EditText) mView.findViewById(R.id.url);
        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextQuery);

        // Declared final so the selection listener below can index the same array that the adapter
        // displays.
        final String[] googlePlaySearchByOptions = getGooglePlaySearchOption();
        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_spinner_item, googlePlaySearchByOptions);
        optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerGooglePlaySearchByOptions = (Spinner) mView.findViewById(R.id.search);
        mSpinnerGooglePlaySearchByOptions.setAdapter(optionsAdapter);
        mSpinnerGooglePlaySearchByOptions
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position,
                                               long id) {
                        // The position indexes the array given to the adapter, so this label
                        // always matches what the spinner shows.
                        mCurrentSelectedSearchOption = googlePlaySearchByOptions[position];
                        setExampleDataUI();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                        // Clearing the label makes buildGooglePlayQuery match no branch, and it
                        // then returns "".
                        mCurrentSelectedSearchOption = "";
                    }

                });
    }

    /**
     * The order here defines the spinner positions and must stay aligned with the MARKET_SEARCH_
     * codes: package 0, publisher 1, app name 2.
     */
    private String[] getGooglePlaySearchOption() {

        String[] options = new String[3];

        options[0] = getString(R.string.text_market_url_option_search_by_package);
        options[1] = getString(R.string.text_market_url_option_search_by_publisher);
        options[2] = getString(R.string.text_market_url_option_search_by_appname);

        return options;

    }

    /**
     * Shows an example hint for the chosen mode and records its code. It then refocuses the query
     * field with its text selected and the keyboard shown.
     */
    private void setExampleDataUI() {

        if (mCurrentSelectedSearchOption.equals(getString(R.string.text_market_url_option_search_by_package))) {
            mEditTextQuery.setHint(R.string.text_market_url_example_search_by_package);
            mCurrentSelectedSearchOptionForWritingTag = MARKET_SEARCH_BY_PACKAGE;
        } else if (mCurrentSelectedSearchOption.equals(getString(R.string.text_market_url_option_search_by_publisher))) {
            mEditTextQuery.setHint(R.string.text_market_url_example_search_by_publisher);
            mCurrentSelectedSearchOptionForWritingTag = MARKET_SEARCH_BY_PUBLISHER;
        } else if (mCurrentSelectedSearchOption.equals(getString(R.string.text_market_url_option_search_by_appname))) {
            mEditTextQuery.setHint(R.string.text_market_url_example_search_by_appname);
            mCurrentSelectedSearchOptionForWritingTag = MARKET_SEARCH_BY_APPNAME;
        }

        ViewUtils.setFocusToViewSelectTextAndShowKeyboard(getActivity().getWindow(),mEditTextQuery);
    }

    private String buildGooglePlayQuery() {

        String query = "";

        if (mCurrentSelectedSearchOption.equals(getString(R.string.text_market_url_option_search_by_package))) {
            query = "market://details?id=" + mQuery;
        } else if (mCurrentSelectedSearchOption.equals(getString(R.string.text_market_url_option_search_by_publisher))) {
            query = "market://search?q=pub:" + mQuery;
        } else if (mCurrentSelectedSearchOption.equals(getString(R.string.text_market_url_option_search_by_appname))) {
            query = "market://search?q=" + mQuery;
        }

        return query;

    }

    protected boolean validateAndFillActionData() {

        // Starts false and becomes true only in the branch that stores the URI.
        boolean dataValidatedSuccessfully = false;

        mQuery = mEditTextQuery.getText().toString().trim();
        if (UtilsClass.isStringEmpty(mQuery)) {

            mEditTextQuery.setError(getString(R.string.data_validation_msg_empty_field));

        } else if (mQuery.startsWith("market:")) {

            mEditTextQuery.setError(getString(R.string.data_validation_msg_market_url_start_with_market));

        } else {

            ((ActionGooglePlayOpen) mNfcQuickAction).query = buildGooglePlayQuery();
            dataValidatedSuccessfully = true;

        }

        return dataValidatedSuccessfully;

    }

}
