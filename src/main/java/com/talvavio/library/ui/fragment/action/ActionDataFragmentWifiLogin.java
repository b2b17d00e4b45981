/*
 * Edits an ActionWifiLogin action from an SSID input, a security spinner and a password input.
 * onCreatedView sets WPA-PSK as the default in two paired fields: the on-screen label and the
 * constant written to the tag. It then selects spinner position 1, which is the WPA-PSK entry.
 * Each spinner selection updates both fields together, hides the password row for the open option
 * and clears the password. validateAndFillActionData checks the SSID, the security choice and,
 * when the password input is visible, the password, and only then copies all three values into
 * mNfcQuickAction.
 */
package com.talvavio.library.ui.fragment.action;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionWifiLogin;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.ViewUtils;
import com.talvavio.nfc.utils.Utils;

public class ActionDataFragmentWifiLogin extends ActionDataFragment {

    private static final String LOG_TAG = ActionDataFragmentWifiLogin.class.getSimpleName();

    private EditText mEditTextNetworkSSID;
    private EditText mEditTextNetworkPassword;
    private Spinner mSpinnerNetworkSecurityOptions;
    private TextView mTextViewNetworkPasswordTitle;

    /**
     * The spinner label, used for comparisons. Its partner below holds the ActionWifiLogin
     * constant that is actually stored, and the two are changed together.
     */
    private String mCurrentSelectedSecurityOption;
    private String mCurrentSelectedSecurityOptionForWritingTag;
    private String mNetworkSSID;
    private String mNetworkPassword;

    public static ActionDataFragmentWifiLogin newInstance() {
        return new ActionDataFragmentWifiLogin();
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        // These defaults match the entry selected at position 1 below, so validation sees WPA-PSK
        // even before any selection callback runs.
        mCurrentSelectedSecurityOption = getString(R.string.text_wifi_login_option_security_wpa_psk);
        mCurrentSelectedSecurityOptionForWritingTag = ActionWifiLogin.CONST_WIRELESS_SECURITY_WPA_PSK;

        mEditTextNetworkSSID = (EditText) mView.findViewById(R.id.ssid);

        mTextViewNetworkPasswordTitle = (TextView) mView.findViewById(R.id.password_title);
        mTextViewNetworkPasswordTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));
        mEditTextNetworkPassword = (EditText) mView.findViewById(R.id.password);

        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextNetworkSSID);

        TextView networkSSIDTitle = (TextView) mView.findViewById(R.id.ssidTitle);
        networkSSIDTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));
        TextView networkSecurityTitle = (TextView) mView.findViewById(R.id.securityTitle);
        networkSecurityTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        final String[] networkSecurityOptions = getNetworkSecurityOption();
        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, networkSecurityOptions);
        optionsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinnerNetworkSecurityOptions = (Spinner) mView.findViewById(R.id.security);
        mSpinnerNetworkSecurityOptions.setAdapter(optionsAdapter);
        // Index 1 follows the order in getNetworkSecurityOption: 0 is open, 1 is WPA-PSK and 2 is
        // WPA2-PSK.
        mSpinnerNetworkSecurityOptions.setSelection(1);

        mSpinnerNetworkSecurityOptions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mCurrentSelectedSecurityOption = networkSecurityOptions[position];

                // Open maps to CONST_WIRELESS_SECURITY_OPEN and hides the password row; both PSK
                // options show it. INVISIBLE keeps the row's space, so the layout does not move.
                if (mCurrentSelectedSecurityOption.equals(getString(R.string.text_wifi_login_option_security_open))) {
                    mCurrentSelectedSecurityOptionForWritingTag = ActionWifiLogin.CONST_WIRELESS_SECURITY_OPEN;
                    mTextViewNetworkPasswordTitle.setVisibility(View.INVISIBLE);
                    mEditTextNetworkPassword.setVisibility(View.INVISIBLE);
                } else if (mCurrentSelectedSecurityOption.equals(getString(R.string.text_wifi_login_option_security_wpa_psk))) {
                    mCurrentSelectedSecurityOptionForWritingTag = ActionWifiLogin.CONST_WIRELESS_SECURITY_WPA_PSK;
                    mTextViewNetworkPasswordTitle.setVisibility(View.VISIBLE);
                    mEditTextNetworkPassword.setVisibility(View.VISIBLE);
                } else if (mCurrentSelectedSecurityOption.equals(getString(R.string.text_wifi_login_option_security_wpa2_psk))) {
                    mCurrentSelectedSecurityOptionForWritingTag = ActionWifiLogin.CONST_WIRELESS_SECURITY_WPA2_PSK;
                    mTextViewNetworkPasswordTitle.setVisibility(View.VISIBLE);
                    mEditTextNetworkPassword.setVisibility(View.VISIBLE);
                }

                // Every selection change clears the password, so a password typed for one security
                // type is not kept for another.
                mEditTextNetworkPassword.setText("");
            }


            // Empty values make validation stop at the security check and show a toast.
            public void onNothingSelected(AdapterView<?> parent) {
                mCurrentSelectedSecurityOption = "";
                mCurrentSelectedSecurityOptionForWritingTag = "";
            }
        });
    }

    /**
     * This order fixes the spinner positions that setSelection(1) relies on.
     */
    private String[] getNetworkSecurityOption() {

        String[] options = {
                getString(R.string.text_wifi_login_option_security_open),
                getString(R.string.text_wifi_login_option_security_wpa_psk),
                getString(R.string.text_wifi_login_option_security_wpa2_psk)
        };
        return options;
    }

    @Override
    protected boolean validateAndFillActionData() {

        // Starts false and becomes true only in the final branch, so each failing check just sets
        // its error and falls through to the return.
        boolean valid = false;

        mNetworkSSID = mEditTextNetworkSSID.getText().toString().trim();

        // For the open option the password becomes the literal text "null" instead of the input's
        // content. When nothing is selected the label is empty, so this branch is skipped and the
        // input is read.
        if (mCurrentSelectedSecurityOption.equals(getString(R.string.text_wifi_login_option_security_open))) {
            mNetworkPassword = "null";
        } else {
            mNetworkPassword = mEditTextNetworkPassword.getText().toString().trim();
        }

        if (Utils.isStringEmpty(mNetworkSSID)) {
            mEditTextNetworkSSID.setError(getString(R.string.data_validation_msg_empty_field));
        } else if (Utils.isStringEmpty(mCurrentSelectedSecurityOptionForWritingTag)) {
            toastShort(getString(R.string.data_validation_msg_empty_field));
            ViewUtils.setFocusToView(mSpinnerNetworkSecurityOptions);
        } else if (mEditTextNetworkPassword.getVisibility() == View.VISIBLE && Utils.isStringEmpty(mNetworkPassword)) {
            mEditTextNetworkPassword.setError(getString(R.string.data_validation_msg_empty_field));
        } else {
            ((ActionWifiLogin) mNfcQuickAction).networkSSID = mNetworkSSID;
            ((ActionWifiLogin) mNfcQuickAction).networkSecurityId = mCurrentSelectedSecurityOptionForWritingTag;
            ((ActionWifiLogin) mNfcQuickAction).networkPassword = mNetworkPassword;
            valid = true;
        }

        return valid;
    }
}
