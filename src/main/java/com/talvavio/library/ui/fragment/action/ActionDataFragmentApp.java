/*
 * Form for an application-launch action that takes a package name, either typed into a field or
 * set from outside through setApplicationPackage. Validation trims the name and stores it on the
 * action only if it is not empty. The pick button does not choose an app itself: it forwards the
 * click to the hosting activity through OnAplicationPickedListener, which the activity must
 * implement. The activity can then push the chosen package back with setApplicationPackage. Fields
 * are bound in onCreatedView, so validation needs the view to have been created first.
 */
package com.talvavio.library.ui.fragment.action;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionApplicationLaunch;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentApp extends ActionDataFragment {

    private Button mButtonPickFromInstalledApps;
    private EditText mEditTextPackageName;
    private OnAplicationPickedListener mOnApplicationPickedListener;
    /**
     * Does nothing when no host listener has been stored, so a click before attachment is ignored.
     */
    private View.OnClickListener buttonPickOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mOnApplicationPickedListener != null) {
                mOnApplicationPickedListener.onButtonPickApplicationClicked();
            }
        }
    };

    public ActionDataFragmentApp() {
    }


    public static ActionDataFragmentApp newInstance() {
        return new ActionDataFragmentApp();
    }

    @Override
    protected void onAttached(Activity activity) {
        super.onAttached(activity);

        // activity that hosts this fragment must implement the callback interface
        try {
            // Casting at attach time makes a host without the interface fail here, with a clearer
            // message, instead of at the first button click.
            mOnApplicationPickedListener = (OnAplicationPickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement on OnAplicationPickedListener");
        }
    }

    @Override
    protected void onCreatedView() {
        super.onCreatedView();

        TextView pkgTitle = (TextView) mView.findViewById(R.id.pkgTitle);
        pkgTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));

        mEditTextPackageName = (EditText) mView.findViewById(R.id.pkg);
        ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextPackageName);

        mButtonPickFromInstalledApps = (Button) mView.findViewById(R.id.btnPick);
        mButtonPickFromInstalledApps.setOnClickListener(buttonPickOnClickListener);
    }

    protected boolean validateAndFillActionData() {

        boolean dataValidatedSuccessfully = true;

        // Whitespace-only input counts as empty, since "  " trims to "". On failure the action's
        // packageName is left as it was.
        if (UtilsClass.isStringEmpty(mEditTextPackageName.getText().toString().trim()) == true) {
            mEditTextPackageName.setError(getString(R.string.data_validation_msg_empty_field));
            dataValidatedSuccessfully = false;
        } else {
            ((ActionApplicationLaunch) mNfcQuickAction).packageName = mEditTextPackageName.getText()
                    .toString().trim();
        }

        return dataValidatedSuccessfully;
    }

    public void setApplicationPackage(String packageName) {
        // Before onCreatedView binds the field it is null, and the package name passed in is
        // dropped.
        if (mEditTextPackageName != null) {
            mEditTextPackageName.setText(packageName);
        }
    }

    // -----------------------------
    // CALLBACKS
    // -----------------------------

    public interface OnAplicationPickedListener {
        public void onButtonPickApplicationClicked();
    }

}
