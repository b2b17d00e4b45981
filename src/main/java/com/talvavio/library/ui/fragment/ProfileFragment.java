/*
 * Shows the signed-in user's first and last name and lets the user edit them, save them to a
 * remote account endpoint, or log out. Values are loaded from UserManager once the activity
 * exists, with the fields disabled. The edit menu item enables the fields, and the host later
 * calls updateUser or discardChanges. updateUser validates the trimmed names, tells the host a
 * request started and posts them with a signed authentication header. Through the
 * ConnectionListener callbacks the response either stores the returned user and returns to view
 * mode or shows an alert, and in both cases the host is told the request finished.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.User;
import com.talvavio.library.common.UserManager;
import com.talvavio.library.net.ConnectionConstants;
import com.talvavio.library.net.ConnectionManager;
import com.talvavio.library.net.HeaderManager;
import com.talvavio.library.net.JsonManager;
import com.talvavio.library.net.NetUtils;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;

/** Fragment that shows the User Profile */
public class ProfileFragment extends BaseFragment implements ConnectionManager.ConnectionListener {

    /** LOG_TAG */
    private static final String LOG_TAG = ProfileFragment.class.getSimpleName();

    /** Actionbar Menu Item Ids */
    private static final int ACTION_BAR_ITEM_ID_QUICK_HELP = 1;
    /**
     * Ids for the items added in onCreateOptionsMenu; onOptionsItemSelected dispatches on these
     * same values.
     */
    private static final int ACTION_BAR_ITEM_ID_EDIT_PROFILE = 2;
    private static final int ACTION_BAR_ITEM_ID_LOGOUT = 3;

    // --------------------------------------------------------------------------
    // Views
    // --------------------------------------------------------------------------

    private EditText mEditTextFirstName;
    private EditText mEditTextLastName;
    // --------------------------------------------------------------------------
    // Listener
    // --------------------------------------------------------------------------

    private OnUserProfileListener mOnUserProfileListener;

    private boolean mIsInEditMode = false;

    /**
     * Trimmed copies of the field text captured by validateData; makeConnection sends these, not
     * the live field contents.
     */
    private String mFirstName;

    private String mLastName;

    /** Interface for activity that uses this fragment */
    public interface OnUserProfileListener {

        /**
         * Called when there's an action in the Action Bar to edit the User
         * Profile.
         */
        public void onAccountEdit();

        /** Called when the account is updated succesfully */
        public void onAccountUpdatedSuccesfully();

        /** Called when the connection starts */
        public void onAccountUpdateConnectionStarted();

        /** Called when the connection finishes */
        public void onAccountUpdateConnectionFinished();

        /**
         * Called when there's an action in the Action Bar to log the user
         * out.
         */
        public void onAccountLogout();

    }

    // --------------------------------------------------------------------------
    // Factory
    // --------------------------------------------------------------------------

    /**
     * Create a new instance of the fragment.
     */
    public static ProfileFragment newInstance() {

        final ProfileFragment fragment = new ProfileFragment();

        return fragment;
    }

    // --------------------------------------------------------------------------
    // Activity lifecycle
    // --------------------------------------------------------------------------

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);

        /** Set On Profile Listener */
        try {
            // Required, because logoutUser, editUser and onResponse call this listener without a
            // null check.
            mOnUserProfileListener = (OnUserProfileListener) activity;
        } catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement on OnUserProfileListener");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // View
        mView = inflater.inflate(R.layout.lyt_fragment_profile, container, false);

        // Edittexts
        mEditTextFirstName = (EditText) mView.findViewById(R.id.firstname);
        // Both fields are always enabled or disabled together by the view-mode and edit-mode
        // methods.
        mEditTextLastName = (EditText) mView.findViewById(R.id.lastname);

        styleView(mView);

        return mView;
    }

    // --------------------------------------------------------------------------
    // Styling
    // --------------------------------------------------------------------------
    private void styleView(final View view) {

        FontHelper.changeFonts((ViewGroup) view, getActivity(), "fonts/Roboto-Light.ttf");

    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the EditTexts that loadUserData fills already exist.
        loadUserData();

    }

    // --------------------------------------------------------------------------
    // Options menu handling
    // --------------------------------------------------------------------------

    /* (non-Javadoc)
     * @see
     * com.actionbarsherlock.app.SherlockFragment#onCreateOptionsMenu(com.actionbarsherlock
     * .view.Menu, com.actionbarsherlock.view.MenuInflater) */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {

        // Both items are in group 1 with orders 2 and 3 and SHOW_AS_ACTION_NEVER, so they appear
        // only in the overflow menu, edit above logout.
        menu.add(1, ACTION_BAR_ITEM_ID_EDIT_PROFILE, 2, R.string.action_bar_edit).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_NEVER);

        menu.add(1, ACTION_BAR_ITEM_ID_LOGOUT, 3, R.string.action_bar_logout).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_NEVER);
    }

    /* (non-Javadoc)
     * @see
     * com.actionbarsherlock.app.SherlockFragment#onPrepareOptionsMenu(com
     * .actionbarsherlock.view.Menu) */
    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Runs again after each invalidateOptionsMenu from the mode methods; both items stay
        // visible in either mode.
        menu.findItem(ACTION_BAR_ITEM_ID_EDIT_PROFILE).setVisible(true);
        menu.findItem(ACTION_BAR_ITEM_ID_LOGOUT).setVisible(true);

    }

    /* (non-Javadoc)
     * @see
     * com.actionbarsherlock.app.SherlockFragment#onOptionsItemSelected(com.
     * actionbarsherlock.view.MenuItem) */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        switch (item.getItemId()) {

        case ACTION_BAR_ITEM_ID_EDIT_PROFILE:
            editUser();
            break;

        case ACTION_BAR_ITEM_ID_LOGOUT:
            logoutUser();
            break;

        default:
            break;

        }

        // Returning true marks every selection handled, including ids this fragment did not add.
        return true;
    }

    // --------------------------------------------------------------------------
    // Edit user
    // --------------------------------------------------------------------------

    private void logoutUser() {

        // The logout through UserManager happens before the host callback, so the host reacts
        // after the stored user has been logged out.
        UserManager.logout(getActivity());
        mOnUserProfileListener.onAccountLogout();

    }

    private void editUser() {

        /** Set the enviroment for editing a user */
        setEditionMode();

        mOnUserProfileListener.onAccountEdit();

    }

    // --------------------------------------------------------------------------
    // Public Methods
    // --------------------------------------------------------------------------
    /**
     * Set the back values of user's data
     */
    public void discardChanges() {
        // Restores both fields from the stored user and disables them; if no user is logged in,
        // nothing changes and the edits stay in the fields.
        loadUserData();
    }

    /**
     * Send the updated user to saas
     */
    public void updateUser() {

        // Nothing is sent when a field is empty; the error appears on that field and the host gets
        // no start callback.
        if (validateData()) {

            // The host is told a request started before makeConnection runs; the matching finish
            // comes from dismissProgress in onResponse or onError.
            showProgress();
            makeConnection();
        }

    }

    private void showProgress() {

        if (mOnUserProfileListener != null) {
            mOnUserProfileListener.onAccountUpdateConnectionStarted();
        }

    }

    private void dismissProgress() {

        if (mOnUserProfileListener != null) {
            mOnUserProfileListener.onAccountUpdateConnectionFinished();
        }
    }

    // --------------------------------------------------------------------------
    // State
    // --------------------------------------------------------------------------
    private void loadUserData() {

        // A user is read only when logged in; otherwise the fields and the mode are left as they
        // are.
        if (UserManager.isLogged(getActivity())) {

            final User user = UserManager.getUser(getActivity());

            mEditTextFirstName.setText(user.firstName);
            mEditTextLastName.setText(user.lastName);

            setOnlyViewMode();
        }

    }

    public void setOnlyViewMode() {

        mIsInEditMode = false;
        // Makes the framework call onPrepareOptionsMenu again, which refreshes the overflow items.
        getSherlockActivity().invalidateOptionsMenu();

        mEditTextFirstName.setEnabled(false);
        // Each disabled field also clears its focus, so neither keeps focus while read-only.
        mEditTextFirstName.clearFocus();

        mEditTextLastName.setEnabled(false);
        mEditTextLastName.clearFocus();

    }

    // --------------------------------------------------------------------------
    // Edit
    // --------------------------------------------------------------------------

    public void setEditionMode() {

        mIsInEditMode = true;
        getSherlockActivity().invalidateOptionsMenu();

        mEditTextFirstName.setEnabled(true);

        mEditTextLastName.setEnabled(true);

        // Focus and the text selection go to the first name, so editing starts there.
        ViewUtils.setFocusAndSelectText(mEditTextFirstName);
    }

    private boolean validateData() {

        boolean result = false;

        // Trimmed before checking, so input of only spaces counts as empty; for example, "  abc "
        // is kept as "abc".
        mFirstName = mEditTextFirstName.getText().toString().trim();
        mLastName = mEditTextLastName.getText().toString().trim();

        // The first name is checked first and the chain stops at the first empty field, so with
        // both empty only the first-name field shows an error.
        if (UtilsClass.isStringEmpty(mFirstName)) {
            mEditTextFirstName.setError(getString(R.string.data_validation_msg_empty_field));
        } else if (UtilsClass.isStringEmpty(mLastName)) {
            mEditTextLastName.setError(getString(R.string.data_validation_msg_empty_field));
        } else {
            result = true;
        }

        return result;

    }

    // --------------------------------------------------------------------------
    // Connection
    // --------------------------------------------------------------------------
    /** Do the connection to SaaS */
    private void makeConnection() {

        // Without a network only an alert is shown and no request is made.
        if (NetUtils.isNetworkAvailable(getActivity())) {

            ConnectionManager connectionManager;

            try {

                final User user = UserManager.getUser(getActivity());
                // The same parameters string is logged, signed into the header and sent as the
                // JSON body.
                final String parameters = JsonManager.buildUpdateAccountParameters(mFirstName, mLastName);
                Debuglog.d(LOG_TAG, "UPDATE CONNECTION PARAMETERS------>> " + parameters);

                connectionManager = ConnectionManager
                        .createPOST(ConnectionConstants.getApiUrlBase() + ConnectionConstants.API_URL_PATH_USER_UPDATE);

                // The header value is derived from the request path, the parameters, the user id
                // as a string and the user key, all taken from the stored user read above.
                connectionManager.addCustomHeader(
                        "Flomio-Auth",
                        HeaderManager.buildFlomioAuthenticationHeader("/update_account",
                                parameters,
                                String.valueOf(user.id),
                                user.key));

                connectionManager.addJsonBody(parameters);
                // Passes this fragment as the ConnectionListener; the outcome arrives in
                // onResponse or onError.
                connectionManager.request(this);

            } catch (final MalformedURLException e) {
                // A malformed endpoint URL ends in an alert before any header or body is attached.
                croutonAlert(getString(R.string.error_message_connection_invalid));
                dismissProgress();
            }

        } else {
            croutonAlert(getString(R.string.error_message_connection_no_network));
            dismissProgress();
        }

    }

    // --------------------------------------------------------------------------
    // Implementation - Listener - ConnectionListener
    // --------------------------------------------------------------------------

    @Override
    public void onResponse(final int code, final String response) {

        Debuglog.d(LOG_TAG, "RESPONSE ----> " + response);

        switch (code) {

        // Success requires HTTP 200 with a body JsonManager can turn into a user; any other code,
        // or a 200 body it cannot parse, shows the same generic alert.
        case HttpURLConnection.HTTP_OK: // code 200

            final User user = JsonManager.getUserFromJson(response);
            if (user != null) {
                // Stores the returned user through UserManager.login, so a later loadUserData
                // reads the updated names.
                UserManager.login(getActivity(), user);
                setOnlyViewMode();
                mOnUserProfileListener.onAccountUpdatedSuccesfully();
            } else {
                croutonAlert(getString(R.string.error_message_connection_exception));
            }

            break;

        default:
            croutonAlert(getString(R.string.error_message_connection_exception));
            break;

        }

        // Reached for every status code, so the host's progress state always ends after a
        // response.
        dismissProgress();
    }

    @Override
    public void onError(final int code, final String response) {
        // The status code is put in front of the alert text; for example, 500 gives "500: "
        // followed by the generic connection message.
        croutonAlert(String.valueOf(code) + ": " + getString(R.string.error_message_connection_exception));
        dismissProgress();
    }

}
