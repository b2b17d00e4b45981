package com.talvavio.library.utility;

import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Defines utils for simple and advance ui component managing and handling.
 * 
 */
public class ViewUtils {

	/**
	 * allow only static invocation
	 */
	private ViewUtils() {
	}

	/**
	 * set focus to a given view - if view is focusable.
	 * 
	 * @param view
	 */
	public static void setFocusToView(View view) {
		try {
			if (view.isFocusable()) {
				view.requestFocus();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * set focus and select text to an EditText view.
	 * 
	 * @param editText
	 */
	public static void setFocusAndSelectText(EditText editText) {
		try {
			editText.selectAll();
			setFocusToView(editText);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * set focus to a given text-view and show keyboard.
	 * 
	 * @param window
	 * @param view
	 */
	public static void setFocusToViewAndShowKeyboard(Window window, View view) {
		setFocusToView(view);
		showSoftKeyboard(window);
	}

	/**
	 * set focus to a given text-view and select it's text context then show keyboard.
	 * 
	 * @param window
	 * @param editText
	 */
	public static void setFocusToViewSelectTextAndShowKeyboard(Window window, EditText editText) {
		setFocusAndSelectText(editText);
		showSoftKeyboard(window);
	}

	/**
	 * show the soft keyboard.
	 * 
	 * @param window
	 */
	public static void showSoftKeyboard(Window window) {
		try {
			window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
