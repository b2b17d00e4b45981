/*
 * Base screen for editing one quick action's data. It reads the current action from the shared
 * Session when created, fills a common header with the title, long description and icon, and
 * inflates the action-specific form into a stub. Subclasses supply validateAndFillActionData. OK
 * reports the action to the hosting activity only when that returns true, while Cancel always
 * reports cancellation. The host activity must implement OnTagActionDataListener, or attaching
 * fails.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.ui.helper.FontHelper;

public abstract class ActionDataFragment extends BaseFragment {

    private static final String LOG_TAG = ActionDataFragment.class.getSimpleName();
    
    
    
    /**
     * Callback for the calling activity (must implement)
     */
    public interface OnTagActionDataListener {
        public void onSuccess(NfcQuickAction selectedNfcQuickAction);

        public void onCancel();
    }

    private ImageView mImageViewPicture;
    private TextView mTextViewTitle;
    private TextView mTextViewDescription;
    private Button mButtonOk;
    private Button mButtonCancel;
    private OnTagActionDataListener mOnTagActionDataListener;
    protected NfcQuickAction mNfcQuickAction;

    /**
     * Final so subclasses cannot skip the listener cast. They get onAttached instead, which is
     * called only after the cast has succeeded.
     */
    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            this.mOnTagActionDataListener = (OnTagActionDataListener) activity;
            this.onAttached(activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement on mOnTagActionDataListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // The action is read once per instance. With setRetainInstance(true) the same instance and
        // action survive configuration changes, so a later change of the Session's current action
        // is seen only by a new fragment.
        mNfcQuickAction = Session.getInstance().getCurrentNfcQuickaction();
    }
    
  
    /**
     * Final so every subclass shares the same frame. onCreatedView runs after styleView, so a
     * subclass can change fonts or views without the base styling overwriting them.
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        this.mView = inflater.inflate(R.layout.lyt_fragment_tag_data_base, container, false);

        this.mTextViewTitle = (TextView) this.mView.findViewById(R.id.title);
        mTextViewTitle.setText(mNfcQuickAction.getQuickActionName());
        
        this.mTextViewDescription = (TextView) this.mView.findViewById(R.id.description);
        mTextViewDescription.setText(mNfcQuickAction.getQuickActionDescriptionLong());
        
        this.mImageViewPicture = (ImageView) this.mView.findViewById(R.id.image);
        this.mImageViewPicture.setImageResource(mNfcQuickAction.getQuickActionIconResId());


        // The stub's layout comes from the action itself, so each action type shows its own input
        // fields. The layout must be set before inflate(), which a ViewStub allows only once.
        final ViewStub viewStub = (ViewStub) this.mView.findViewById(R.id.content);
        viewStub.setLayoutResource(mNfcQuickAction.getQuickActionDataLayoutResourceId());
        viewStub.inflate();

        this.mButtonOk = (Button) this.mView.findViewById(R.id.ok);
        this.mButtonOk.setOnClickListener(this.onOkClickListener);

        this.mButtonCancel = (Button) this.mView.findViewById(R.id.cancel);
        this.mButtonCancel.setOnClickListener(this.onCancelClickListener);

        styleView(mView);
        this.onCreatedView();
        return this.mView;
    }

    /**
     * Hook for sub-classes
     */
    protected void onCreatedView(){}
    
    /**
     * Hook for sub-classes
     */
    protected void onAttached(Activity activity){}
    
    
    private View.OnClickListener onOkClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
        	
        	// The subclass validates the form and copies its values into mNfcQuickAction.
        	// Returning false keeps the screen open and calls no callback.
        	if(validateAndFillActionData()){
        		mOnTagActionDataListener.onSuccess(mNfcQuickAction);
        	}
        }
    };

    
    protected abstract boolean validateAndFillActionData();

    

    private View.OnClickListener onCancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(final View v) {
            mOnTagActionDataListener.onCancel();
        }
    };
    
    //styling
    private void styleView(View view){
    	FontHelper.changeFonts((ViewGroup) view, getActivity(), "fonts/Roboto-Light.ttf");
    	mTextViewTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));		
    }
}
