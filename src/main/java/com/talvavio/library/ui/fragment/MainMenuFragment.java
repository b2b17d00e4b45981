/*
 * Shows the app's main menu and hands every button press to the host activity. onAttach binds the
 * host as an OnMainMenuClickListener. onCreateView then inflates the menu layout, finds seven
 * buttons, gives each its own click listener and restyles the text. Each listener forwards to
 * exactly one host callback, so the fragment holds no menu state and the activity makes every
 * navigation decision. The lifecycle order matters: onAttach sets the host before onCreateView
 * creates anything that can be clicked.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.ui.helper.FontHelper;

/**
 * Fragment that shows the main menu to the user.
 */
public class MainMenuFragment extends BaseFragment {

	/** Views */
	private ImageView mButtonCreateQuickTag;
	private ImageView mButtonCreateCloudTag;

	private ImageView mButtonTagUtilities;
	private ImageView mButtonFlomioStore;
	private ImageView mButtonMe;
	private ImageView mButtonInformation;
	/**
	 * The settings control is a Button while the others are ImageViews; the cast in onCreateView
	 * must match the widget type in the layout or it throws ClassCastException.
	 */
	private Button mButtonSettings;

	/** Listener */
	private OnMainMenuClickListener mOnMainMenuClickListener;

	/**
	 * Interface for host activity of the fragment.
	 */
	public interface OnMainMenuClickListener {

		/** Callback called when the button for create quick tag is clicked */
		public void onCreateQuickTagClicked();

		/** Callback called when the button for create cloud tag is clicked */
		public void onCreateCloudTagClicked();

		/** Callback called when the button for tag utilities is clicked */
		public void onTagUtilsClicked();

		/** Callback called when the button for the store is clicked */
		public void onFlomioStoreClicked();

		/** Callback called when the button for the user profile is clicked */
		public void onMeClicked();

		/** Callback called when the button for information is clicked */
		public void onApplicationInformationClicked();

		/** Callback called when the button for settings is clicked */
		public void onApplicationSettingsClicked();

	}

	// --------------------------------------------------------------------------
	// Factory
	// --------------------------------------------------------------------------

	/**
	 * Create a new instance of the fragment.
	 */
	public static MainMenuFragment newInstance() {

		// No arguments bundle is attached, so a recreated instance needs nothing beyond the layout
		// and the host activity.
		return new MainMenuFragment();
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
			// The cast succeeds only when the host implements OnMainMenuClickListener; the
			// rethrown exception names the host, so a wrong activity fails at attach time and not
			// at the first click.
			mOnMainMenuClickListener = (OnMainMenuClickListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement on OnMainMenuClickListener");
		}
	}

	/* (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle) */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		// The container supplies only layout parameters here; the framework attaches the returned
		// view itself.
		mView = inflater.inflate(R.layout.lyt_fragment_slidemenu, container,
				false);

		// A missing id makes findViewById return null and the following setOnClickListener throw,
		// so every id wired below must exist in the inflated layout.
		mButtonCreateQuickTag = (ImageView) mView
				.findViewById(R.id.btn_create_quick);
		mButtonCreateQuickTag.setOnClickListener(mOnCreateQuickTagClickListener);

		mButtonCreateCloudTag = (ImageView) mView
				.findViewById(R.id.btn_create_cloud);
		mButtonCreateCloudTag.setOnClickListener(mOnCreateCloudTagClickListener);

		mButtonTagUtilities = (ImageView) mView
				.findViewById(R.id.btn_tag_utilities);
		mButtonTagUtilities.setOnClickListener(mOnTagUtilsClickListener);

		mButtonFlomioStore = (ImageView) mView
				.findViewById(R.id.btn_flomio_store);
		mButtonFlomioStore.setOnClickListener(mOnFlomioStoreClickListener);

		mButtonMe = (ImageView) mView.findViewById(R.id.btn_me);
		mButtonMe.setOnClickListener(mOnMeClickListener);

		mButtonInformation = (ImageView) mView.findViewById(R.id.info);
		mButtonInformation.setOnClickListener(mOnInformationClickListener);

		mButtonSettings = (Button) mView.findViewById(R.id.settings);
		mButtonSettings.setOnClickListener(mOnSettingsClickListener);

		// Styling runs after all buttons are wired and before the view is returned, so the menu is
		// first drawn with its final fonts.
		styleView(mView);

		return mView;
	}

	// --------------------------------------------------------------------------
	// Styling
	// --------------------------------------------------------------------------
	private void styleView(final View view) {

		// Applies the light face across the whole view tree first; the cast requires the inflated
		// root to be a ViewGroup.
		FontHelper.changeFonts((ViewGroup) view, getActivity(),
				"fonts/Roboto-Light.ttf");

		// The medium face is loaded once and shared by the five title TextViews below; the info
		// and settings controls keep the light face from the step above.
		final Typeface typeface = FontHelper.getRobotoMediumTypeface(getActivity());
		final TextView textViewCreateQuickTag = (TextView) view
				.findViewById(R.id.textTitleCreateQuickTag);
		final TextView textViewCreateCloudTag = (TextView) view
				.findViewById(R.id.textTitleCreateCloudTag);

		final TextView textViewTagUtilities = (TextView) view
				.findViewById(R.id.textTitleTagUtilities);
		final TextView textViewFlomioStore = (TextView) view
				.findViewById(R.id.textTitleFlomioStore);

		final TextView textViewMeFlomioProfile = (TextView) view
				.findViewById(R.id.textTitleMe);

		// These assignments come after the tree-wide font change, so the medium face is what the
		// five titles end up with.
		textViewCreateQuickTag.setTypeface(typeface);
		textViewCreateCloudTag.setTypeface(typeface);
		textViewTagUtilities.setTypeface(typeface);
		textViewFlomioStore.setTypeface(typeface);
		textViewMeFlomioProfile.setTypeface(typeface);
	}

	// --------------------------------------------------------------------------
	// Listeners
	// --------------------------------------------------------------------------

	/** Click Listener for the CreateQuickTag button */
	private View.OnClickListener mOnCreateQuickTagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Called with no null check: onAttach sets mOnMainMenuClickListener before any button
			// exists, so it is set whenever a click can arrive.
			mOnMainMenuClickListener.onCreateQuickTagClicked();
		}
	};

	/** Click Listener for the CreateCloudTag button */
	private View.OnClickListener mOnCreateCloudTagClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Same one-click-to-one-callback pattern as the quick tag listener; the fragment does
			// nothing else on the click.
			mOnMainMenuClickListener.onCreateCloudTagClicked();
		}
	};


	/** Click Listener for the TagUtils button */
	private View.OnClickListener mOnTagUtilsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			mOnMainMenuClickListener.onTagUtilsClicked();
		}
	};

	/** Click Listener for the Store button */
	private View.OnClickListener mOnFlomioStoreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			mOnMainMenuClickListener.onFlomioStoreClicked();
		}
	};

	/** Click Listener for the Me button */
	private View.OnClickListener mOnMeClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			mOnMainMenuClickListener.onMeClicked();
		}
	};

	/** Click Listener for the App Information button */
	private View.OnClickListener mOnInformationClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			mOnMainMenuClickListener.onApplicationInformationClicked();
		}
	};

	/** Click Listener for the Application Settings button */
	private View.OnClickListener mOnSettingsClickListener = new View.OnClickListener() {

		@Override
		public void onClick(final View v) {
			// Settings is the only entry backed by a Button, but its click still ends in a plain
			// host callback.
			mOnMainMenuClickListener.onApplicationSettingsClicked();
		}
	};

}
