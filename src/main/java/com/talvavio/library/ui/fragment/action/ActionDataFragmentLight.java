/*
 * Action form with no input fields: validation always succeeds and leaves the action's data
 * untouched.
 */
package com.talvavio.library.ui.fragment.action;

import com.talvavio.library.ui.fragment.ActionDataFragment;

public class ActionDataFragmentLight extends ActionDataFragment {

	private final static String LOG_TAG = ActionDataFragmentLight.class.getSimpleName();

	public static ActionDataFragmentLight newInstance() {
		return new ActionDataFragmentLight();
	}

	@Override
	protected boolean validateAndFillActionData() {
		return true;
	}

	
}
