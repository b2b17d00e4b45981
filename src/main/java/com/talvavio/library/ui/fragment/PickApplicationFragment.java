/*
 * Lists the applications the user installed and reports the one tapped to the host activity.
 * onAttach binds the host as an OnApplicationSelectedListener, and onCreateView wires the
 * ListView's item clicks. onActivityCreated starts an AsyncTask that builds the list off the UI
 * thread. The task wraps its work in onStartLoading and onFinishLoading calls to the host and
 * installs the adapter just before the finish call, so the list has no rows to tap until loading
 * ends. A tap takes the adapter item at that position and passes its package name back.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.AndroidApplication;
import com.talvavio.library.os.ApplicationManager;
import com.talvavio.library.ui.adapter.UserApplicationsAdapter;

import java.util.List;

/**
 * Fragment for picking an installed application from a list.
 */
public class PickApplicationFragment extends BaseFragment {

	/** LOG_TAG */
	private static final String LOG_TAG = PickApplicationFragment.class
			.getSimpleName();

	/** Actionbar ItemId */
	private static final int ACTION_BAR_ITEM_ID_QUICK_HELP = 1;

	/** List view */
	private ListView mListViewApplications;
	/** Android Apps list */
	private List<AndroidApplication> mAndroidApplicationList;
	/** Custom adapter for application list view */
	private UserApplicationsAdapter mUserApplicationsAdapter;

	/** Listener */
	private OnApplicationSelectedListener mOnApplicationSelectedListener;

	/**
	 * Interface for host Activity when sub menu item is selected.
	 */
	public interface OnApplicationSelectedListener {

		/**
		 * Called from async task before init app list.
		 */
		public void onStartLoading();

		/**
		 * Called from async task after the app list is inited.
		 */
		public void onFinishLoading();

		/**
		 * Called when we select an application.
		 * 
		 * @param packageName
		 */
		public void onApplicationSelected(String packageName);

	}

	// --------------------------------------------------------------------------
	// Activity lifecycle
	// --------------------------------------------------------------------------

	/* (non-Javadoc)
	 * @see
	 * com.actionbarsherlock.app.SherlockFragment#onAttach(android.app.Activity
	 * ) */
	@Override
	public void onAttach(final Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		try {
			// A host that does not implement the interface fails here, with its own name in the
			// message.
			mOnApplicationSelectedListener = (OnApplicationSelectedListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement on OnApplicationSelectedListener");
		}
	}

	/* (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle) */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.lyt_fragment_pick_application,
				container, false);

		// android.R.id.list is the framework id, so the layout's ListView must use it or the next
		// line throws on null.
		mListViewApplications = (ListView) mView
				.findViewById(android.R.id.list);
		mListViewApplications.setOnItemClickListener(listViewOnItemClickListener);

		return mView;
	}

	/* (non-Javadoc)
	 * 
	 * @see
	 * com.actionbarsherlock.app.SherlockFragment#onActivityCreated(android.os
	 * .Bundle) */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The task calls getActivity() in the background and in onPostExecute, so it is started
		// once the activity exists; each call here begins a fresh load that replaces
		// mAndroidApplicationList.
		new initApplicationList().execute();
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

	}

	/* (non-Javadoc)
	 * @see
	 * com.actionbarsherlock.app.SherlockFragment#onOptionsItemSelected(com.
	 * actionbarsherlock.view.MenuItem) */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {

		// Only the quick help id shows a toast, and the method returns true for every item,
		// unknown ids included, marking each selection handled.
		switch (item.getItemId()) {

		case ACTION_BAR_ITEM_ID_QUICK_HELP:
			toastShort("Show some help..");
			break;

		default:
			break;
		}

		return true;
	}

	// --------------------------------------------------------------------------
	// List view
	// --------------------------------------------------------------------------
	/** Listview OnItemClickListener */
	private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(final AdapterView<?> parent, final View view,
				final int position, final long id) {

			if (mOnApplicationSelectedListener != null) {
				// The adapter item is cast to AndroidApplication and only its appPackageName
				// reaches the host; for example, tapping row 2 passes the package of the third
				// application in the built list.
				mOnApplicationSelectedListener.onApplicationSelected(((AndroidApplication) mListViewApplications
						.getAdapter().getItem(position)).appPackageName);
			}
		}
	};

	// --------------------------------------------------------------------------
	// Async Task Helper
	// --------------------------------------------------------------------------
	private class initApplicationList extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			/** Delegate task */
			if (mOnApplicationSelectedListener != null) {
				// onPreExecute runs on the UI thread before doInBackground, so the host can show
				// its loading state before the work begins.
				mOnApplicationSelectedListener.onStartLoading();
			}

		}

		@Override
		protected Void doInBackground(final Void... params) {
			// Runs on a worker thread and only stores the result in the field; the views are
			// touched later in onPostExecute on the UI thread. A fragment already detached has no
			// activity to list them with.
			final Activity activity = getActivity();
			if (activity != null) {
				mAndroidApplicationList = ApplicationManager
						.buildUserInstalledApplications(activity);
			}
			return null;
		}

		@Override
		protected void onPostExecute(final Void result) {

			// Once the fragment is detached (a turn, or the screen left) its views are gone.
			if (getActivity() == null) {
				return;
			}

			// Built on the UI thread from the list stored by the background step; setting it
			// replaces any earlier adapter on the ListView.
			mUserApplicationsAdapter = new UserApplicationsAdapter(
					getActivity(), mAndroidApplicationList);

			if (mUserApplicationsAdapter != null) {
				mListViewApplications.setAdapter(mUserApplicationsAdapter);
			}

			/** Delegate task */
			if (mOnApplicationSelectedListener != null) {
				// Called after the adapter is set, so by the time the host ends its loading state
				// the rows are already in the list.
				mOnApplicationSelectedListener.onFinishLoading();
			}

		}

	}

}
