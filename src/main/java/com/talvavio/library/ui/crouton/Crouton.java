package com.talvavio.library.ui.crouton;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A short text banner laid over the top of an activity's content, removed again after the
 * duration of its style.
 */
public class Crouton {

	private static final int PADDING_DP = 12;

	private final Activity mActivity;
	private final CharSequence mText;
	private final Style mStyle;

	private Crouton(Activity activity, CharSequence text, Style style) {
		mActivity = activity;
		mText = text;
		mStyle = style;
	}

	public static Crouton makeText(Activity activity, CharSequence text, Style style) {
		return new Crouton(activity, text, style);
	}

	/**
	 * Adds the banner from the main looper's queue, so that one raised while a screen is still being
	 * built shows once the screen's content view is set.
	 */
	public void show() {
		final Handler handler = new Handler(Looper.getMainLooper());
		final TextView textView = new TextView(mActivity);
		int padding = (int) (PADDING_DP * mActivity.getResources().getDisplayMetrics().density);

		textView.setText(mText);
		textView.setTextColor(Color.WHITE);
		textView.setBackgroundColor(mStyle.backgroundColor);
		textView.setGravity(Gravity.CENTER);
		textView.setPadding(padding, padding, padding, padding);
		handler.post(new Runnable() {
			@Override
			public void run() {
				final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
				content.addView(textView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));

				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						content.removeView(textView);
					}
				}, mStyle.durationInMilliseconds);
			}
		});
	}
}
