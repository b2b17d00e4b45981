package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.nfc.NdefMessage;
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

import com.talvavio.library.R;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.nfc.ndef.writer.NfcTagWriter;
import com.talvavio.nfc.utils.NfcTagUtils;

import java.util.List;

/**
 * Shows the write animation and writes NDEF messages to a tag on a background task, reporting the
 * result to the host activity.
 */
public final class WriteNdefFragment extends BaseFragment {

	// Debug
	private static final String LOG_TAG = WriteNdefFragment.class.getSimpleName();

	// Fragment key extras
	private static final String FRAGMENT_ARGS_WRITING_TAG_TITLE = "FRAGMENT_ARGS_WRITING_TAG_TITLE";

	// Operation default title resource id
	private int mWritingTitleResourceId = R.string.text_writing_tag_title;

	// Views
	private ImageView mImageViewAnimation;
	/**
	 * This checkbox drives the static mWriteMultipleTags flag below.
	 */
	private CheckBox mCheckBoxWriteMultipleTags;

	// Listener
	private OnNdefWrittenListener mOnNdefWrittenListener;

	// Worker thread
	private WriteTask mWriteTask;


	// START WRITE MULTIPLE TAGS PROPERTIES
	// Boolean to handle MULTIPLE WRITE TAGS MODE
	private static boolean mWriteMultipleTags = false;


	/**
	 * Interfaces
	 * */
	public interface OnNdefWrittenListener {
		
		/**
		 * writeMultipleTags is the state of the static flag when the write finishes.
		 */
		public void onNdefMessageWritten(boolean writeMultipleTags);

		/**
		 * Always receives text; an empty failure message is replaced with the generic write error
		 * first.
		 */
		public void onError(String errorMessage);
	}


	/**
	 * Create a new instance of <code>WriteNdefFragment</code>
	 * */
	public static WriteNdefFragment newInstance(int writingTitleResId) {
		WriteNdefFragment writeNdefFragment = new WriteNdefFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_ARGS_WRITING_TAG_TITLE, writingTitleResId);
		writeNdefFragment.setArguments(bundle);

		return writeNdefFragment;
	}


	/**
	 * Override method to obtain references to <code>Activity</code>.
	 *
	 * The <code>Activity</code> is cast to <code>OnNdefWrittenListener</code> and used as the callback.
	 * */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		
		try {
			// The host activity must implement <code>OnNdefWrittenListener</code>
			mOnNdefWrittenListener = (OnNdefWrittenListener) activity;
		}
		catch (ClassCastException e) {
			// Something doesn't implement <code>OnNdefWrittenListener</code>
			throw new ClassCastException(activity.toString() + " must implement on OnNdefWrittenListener");
		}
	}


	/**
	 * We will need to setup a Fragment
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// getArguments() is only set by newInstance; creating the fragment any other way leads to
		// a NullPointerException here.
		super.onCreate(savedInstanceState);

		// Get the title to show from the <code>Bundle</code>
		mWritingTitleResourceId = getArguments().getInt(FRAGMENT_ARGS_WRITING_TAG_TITLE);

		// Reset the <code>WRITE MULTIPLE TAGS MODE</code>
		mWriteMultipleTags = false;

		// Set the fragment to retain on configuration changes
		setRetainInstance(true);
	}


	/**
	 * Inflate the layout of the tag writing section
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	

		// Inflate the layout
		mView = inflater.inflate(R.layout.lyt_fragment_write_ndef, container, false);

		// Get references for the views
		mImageViewAnimation = (ImageView) mView.findViewById(R.id.image);
		// The image is cleared so the animation drawn as its background in styleView is visible.
		mImageViewAnimation.setImageDrawable(null);
		mCheckBoxWriteMultipleTags = (CheckBox) mView.findViewById(R.id.writemultipletags);
		mCheckBoxWriteMultipleTags.setOnCheckedChangeListener(onCheckBoxWriteMultipleTagsCheckedListener);

		// Style the content
		styleView(mView);

		return mView;
	}


	/**
	 * Style the layout of this Fragment.
	 * */
	private void styleView(View rootView) {
		// Configure the ImageView's and the Animation
		ImageView imageViewHeader = (ImageView) rootView.findViewById(R.id.header);
		ImageView imageViewFooter = (ImageView) rootView.findViewById(R.id.footer);
		// Must be set before getBackground() is cast to AnimationDrawable further down.
		mImageViewAnimation.setBackgroundResource(R.anim.anim_write_quick_tag);
		// Header and footer are colored in code rather than by the layout.
		imageViewHeader.setBackgroundColor(getResources().getColor(R.color.flomio_green_light));
		imageViewFooter.setBackgroundColor(getResources().getColor(R.color.flomio_green_light));

		// Set TYPEFACE
		FontHelper.changeFonts((ViewGroup) rootView, getActivity(), "fonts/Roboto-Light.ttf");
		TextView textViewTitle = (TextView) rootView.findViewById(R.id.title);
		// The title comes from the resource id that newInstance stored in the arguments.
		textViewTitle.setText(getActivity().getString(mWritingTitleResourceId));
		textViewTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

		// Start the Animation
		final AnimationDrawable writeAnimation = (AnimationDrawable) mImageViewAnimation.getBackground();
		// start() is posted rather than called here, so it runs after the view is attached and
		// laid out.
		mImageViewAnimation.post(new Runnable() {
			@Override
			public void run() {          
				if (writeAnimation != null)
					writeAnimation.start();
			}
		});
	}


	/**
	 * This checkbox sets the TAG writing in <code>MULTIPLE MODE</code>.
	 * */
	private CompoundButton.OnCheckedChangeListener onCheckBoxWriteMultipleTagsCheckedListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			// Rewrite the static configuration value
			mWriteMultipleTags = isChecked;
		}
	};


	/**
	 * Given the <code>NfcTagWriter</code> object and the <code>Tag</code> object, start the
	 * appropriate processing thread in order to write the <code>NdefMessage</code>'s list in the TAG asynchronously.
	 * */
	public void writeTag(NfcTagWriter nfcTagWriter, Tag tag, List<NdefMessage> ndefMessageList, boolean makeTagReadOnly) {

		// Start Background thread
		mWriteTask = new WriteTask(getActivity(), this, nfcTagWriter, tag, ndefMessageList, makeTagReadOnly);
		// A new task is made for every call; the previous mWriteTask is replaced and not
		// cancelled.
		mWriteTask.execute();
	}


	/**
	 * The background processing Task that will write in the TAG's memory the desired NDEF message.<br>
	 * You can select if the TAG will be READ ONLY in this operation.
	 * */
	static class WriteTask extends AsyncTask<Void, Void, Void> {

		/**
		 * The activity that was current when the task started, for its strings; results go to the
		 * fragment's listener, which onAttach points at the current activity.
		 */
		private Activity host;
		private WriteNdefFragment fragment;

		private NfcTagWriter nfcTagWriter = null;
		private Tag tag = null;
		private List<NdefMessage> ndefMessageList = null;
		private boolean makeTagReadOnly = false;

		private boolean operationResult = false;
		private String operationResultMessage;


		WriteTask(Activity host, WriteNdefFragment fragment, NfcTagWriter nfcTagWriter, Tag tag, List<NdefMessage> ndefMessageList, boolean makeTagReadOnly) {
			this.host = host;
			this.fragment = fragment;

			this.ndefMessageList = ndefMessageList;
			this.nfcTagWriter = nfcTagWriter;
			this.tag = tag;
			this.makeTagReadOnly = makeTagReadOnly;
		}


		@Override
		protected Void doInBackground(Void... params) {

			try {
				// Only the first <code>NdefMessage</code> from the list is written.
				if (ndefMessageList.size() > 0) {
					if (NfcTagUtils.tagSupportNdef(tag)) {
						if (!NfcTagUtils.isTagReadOnly(tag)) {
							// Get the NDEF message
							NdefMessage ndefMessage = ndefMessageList.get(0);

							// Check available size in tag
							if (NfcTagUtils.isEnoughSpaceToWrite(tag, ndefMessage)) {
								// Write the message. If flag is <code>true</code>, make the tag READ ONLY
								if (!makeTagReadOnly) {
									operationResult = nfcTagWriter.writeNdefTag(ndefMessage, tag);
								}
								else {
									operationResult = nfcTagWriter.writeNdefTagReadOnly(ndefMessage, tag);
								}
							}
						}
						else {
							operationResult = false;
							operationResultMessage = host.getString(R.string.text_tag_read_only);
						}
					}
					else {
						operationResult = false;
						operationResultMessage = host.getString(R.string.text_tag_not_support_ndef);
					}
				}
			}
			catch (Exception e) {
				e.printStackTrace();
				operationResult = false;
				operationResultMessage = host.getString(R.string.text_tag_written_incorrectly);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, so calling into the host is allowed here.
			Debuglog.d(LOG_TAG, "Tag Processed!!!....................");

			// If write was successful, notify the owner activity through the <code>OnNdefWrittenListener</code> interface
			if (operationResult) 
				fragment.mOnNdefWrittenListener.onNdefMessageWritten(mWriteMultipleTags);
			else {
				// Supplies the generic error for failure paths that set no specific text.
				if (UtilsClass.isStringEmpty(operationResultMessage))
					operationResultMessage = host.getString(R.string.text_tag_written_incorrectly);

				fragment.mOnNdefWrittenListener.onError(operationResultMessage);
			}
		}
	}
}
