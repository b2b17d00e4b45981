/*
 * Collects an email and password, validates them, and posts them as JSON to the authentication
 * server, acting as the ConnectionManager callback for the reply. A login tap runs validateData,
 * tells the host that a connection started, and calls makeConnection. onResponse or onError later
 * parses the reply, logs the user in through UserManager on success or shows an alert otherwise,
 * and in both callbacks tells the host that the connection finished. The create-account and help
 * buttons only forward to the OnUserLoginListener that onAttach requires the host activity to
 * implement.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.User;
import com.talvavio.library.common.UserManager;
import com.talvavio.library.net.ConnectionConstants;
import com.talvavio.library.net.ConnectionManager;
import com.talvavio.library.net.JsonManager;
import com.talvavio.library.net.NetUtils;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/**
 * LoginFragment
 * <p/>
 * User login fragment.
 */
public class LoginFragment extends BaseFragment implements ConnectionManager.ConnectionListener {

    // Logging
    private static final String LOG_TAG = LoginFragment.class.getSimpleName();
    // /////////////////////////////////////////////////////////////////////////
    // Constants
    // /////////////////////////////////////////////////////////////////////////
    private static final int ACTION_BAR_ITEM_ID_QUICK_HELP = 1;
    // /////////////////////////////////////////////////////////////////////////
    // Views
    // /////////////////////////////////////////////////////////////////////////
    private EditText mEditTextUser;
    private EditText mEditTextPass;
    private Button mButtonLogin;
    private Button mButtonCreateAccount;
    private Button mButtonHelp;
    // /////////////////////////////////////////////////////////////////////////
    // Variables
    // /////////////////////////////////////////////////////////////////////////
    // Fragment
    private String mUser;
    /**
     * Trimmed values captured by validateData and read by makeConnection. They are refreshed on
     * every login tap, so the request always carries the values that were just validated.
     */
    private String mPass;
    // /////////////////////////////////////////////////////////////////////////
    // Listeners
    // /////////////////////////////////////////////////////////////////////////
    private OnUserLoginListener mOnUserLoginListener;
    // /////////////////////////////////////////////////////////////////////////
    // View on click listeners
    // /////////////////////////////////////////////////////////////////////////
    private View.OnClickListener loginOnClickListener = new View.OnClickListener() {

        // Validation runs first, so the host's progress start and the server request only happen
        // for input that passed every check.
        @Override
        public void onClick(View v) {
            // Validate data
            if (validateData()) {
                // Show progress
                showProgress();
                // Connect to server
                makeConnection();
            }
        }
    };
    private View.OnClickListener createAccountOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only forwards the tap to the host activity, which decides what happens next.
            mOnUserLoginListener.onCreateAccountClicked();
        }
    };
    private View.OnClickListener flomioHelpOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only forwards the help tap to the host activity.
            mOnUserLoginListener.onFlomioHelpClicked();
        }
    };

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment LoginFragment.
     */
    public static LoginFragment newInstance() {
        return new LoginFragment();
    }

    /**
     * The cast fails at attach time, naming the activity, if the host does not implement
     * OnUserLoginListener, which every button and connection result relies on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check if the fragment's listener has been implemented by the activity.
        try {
            mOnUserLoginListener = (OnUserLoginListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement on OnUserLoginListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.lyt_fragment_login, container, false);
        // Views
        mEditTextUser = (EditText) mView.findViewById(R.id.user);
        mEditTextPass = (EditText) mView.findViewById(R.id.password);
        // Each button is wired to its listener as soon as it is found, so all three are active
        // once the view is returned.
        mButtonLogin = (Button) mView.findViewById(R.id.login);
        // On click listener
        mButtonLogin.setOnClickListener(loginOnClickListener);
        // Views
        mButtonCreateAccount = (Button) mView.findViewById(R.id.account);
        // On click listener
        mButtonCreateAccount.setOnClickListener(createAccountOnClickListener);
        // Views
        mButtonHelp = (Button) mView.findViewById(R.id.help);
        // On click listener
        mButtonHelp.setOnClickListener(flomioHelpOnClickListener);
        // Style the view fonts
        styleView(mView);
        // Return view
        return mView;
    }

    private void styleView(View v) {
        // Change view fonts, using roboto mutiple weights
        FontHelper.changeFonts((ViewGroup) v, getActivity(), "fonts/Roboto-Light.ttf");
    }

    /**
     * Adds no items, so this fragment contributes nothing to the action bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    /**
     * Menu item selection handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every id, so selections are always reported as consumed.
        switch (item.getItemId()) {
            // Quick help clicked
            case ACTION_BAR_ITEM_ID_QUICK_HELP:
                toastShort("Show some help..");
                break;
            default:
                break;
        }
        return true;
    }

    // /////////////////////////////////////////////////////////////////////////
    // HELPER METHODS
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Notifies the listener that the login connection started.
     */
    private void showProgress() {
        // The null check covers callbacks that arrive when no listener is set. The field is only
        // assigned in onAttach.
        if (mOnUserLoginListener != null) {
            mOnUserLoginListener.onLoginConnectionStarted();
        }
    }

    /**
     * Notifies the listener that the login connection finished.
     */
    private void dismissProgress() {
        if (mOnUserLoginListener != null) {
            mOnUserLoginListener.onLoginConnectionFinished();
        }
    }

    private boolean validateData() {
        // Returns true only when every check passes. The checks stop at the first failing field,
        // so only one field is marked and focused. For example, with both fields empty, only the
        // user field shows an error.
        boolean validate = false;
        // Retrieve the user fields
        mUser = mEditTextUser.getText().toString().trim();
        // Trimming makes input of only spaces become "", so it is caught by the empty checks
        // below.
        mPass = mEditTextPass.getText().toString().trim();
        // Clear errors
        mEditTextPass.setError(null);
        // Errors from an earlier attempt are cleared before checking, so only the current failure
        // stays marked.
        mEditTextUser.setError(null);
        // Data validation
        if (UtilsClass.isStringEmpty(mUser)) {
            // Field is empty
            mEditTextUser.setError(getString(R.string.data_validation_msg_empty_field));
            ViewUtils.setFocusAndSelectText(mEditTextUser);
        } else if (!UtilsClass.isEmailValid(mUser)) {
            // Field is not a valid email address
            mEditTextUser.setError(getString(R.string.data_validation_msg_not_valid_email));
            ViewUtils.setFocusAndSelectText(mEditTextUser);
        } else if (UtilsClass.isStringEmpty(mPass)) {
            // Field is empty
            mEditTextPass.setError(getString(R.string.data_validation_msg_empty_field));
            ViewUtils.setFocusAndSelectText(mEditTextPass);
        } else {
            validate = true;
        }
        // Return
        return validate;
    }

    /**
     * Makes the connection request to the server.
     */
    private void makeConnection() {
        // Check internet connection
        if (NetUtils.isNetworkAvailable(getActivity())) {
            // When offline, no request is built, the no-network alert is shown, and the method
            // returns.
            try {
                // Build connection parameters
                String params = JsonManager.buildLoginAccountParameters(UserManager.getUniqueInstallationId(getActivity()), mUser, mPass);
                // The parameters hold the password, so they are not logged
                Debuglog.d(LOG_TAG, "SIGNUP CONNECTION PARAMETERS BUILT");
                // A malformed address makes createPOST throw MalformedURLException, which is
                // caught below and shown as an invalid-connection alert.
                ConnectionManager connection = ConnectionManager.createPOST(ConnectionConstants.getApiUrlBase() + ConnectionConstants.API_URL_PATH_USER_AUTHENTICATE);
                connection.addJsonBody(params);
                // This fragment is passed as the callback, so the result arrives in onResponse or
                // onError.
                connection.request(this);
            } catch (MalformedURLException e) {
                croutonAlert(getString(R.string.error_message_connection_invalid));
                dismissProgress();
            }
        } else {
            croutonAlert(getString(R.string.error_message_connection_no_network));
            dismissProgress();
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // LISTENERS
    // /////////////////////////////////////////////////////////////////////////
    @Override
    public void onResponse(int responseCode, String responseMessage) {
        // Only 200 counts as an answer from the server. Any other code gets the generic connection
        // alert, and a 200 whose body does not parse into a user counts as a failed login.
        if (responseCode == HttpURLConnection.HTTP_OK) {
            // Parse response message in order to get the user.
            User user = JsonManager.getUserFromJson(responseMessage);
            // Check if login was succesfull
            if (user != null) {
                // Login on user manager and notifies the listener
                UserManager.login(getActivity(), user);
                // The user is stored through UserManager before the host is told, so the host
                // already sees the logged-in state when it reacts.
                mOnUserLoginListener.onLoginSuccesfull();
            } else {
                // Failed to log in
                croutonAlert(getString(R.string.text_account_login_unsucess));
            }
        } else {
            // Server error
            croutonAlert(getString(R.string.error_message_connection_exception));
        }
        // Dismiss progress
        dismissProgress();
    }

    /**
     * The code is put before the message, so a code of 500, for example, shows as "500: " followed
     * by the connection-error text.
     */
    @Override
    public void onError(int code, String error) {
        // Server error
        croutonAlert(String.valueOf(code) + ": " + getString(R.string.error_message_connection_exception));
        // Dismiss progress
        dismissProgress();
    }

    // /////////////////////////////////////////////////////////////////////////
    // INTERFACE - ON USER LOGIN LISTENER
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Interface for callbacks to be invoked during the user login.
     */
    public interface OnUserLoginListener {

        /**
         * This method is called when an user clicks on create account button.
         */
        public void onCreateAccountClicked();

        /**
         * This method is called when an user successfull logged in.
         */
        public void onLoginSuccesfull();

        /**
         * This method is called when the login connection starts.
         */
        public void onLoginConnectionStarted();

        /**
         * This method is called when the login connection finished.
         */
        public void onLoginConnectionFinished();

        /**
         * This method is called when an user clicks on help button.
         */
        public void onFlomioHelpClicked();
    }
}
