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
 * Sign-up form that validates the fields locally, posts them as a JSON body and receives the
 * result through ConnectionListener; on success the returned user is logged in and the host
 * activity is notified.
 */
public class SignupFragment extends BaseFragment implements ConnectionManager.ConnectionListener {

	// Debug
	private static final String LOG_TAG = SignupFragment.class.getSimpleName();

	// Action Bar
	private static final int ACTION_BAR_ITEM_ID_QUICK_HELP = 1;

	// User Data
	private EditText mEditTextFirstName;
	private EditText mEditTextLastName;
	private EditText mEditTextUser;
	private EditText mEditTextPass;
	private EditText mEditTextPassRepeat;
	/**
	 * Trimmed copies taken by validateData(); makeConnection() sends these values, not the live
	 * EditText contents.
	 */
	private String mFirstName;
	private String mLastName;
	private String mUser;
	private String mPass;
	private String mPassRepeat;

	// Button
	private Button mButtonSignup;
	
	// Listener
	private OnUserSignupListener mOnUserSignupListener;


	/**
	 * Interfaces
	 * */
	public interface OnUserSignupListener {
		/**
		 * Started and Finished bracket each request: Started runs before the connection, Finished
		 * runs after onResponse or onError.
		 */
		public void onAccountCreatedConnectionStarted(); 		
		public void onAccountCreatedConnectionFinished();		
		public void onAccountCreatedSuccesfully();
	}


	/**
	 * Create a new instance of <code>SignupFragment</code>
	 * */
	public static SignupFragment newInstance() {
		return new SignupFragment();
	}


	/**
	 * Override method to obtain references to <code>Activity</code>.
	 *
	 * The <code>Activity</code> is cast to <code>OnUserSignupListener</code> and used as the callback.
	 * */
	@Override
	public void onAttach(Activity activity) {
		// If the activity does not implement OnUserSignupListener the ClassCastException is thrown
		// again, so attaching to a wrong host fails at once.
		super.onAttach(activity);
		try {
			// The host activity must implement <code>OnUserSignupListener</code>
			mOnUserSignupListener = (OnUserSignupListener)activity;
		}
		catch (ClassCastException e) {
			// Something doesn't implement <code>OnUserSignupListener</code>
			throw new ClassCastException(activity.toString() + " must implement on OnUserProfileListener");
		}
	}


	/**
	 * We will need to setup a Fragment
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	/**
	 * Inflate the layout of the sign up section
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	

		// Inflate the layout
		mView = inflater.inflate(R.layout.lyt_fragment_signup, container, false);
		
		// Grab references for the EditText's
		mEditTextFirstName = (EditText) mView.findViewById(R.id.firstname);
		mEditTextLastName  = (EditText) mView.findViewById(R.id.lastname);
		mEditTextUser = (EditText) mView.findViewById(R.id.user);
		mEditTextPass = (EditText) mView.findViewById(R.id.password);
		mEditTextPassRepeat = (EditText) mView.findViewById(R.id.repeatpassword);

		// Get references for the buttons
		mButtonSignup = (Button) mView.findViewById(R.id.signup);
		
		// Sign upb button configuration
		mButtonSignup.setOnClickListener(createAccountOnClickListener);

		// Style the content
		styleView(mView);

		return mView;
	};

	/**
	 * Style the layout of this Fragment.
	 * */
	private void styleView(View rootView) {
		// Set TYPEFACE
		FontHelper.changeFonts((ViewGroup) rootView, getActivity(), "fonts/Roboto-Light.ttf");
	}

	/**
	 * If there is any option menu, it has to be initialized here.
	 * */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	/**
	 * Here we will make actions when the icons are cliked
	 * */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the quick help id does anything; every item is still reported as handled, because
		// true is returned for any id.
		switch(item.getItemId()) {
		case ACTION_BAR_ITEM_ID_QUICK_HELP:
			toastShort("Show some help..");
			
			break;
		default:
			break;
		}

		return true;
	};


	/**
	 * Show the progress to the callback
	 * */
	private void showProgress() {
		if (mOnUserSignupListener != null){
			mOnUserSignupListener.onAccountCreatedConnectionStarted();
		}
	}


	/**
	 * Dismiss the progress to the callback
	 * */
	private void dismissProgress() {
		if (mOnUserSignupListener != null){
			mOnUserSignupListener.onAccountCreatedConnectionFinished();
		}
	}

	/**
	 * Listener for the create account button
	 * */
	private View.OnClickListener createAccountOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(validateData()) {
				// Progress is shown only after validation passes, so an invalid form never starts
				// a request.
				showProgress();

				makeConnection();
			}
		}
	};


	/**
	 * Get the fields and checks if the fields are valid.
	 * */
	private boolean validateData() {


		// Only the first failing check gets an error and focus, in form order; one click reports
		// one problem.
		boolean isDataValid = false;

		// Get the data from the text fields and omit the not user typed spaces
		mFirstName = mEditTextFirstName.getText().toString().trim();
		mLastName  = mEditTextLastName.getText().toString().trim();
		mUser = mEditTextUser.getText().toString().trim();
		// The passwords are trimmed too, so leading or trailing spaces are dropped before the
		// length and match checks.
		mPass = mEditTextPass.getText().toString().trim();
		mPassRepeat = mEditTextPassRepeat.getText().toString().trim();

		// Old errors are cleared first, so a field fixed since the last click loses its stale
		// message.
		mEditTextFirstName.setError(null);
		mEditTextLastName.setError(null);
		mEditTextUser.setError(null);
		mEditTextPass.setError(null);
		mEditTextPassRepeat.setError(null);

		if (UtilsClass.isStringEmpty(mFirstName)) {
			mEditTextFirstName.setError(getString(R.string.data_validation_msg_empty_field));

			ViewUtils.setFocusAndSelectText(mEditTextFirstName);
		}
		else if (UtilsClass.isStringEmpty(mLastName)) {
			mEditTextLastName.setError(getString(R.string.data_validation_msg_empty_field));

			ViewUtils.setFocusAndSelectText(mEditTextLastName);
		}
		else if (UtilsClass.isStringEmpty(mUser)) {
			mEditTextUser.setError(getString(R.string.data_validation_msg_empty_field));

			ViewUtils.setFocusAndSelectText(mEditTextUser);
		}
		else if (!UtilsClass.isEmailValid(mUser)) {
			mEditTextUser.setError(getString(R.string.data_validation_msg_not_valid_email));

			ViewUtils.setFocusAndSelectText(mEditTextUser);
		}
		else if (UtilsClass.isStringEmpty(mPass)) {
			mEditTextPass.setError(getString(R.string.data_validation_msg_empty_field));

			ViewUtils.setFocusAndSelectText(mEditTextPass);
		}
		else if (mPass.length() < 6) {
			mEditTextPass.setError(getString(R.string.data_validation_msg_field_lenght));

			ViewUtils.setFocusAndSelectText(mEditTextPass);
		}
		else if (UtilsClass.isStringEmpty(mPassRepeat)) {
			mEditTextPassRepeat.setError(getString(R.string.data_validation_msg_empty_field));
			ViewUtils.setFocusAndSelectText(mEditTextPassRepeat);

		}
		else if (!mPass.equals(mPassRepeat)) {
			// On a mismatch both fields are marked, but focus goes to the first password field.
			mEditTextPass.setError(getString(R.string.data_validation_msg_no_equals_password));
			mEditTextPassRepeat.setError(getString(R.string.data_validation_msg_no_equals_password));

			ViewUtils.setFocusAndSelectText(mEditTextPass);
		}
		else {

			isDataValid = true;
		}

		return isDataValid;
	}


	private void makeConnection(){

		// With no network or a bad URL no request starts, so onResponse and onError never run.
		if (NetUtils.isNetworkAvailable(getActivity())) {

			try {

				// Create parameters
				String parameters = JsonManager.buildCreateAccountParameters(UserManager.getUniqueInstallationId(getActivity()), mFirstName, mLastName, mUser, mPass);
				// The parameters hold the password, so they are not logged
				Debuglog.d(LOG_TAG, "SIGNUP CONNECTION PARAMETERS BUILT");

				// Preparar la comunicacion
				ConnectionManager connectionManager = ConnectionManager.createPOST(ConnectionConstants.getApiUrlBase() + ConnectionConstants.API_URL_PATH_USER_SIGNUP);
				// The body is the JSON built above from the installation id, names, user and
				// password.
				connectionManager.addJsonBody(parameters);

				// Hacer la comunicacion
				connectionManager.request(this);

			} catch (MalformedURLException e) {

				croutonAlert(getString(R.string.error_message_connection_invalid));
				dismissProgress();
			}

		} else {

			croutonAlert(getString(R.string.error_message_connection_no_network));
			dismissProgress();
		}

	}


	@Override
	public void onResponse(int responseCode, String responseMessage) {

		// Only 200 with a parseable user counts as success; any other code, or a body that yields
		// null, shows the same generic alert.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			User user =  JsonManager.getUserFromJson(responseMessage);

			if (user != null) {

				UserManager.login(getActivity(), user);

				// Called directly: unlike showProgress and dismissProgress, there is no null check
				// on the listener here.
				mOnUserSignupListener.onAccountCreatedSuccesfully();
			}
			else {

				croutonAlert(getString(R.string.error_message_connection_exception));
			}
		} else {

			croutonAlert(getString(R.string.error_message_connection_exception));
		}

		// Called on every path, success or failure, so the host's progress always closes after a
		// response.
		dismissProgress();
	}

	@Override
	public void onError(int responseCode, String responseMessage) {

		// The response code is put in front of the alert text, e.g. "500: " followed by the
		// message.
		croutonAlert(String.valueOf(responseCode) + ": " + getString(R.string.error_message_connection_exception));

		dismissProgress();
	}

}
