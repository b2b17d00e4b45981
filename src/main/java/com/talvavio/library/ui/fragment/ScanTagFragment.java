/*
 * Shows a scanning screen made of a caller-chosen title and a frame animation. newInstance stores
 * the title's string resource id in the arguments, and onCreate reads it back and keeps the
 * instance across configuration changes. onCreateView inflates the layout and styles it, which
 * sets the title and starts the animation. The host must implement OnTagReadListener, an interface
 * with no methods, so the only check is the cast in onAttach.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.ui.helper.FontHelper;

public final class ScanTagFragment extends BaseFragment {

	/** LOG_TAG */
	private static final String LOG_TAG = ScanTagFragment.class
			.getSimpleName();

	/** Argument */
	private static final String FRAGMENT_ARGS_READING_TAG_TITLE = "FRAGMENT_ARGS_READING_TAG_TITLE";

	/** Resource for views */
	private int mReadingTitleResourceId = R.string.text_reading_tag_title;

	/** ImageView */
	private ImageView mImageViewAnimation;

	/** Listener */
	private OnTagReadListener mOnTagReadListener;

	/**
	 * Create a new instance of the fragment.
	 */
	public static ScanTagFragment newInstance(final int readingTitleResId) {

		final ScanTagFragment scanTagFragment = new ScanTagFragment();

		final Bundle args = new Bundle();
		// The id is stored under FRAGMENT_ARGS_READING_TAG_TITLE, the same key onCreate reads it
		// back with.
		args.putInt(FRAGMENT_ARGS_READING_TAG_TITLE, readingTitleResId);

		scanTagFragment.setArguments(args);

		return scanTagFragment;
	}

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
			mOnTagReadListener = (OnTagReadListener) activity;
		} catch (final ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement on OnTagReadListener");
		}

	}

	/* (non-Javadoc)
	 * 
	 * @see
	 * com.actionbarsherlock.app.SherlockFragment#onCreate(android.os.Bundle) */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// getArguments() is non-null only when the fragment is built through newInstance, and the
		// read below depends on that; Bundle.getInt returns 0 for a missing key, which replaces
		// the field's default.
		super.onCreate(savedInstanceState);

		/** Retrieve resource for View */
		mReadingTitleResourceId = getArguments().getInt(
				FRAGMENT_ARGS_READING_TAG_TITLE);
		// With the instance retained, onCreate does not run again on a configuration change, so
		// the title id read above survives while onCreateView rebuilds the views.
		setRetainInstance(true);

	}

	/* (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater
	 * , android.view.ViewGroup, android.os.Bundle) */
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.lyt_fragment_scan_tag, container,
				false);

		mImageViewAnimation = (ImageView) mView.findViewById(R.id.image);
		// Clears any foreground image so only the animated background set in styleView is seen.
		mImageViewAnimation.setImageDrawable(null);

		styleView(mView);

		return mView;
	}

	// --------------------------------------------------------------------------
	// Styling
	// --------------------------------------------------------------------------
	private void styleView(final View view) {

		final ImageView imageViewHeader = (ImageView) view
				.findViewById(R.id.header);
		// Header and footer get the same color resource.
		imageViewHeader.setBackgroundColor(getResources().getColor(
				R.color.flomio_green_light));

		final ImageView imageViewFooter = (ImageView) view
				.findViewById(R.id.footer);
		imageViewFooter.setBackgroundColor(getResources().getColor(
				R.color.flomio_green_light));

		FontHelper.changeFonts((ViewGroup) view, getActivity(),
				"fonts/Roboto-Light.ttf");

		final TextView textViewTitle = (TextView) view.findViewById(R.id.title);
		// The text comes from the resource id taken from the arguments; the face is then switched
		// to medium, overriding the light face applied just above.
		textViewTitle.setText(getString(mReadingTitleResourceId));
		textViewTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

		// The resource must be an animation-list drawable, because getBackground is cast to
		// AnimationDrawable below.
		mImageViewAnimation.setBackgroundResource(R.anim.anim_read_tag);

		final AnimationDrawable readAnimation = (AnimationDrawable) mImageViewAnimation
				.getBackground();

		// Start the animation once the view is attached
		mImageViewAnimation.post(new Runnable() {

			@Override
			public void run() {

				// The drawable is captured when styleView runs; the null check covers a view whose
				// background is null.
				if (readAnimation != null) {
					readAnimation.start();
				}

			}

		});
	}

	// --------------------------------------------------------------------------
	// Interfaces Nested
	// --------------------------------------------------------------------------

	/**
	 * Interface for host activity of the fragment.
	 */
	public interface OnTagReadListener {

	}

}
