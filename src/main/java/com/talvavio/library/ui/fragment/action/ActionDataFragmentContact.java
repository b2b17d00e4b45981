/*
 * Action form with no input: validation always succeeds and writes nothing to the action, which
 * keeps the values it already has.
 */
package com.talvavio.library.ui.fragment.action;

import com.talvavio.library.ui.fragment.ActionDataFragment;

public class ActionDataFragmentContact extends ActionDataFragment {

    private final static String LOG_TAG = ActionDataFragmentContact.class.getSimpleName();


    public static ActionDataFragmentContact newInstance() {
        return new ActionDataFragmentContact();
    }

    protected boolean validateAndFillActionData() {
        return true;
    }

}
