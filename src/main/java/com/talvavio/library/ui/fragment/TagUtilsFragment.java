package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcUtilitiesManager;
import com.talvavio.library.nfc.NfcUtility;
import com.talvavio.library.ui.adapter.TagUtilsAdapter;

/**
 * Shows the tag utilities in a list and passes the one picked to the host activity.
 */
public class TagUtilsFragment extends BaseFragment {

	// Debug
	private static final String LOG_TAG = TagUtilsFragment.class.getSimpleName();

	// Views
	private ListView mListViewTagUtilities;

	// Adapter
	private TagUtilsAdapter mTagUtilsAdapter;

	// Listener
	private OnTagUtilitySelectedListener mOnTagUtilitySelectedListener;


	/**
	 * Interfaces
	 * */
	public interface OnTagUtilitySelectedListener {
		/**
		 * Receives the list item at the tapped position, cast to NfcUtility.
		 */
		public void onTagUtilitySelected(NfcUtility tagUtility);
	}


	/**
	 * Create a new instance of <code>TagUtilsFragment</code>
	 * */
	public static TagUtilsFragment newInstance() {
		TagUtilsFragment tagUtilsFragment = new TagUtilsFragment();
		
		return tagUtilsFragment;
	}


	/**
	 * Override method to obtain references to <code>Activity</code>.
	 *
	 * The <code>Activity</code> is cast to <code>OnTagUtilitySelectedListener</code> and used as the callback.
	 * */
	@Override
	public void onAttach(Activity activity) {
		// A host that does not implement OnTagUtilitySelectedListener causes attach to fail with
		// ClassCastException.
		super.onAttach(activity);
		try {
			// The host activity must implement <code>OnTagUtilitySelectedListener</code>
			mOnTagUtilitySelectedListener = (OnTagUtilitySelectedListener)activity;
		}
		catch (ClassCastException e) {
			// Something doesn't implement <code>OnTagUtilitySelectedListener</code>
			throw new ClassCastException(activity.toString() + " must implement on OnTagUtilitySelectedListener");
		}
	}


	/**
	 * We will need to setup a Fragment
	 * */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The adapter is built once per fragment instance in onCreate; onCreateView only attaches
		// it to each new ListView.
		mTagUtilsAdapter = new TagUtilsAdapter(getActivity(), NfcUtilitiesManager.createUtilitiesList(getActivity()));
	}


	/**
	 * Inflate the layout with the list of tag utilities
	 * */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	

		// Inflate the layout
		mView = inflater.inflate(R.layout.lyt_fragment_tag_utils, container, false);

		// Grab references for the views
		mListViewTagUtilities = (ListView) mView.findViewById(android.R.id.list);
		// The layout must have a ListView with the id android.R.id.list, or findViewById returns
		// null and this line throws.
		mListViewTagUtilities.setAdapter(mTagUtilsAdapter);
		mListViewTagUtilities.setOnItemClickListener(listViewOnItemClickListener);

		return mView;
	}


	/**
	 * Listener for the <code>ListView</code> item selections
	 * */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// The position is mapped through the adapter, so the item sent matches the row that
			// was tapped.
			NfcUtility tagUtility = (NfcUtility) mTagUtilsAdapter.getItem(position);

			mOnTagUtilitySelectedListener.onTagUtilitySelected(tagUtility);
		}
	};

}
