/*
 * Shows a tag-writing screen and writes quick actions to an NFC tag in the background when the
 * host activity calls writeTag. For a quick-action tag, each action becomes an NDEF record in the
 * message. For a cloud tag, the message holds only the cloud URI. After that write succeeds, the
 * tag id and the actions are sent to the server in a PUT request, and onResponse or onError finish
 * the job. The host activity must implement both listener interfaces, because the fragment and its
 * task cast it to them. The checkbox stores its state in a static flag, and that flag is passed
 * back to the host through onTagWritten.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.Tag;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.StatisticManager;
import com.talvavio.library.common.User;
import com.talvavio.library.common.UserManager;
import com.talvavio.library.net.ConnectionConstants;
import com.talvavio.library.net.ConnectionManager;
import com.talvavio.library.net.HeaderManager;
import com.talvavio.library.net.JsonManager;
import com.talvavio.library.net.NetUtils;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.nfc.ndef.NfcNdefMessageManager;
import com.talvavio.nfc.ndef.writer.NfcTagWriter;
import com.talvavio.nfc.utils.NfcTagUtils;
import com.talvavio.nfc.utils.Utils;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements ConnectionListener so that makeConnection can pass itself to connection.request and
 * get the result in onResponse or onError.
 */
public final class WriteTagFragment extends BaseFragment implements ConnectionManager.ConnectionListener {
	/******************************************************
	 * Fields
	 ******************************************************/
	private static final String LOG_TAG = WriteTagFragment.class.getSimpleName();
	/**
	 * Bundle key that newInstance writes and onCreate reads.
	 */
	private static final String FRAGMENT_ARGS_IS_QUICK_ACTION_TAG = "FRAGMENT_ARGS_IS_QUICK_ACTION_TAG";

	// ACTION BAR ITEM ID'S
	private static final int ACTION_BAR_ITEM_ID_QUICK_HELP = 1;

	/**
	 * Holds the most recent task; each writeTag call replaces it and does not look at any earlier
	 * task.
	 */
	private WriteTask mWriteTask;
	private CheckBox mCheckBoxWriteMultipleTags;
	/**
	 * Static because WriteTask is a static nested class and reads this flag directly in
	 * onPostExecute; all instances share it, and onCreate resets it to false.
	 */
	private static boolean mWriteMultipleTags = false;
	private ImageView mImageViewAnimation;
	/**
	 * Overwritten from the arguments in onCreate and used only for styling; writeTag takes its own
	 * isQuickActionTag, so the task's branch follows the caller's value, not this field.
	 */
	private boolean mIsQuickActionTag = true;
	/**
	 * Action count from the last writeTag call, kept so that onResponse can record cloud-action
	 * statistics after the network round trip.
	 */
	private long mActionsQuantity;

	private OnTagWrittenListener mOnTagWrittenListener;
	private OnCloudActionConnectionListener mOnCloudActionConnectionListener;


	/******************************************************
	 * Interface for Communication with activity for listing connections
	 ******************************************************/
	public interface OnCloudActionConnectionListener {
		public void onConnectionStarted();
		public void onConnectionFinished();
	}

	/******************************************************
	 * Interface for Communication with activity for listing Writings
	 ******************************************************/
	public interface OnTagWrittenListener {
		/**
		 * Passes the checkbox state so the host can decide whether to wait for another tag.
		 */
		public void onTagWritten(final boolean write_multiple_tags);
		public void onError(final String error_message);
	}

	/******************************************************
	 * Factory method
	 ******************************************************/
	public static WriteTagFragment newInstance(boolean is_quick_action_tag) {
		// The flag is stored in the arguments bundle so that onCreate can read it again when the
		// fragment is re-created.
		WriteTagFragment write_tag_fragment = new WriteTagFragment();
		Bundle args = new Bundle();
		args.putBoolean(FRAGMENT_ARGS_IS_QUICK_ACTION_TAG, is_quick_action_tag);
		write_tag_fragment.setArguments(args);
		return write_tag_fragment;
	}

	// CHECKBOX SELECTION LISTENER IMPLEMENTATION
	private CompoundButton.OnCheckedChangeListener onCheckBoxWriteMultipleTagsCheckedListener = new CompoundButton.OnCheckedChangeListener(){
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			mWriteMultipleTags = isChecked;
		}
	};

	/******************************************************
	 * Lifecycle callbacks
	 ******************************************************/
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Both casts must succeed; if either fails, the exception is rethrown with a message
			// naming the activity.
			mOnTagWrittenListener = (OnTagWrittenListener) activity;
			mOnCloudActionConnectionListener = (OnCloudActionConnectionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement on OnTagReadListener and OnCloudActionConnectionListener");
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless the fragment was created with setArguments, as newInstance
		// does, so other ways of creating it fail here.
		mIsQuickActionTag = getArguments().getBoolean(FRAGMENT_ARGS_IS_QUICK_ACTION_TAG);
		// The flag is static, so it is reset here; otherwise a checked box from an earlier
		// instance would carry over.
		mWriteMultipleTags = false;

		// The fragment instance and its fields survive activity re-creation, and onAttach rebinds
		// the listeners to the new activity.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.lyt_fragment_write_tag, container, false);

		mImageViewAnimation = (ImageView) mView.findViewById(R.id.image);
		// The animation is drawn as the background (see styleView), so the foreground drawable is
		// cleared to leave it visible.
		mImageViewAnimation.setImageDrawable(null);

		mCheckBoxWriteMultipleTags = (CheckBox) mView.findViewById(R.id.writemultipletags);
		mCheckBoxWriteMultipleTags.setOnCheckedChangeListener(onCheckBoxWriteMultipleTagsCheckedListener);

		styleView(mView);
		return mView;
	}

	/**
	 * Gives a color scheme to the view according to the selected type of tag
	 * @param view
	 * 				The parent view
	 */
	private void styleView(View view) {
		// INITIALIZE THE HEADER & FOOTER IMAGE REFERENCES
		final ImageView imageViewHeader = (ImageView) view.findViewById(R.id.header);
		final ImageView imageViewFooter = (ImageView) view.findViewById(R.id.footer);

		// SETTING THE HEADER, FOOTER AND IMAGE ANIMATION
		if(mIsQuickActionTag){
			Debuglog.d(LOG_TAG, "Writing a QUICK ACTION Tag!!!");
			mImageViewAnimation.setBackgroundResource(R.anim.anim_write_quick_tag);

			imageViewHeader.setImageResource(R.drawable.ic_bar_quick_tag);
			imageViewHeader.setBackgroundColor(getResources().getColor(R.color.flomio_green_light));
			imageViewFooter.setBackgroundColor(getResources().getColor(R.color.flomio_green_light));

		}else{
			Debuglog.d(LOG_TAG, "Writing a CLOUD ACTION Tag!!!");
			mImageViewAnimation.setBackgroundResource(R.anim.anim_write_cloud_tag);

			imageViewHeader.setImageResource(R.drawable.ic_bar_cloud_tag);
			imageViewHeader.setBackgroundColor(getResources().getColor(R.color.flomio_blue_light));
			imageViewFooter.setBackgroundColor(getResources().getColor(R.color.flomio_blue_light));
		}

		// Sets the light font on the whole tree first, so that only the title needs overriding
		// afterwards.
		FontHelper.changeFonts((ViewGroup) view, getActivity(), "fonts/Roboto-Light.ttf");

		// Le change individualmente su fuente para que sea robotoMEDIUM para el titulo
		TextView textViewTitle = (TextView) view.findViewById(R.id.title);
		textViewTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));
		// INITIALIZING THE ANIMATION OBJECT
		final AnimationDrawable writeAnimation = (AnimationDrawable) mImageViewAnimation.getBackground();
		mImageViewAnimation.post(new Runnable() {
			@Override
			public void run() {
				if(writeAnimation != null)
					writeAnimation.start();
			}
		});
	}

	/**
	 * No items are added, so the help case in onOptionsItemSelected runs only if something else
	 * adds an item with id 1.
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int menuItemID = item.getItemId();
		switch (menuItemID) {
		case ACTION_BAR_ITEM_ID_QUICK_HELP:
			toastShort("Show some help..");
			break;
		}
		// Returns true for every item, which consumes selections that are not the help item too.
		return true;
	}

	private void showProgress(){
		// The listener is set in onAttach; the null check keeps calls made before then from
		// failing.
		if(mOnCloudActionConnectionListener != null)
			mOnCloudActionConnectionListener.onConnectionStarted();
	}

	private void dismissProgress(){
		if(mOnCloudActionConnectionListener != null)
			mOnCloudActionConnectionListener.onConnectionFinished();
	}

	/**
	 * Builds the parameters required for Cloud Tag servers, and makes the HTTP Connection.
	 * @param tag
	 * @param actionList
	 */
	private void makeConnection(Tag tag, List<NfcQuickAction> actionList) {

		// With no network, an alert is shown and no request is built.
		if (NetUtils.isNetworkAvailable(getActivity())) {
			try {
				User user = UserManager.getUser(getActivity());

				// The hex tag id goes both into the JSON body and into the request path.
				String tagId = Utils.bytesToHex(tag.getId());
				String parameters = JsonManager.buildCreateCloudTagParameters(tagId, user.id, actionList);

				Debuglog.d(LOG_TAG, "CLOUD TAG CONNECTION PARAMETERS------>> " + parameters);

				String connectionPath = ConnectionConstants.API_URL_PATH_TAG_UPDATE + tagId;
				// The header is computed from the same path and body strings that are sent, so
				// both are built once and reused below.
				String authHeader = HeaderManager.buildFlomioAuthenticationHeader(connectionPath, parameters, String.valueOf(user.id), user.key);

				// createPUT can throw MalformedURLException, which is handled below.
				ConnectionManager connection = ConnectionManager.createPUT(ConnectionConstants.getApiUrlBase() + connectionPath);
				connection.addCustomHeader("Flomio-Auth", authHeader);
				connection.addJsonBody(parameters);

				// The outcome arrives later through onResponse or onError on this fragment.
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

	@Override
	public void onResponse(int status_code, String response) {
		Debuglog.d(LOG_TAG, "SUCCESFUL: CODE + RESPONSE CLOUD TAG ------>> " + status_code + ": " + response);

		// Success needs both status 200 and a true result parsed from the body; any other status,
		// even another 2xx, shows the generic alert.
		if (status_code == HttpURLConnection.HTTP_OK) {
			if (JsonManager.getResult(response)) {
				StatisticManager.addTagCloudCreated(getActivity(), 1L);
				// Uses the count saved in writeTag, because the task's list is not available here.
				StatisticManager.addCloudActionsWritten(getActivity(), mActionsQuantity);
				
				mOnTagWrittenListener.onTagWritten(mWriteMultipleTags);
			} else {
				croutonAlert(getString(R.string.error_message_connection_exception));
			}
		} else {
			croutonAlert(getString(R.string.error_message_connection_exception));
		}

		// Runs on every branch, so the progress started in onPostExecute is always closed once a
		// response arrives.
		dismissProgress();
	}

	@Override
	public void onError(int status_code, String message) {
		Debuglog.d(LOG_TAG, "ERROR: CODE + RESPONSE CLOUD TAG ------>> " + status_code + ": " + message);
		// Shows the status code before the generic text, for example "500: " followed by the
		// message.
		croutonAlert(String.valueOf(status_code) + ": " + getString(R.string.error_message_connection_exception));

		dismissProgress();
	}


	public void writeTag(final NfcTagWriter nfcTagWriter, final Tag tag, final List<NfcQuickAction> quickActionsList, final boolean makeTagReadOnly, boolean isQuickActionTag){
		Debuglog.d(LOG_TAG, "Initializing writeTag() in Fragment....!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
		// The count is saved now because, for cloud tags, the statistics are recorded only later
		// in onResponse.
		mActionsQuantity = quickActionsList.size (); 
		
		// The activity is passed as host for string resources; the task reports to the fragment's
		// listener, which onAttach points at the current activity.
		mWriteTask = new WriteTask(getActivity() ,this, nfcTagWriter, tag, quickActionsList, makeTagReadOnly, isQuickActionTag);
		// doInBackground runs off the UI thread; onPostExecute then runs on the UI thread, where
		// touching the fragment and the views is allowed.
		mWriteTask.execute();
	}
	
	/**
	 * Being static, the task has no hidden outer reference; it reaches the fragment only through
	 * the fragment field, and reads the static checkbox flag directly.
	 */
	static class WriteTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Set only when a check fails or an exception is caught; otherwise it stays null.
		 */
		private String operationResultMessage;
		private NfcTagWriter nfcTagWriter = null;
		private Tag tag = null;
		private List<NfcQuickAction> nfcQuickActionList = null;
		private boolean makeTagReadOnly = false;
		private boolean isQuickActionTag = true;
		/**
		 * Stays false when the action list is empty, because then none of the branches run.
		 */
		private boolean operationResult = false;
		private Activity host;
		private WriteTagFragment fragment;
		
		WriteTask(Activity host, WriteTagFragment fragment, NfcTagWriter nfcTagWriter, final Tag tag, final List<NfcQuickAction> quickActionsList, final boolean makeTagReadOnly, boolean isQuickActionTag){
			this.host = host;
			this.fragment = fragment;
			this.nfcQuickActionList = quickActionsList;
			this.nfcTagWriter = nfcTagWriter;
			this.tag = tag;
			this.makeTagReadOnly = makeTagReadOnly;
			this.isQuickActionTag = isQuickActionTag;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// CHECKING IF THERE ARE QUICK ACTIONS IN THE LIST
				if (nfcQuickActionList.size() > 0) { // PROCEED TO KEEP ON WRITING

					// CHECKING IF THE TAG SUPPORTS NDEF
					if (NfcTagUtils.tagSupportNdef(tag)) { // THE TAG SUPPORTS NDEF 

						// CHECKING IF THE TAG IS READ ONLY
						if (!NfcTagUtils.isTagReadOnly(tag)) { // THE TAG IS NOT READ ONLY

							// BUILDING THE NDEF MESSAGE WITH APPPLICATION RECORD
							NdefMessage ndefMessage;
							// Quick-action tag: one record per action, in list order, built twice
							// if the first message is too large.
							if(isQuickActionTag){
								List<NdefRecord> ndefRecordList = new ArrayList<NdefRecord>();
								for (NfcQuickAction nfcQuickAction : nfcQuickActionList){
									ndefRecordList.add(nfcQuickAction.buildNdefRecord());
								}
								ndefMessage = NfcNdefMessageManager.buildNdefMessageWithApplicationRecord(
										host.getString(R.string.application_quick_action_uri),
										ndefRecordList,
										host.getString(R.string.application_package));
							}else{
								// Cloud tag: no action records are written, because the actions
								// are sent to the server after the write.
								ndefMessage = NfcNdefMessageManager.buildEmptyNdefMessageWithApplicationRecord(
										host.getString(R.string.application_cloud_action_uri),
										host.getString(R.string.application_package));
							}

							// CHECKING IF THERE IS MEMORY SPACE ENOUGH FOR THE NDEF MESSAGE
							if (NfcTagUtils.isEnoughSpaceToWrite(tag, ndefMessage)) {
								// THERE IS ENOUGH SPACE FOR THE NDEF MESSAGE
								// CHECKING IF THE COMMAND WAS OF WRITE ONLY OR LOCK THE TAG
								if (!makeTagReadOnly) { // JUST WRITE THE NDEF MESSAGE
									operationResult = nfcTagWriter.writeNdefTag(ndefMessage, tag);
								}else { // WRITE THE NDEF MESSAGE AND THEN THE READ ONLY LOCK
									// The read-only variant writes the message and then locks the
									// tag.
									operationResult = nfcTagWriter.writeNdefTagReadOnly(ndefMessage, tag);
								}

							}else { // THERE IS NOT ENOUGH MEMORY SPACE FOR THE NDEF MESSAGE
								// BUILDING THE NDEF MESSAGE WITHOUT APPLICATION RECORD
								if(isQuickActionTag){
									List<NdefRecord> ndefRecordList = new ArrayList<NdefRecord>();
									for (NfcQuickAction nfcQuickAction : nfcQuickActionList){
										ndefRecordList.add(nfcQuickAction.buildNdefRecord());
									}
									ndefMessage = NfcNdefMessageManager.buildNdefMessageWithoutApplicationRecord(
											host.getString(R.string.application_quick_action_uri),
											ndefRecordList,
											host.getString(R.string.application_package));
								}else{
									ndefMessage = NfcNdefMessageManager.buildEmptyNdefMessageWithoutApplicationRecord(
											host.getString(R.string.application_cloud_action_uri),
											host.getString(R.string.application_package));
								}

								// CHECKING AGAIN IF THERE IS MEMORY SPACE ENOUGH FOR THE NDEF MESSAGE
								if (NfcTagUtils.isEnoughSpaceToWrite(tag, ndefMessage)) { // THERE IS ENOUGH SPACE FOR THE NDEF MESSAGE
									// CHECKING IF THE COMMAND WAS OF WRITE ONLY OR LOCK THE TAG
									if (!makeTagReadOnly) { // JUST WRITE THE NDEF MESSAGE
										operationResult = nfcTagWriter.writeNdefTag(ndefMessage, tag);
									}else { // WRITE THE NDEF MESSAGE AND THEN THE READ ONLY LOCK
										operationResult = nfcTagWriter.writeNdefTagReadOnly(ndefMessage, tag);
									}

								}else { // THERE IS NOT ENOUGH MEMORY SPACE FOR THE NDEF MESSAGE

									// Neither version of the message fits, so the write is skipped
									// and the space error is reported.
									operationResult = false;
									operationResultMessage = host.getString(R.string.text_tag_not_enought_space);
								} // END OF CHECKING AGAIN IF THERE IS MEMORY SPACE ENOUGH FOR THE NDEF MESSAGE
							} // END OF CHECKING IF THERE IS MEMORY SPACE ENOUGH FOR THE NDEF MESSAGE
						}else { // THE TAG IS READ ONLY
							operationResult = false;
							operationResultMessage = host.getString(R.string.text_tag_read_only);
						} // END OF CHECKING IF THE TAG IS READ ONLY

					}else { // THE TAG DOES NOT SUPPORTS NDEF
						operationResult = false;
						operationResultMessage = host.getString(R.string.text_tag_not_support_ndef);
					} // END OF CHECKING IF THE TAG SUPPORTS NDEF
				} // END OF CHECKING IF THERE ARE QUICK ACTIONS IN THE LIST
			} catch (Exception e) {
				// Any exception in the checks, the message building or the write is turned into
				// the generic "written incorrectly" message.
				e.printStackTrace();
				operationResult = false;
				operationResultMessage = host.getString(R.string.text_tag_written_incorrectly);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result){
			Debuglog.d(LOG_TAG, "Tag Processed!!!....................");
			// Branches on the task's own flag, which came from the writeTag argument.
			if(isQuickActionTag){
				if (operationResult) { // SUCCESS
					StatisticManager.addTagQuickCreated(host, 1L);
					StatisticManager.addQuickActionsWritten(host, (long) nfcQuickActionList.size());
					
					fragment.mOnTagWrittenListener.onTagWritten(mWriteMultipleTags);
				} else { // ERROR
					// A failure without a message, such as an empty list or a writer returning
					// false, falls back to the generic text.
					if(UtilsClass.isStringEmpty(operationResultMessage)){
						operationResultMessage = host.getString(R.string.text_tag_written_incorrectly);
					}
					fragment.mOnTagWrittenListener.onError(operationResultMessage);
				}	
			}else{
				// For cloud tags, a successful local write is only the first step; progress is
				// shown and the server request is sent, and onResponse later tells the host.
				if(operationResult){
					fragment.showProgress();
					fragment.makeConnection(tag, nfcQuickActionList);
				}else{
					fragment.mOnTagWrittenListener.onError(UtilsClass.isStringEmpty(operationResultMessage)
							? host.getString(R.string.text_tag_written_incorrectly) : operationResultMessage);
				}
			}
		}
	}
}
