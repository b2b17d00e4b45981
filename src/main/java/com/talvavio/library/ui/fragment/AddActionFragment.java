/*
 * Lists every available quick action and reports the one the user taps to the hosting activity,
 * which must implement OnNfcQuickActionSelected. The adapter is built once in onCreate from
 * TalvaVioManager's list. Each onCreateView attaches that adapter to a fresh ListView, so
 * the data is not reloaded when only the view is recreated.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.adapter.TalvaVioAdapter;

public class AddActionFragment extends BaseFragment {

    private static final String LOG_TAG = AddActionFragment.class.getSimpleName();
     
	
	/**
     * Callback for the calling activity (must implement)
     */
    public interface OnNfcQuickActionSelected {
        public void onQuickActionSelected(NfcQuickAction selectedNfcQuickAction);
    }
	
    
    // [MEMBERS]:---------------------------------------------------------------
    private ListView mListViewTagActions;
    private TalvaVioAdapter mTalvaVioAdapter;
    private OnNfcQuickActionSelected mOnNfcQuickActionSelected;
    
    //--------------------------------------------------------------------------
    public static AddActionFragment newInstance() {

        // No arguments are set, so the fragment depends only on the host callback.
        final AddActionFragment fragment = new AddActionFragment();
       
        return fragment;
    }
    
    //---------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        // The cast fails at once with a ClassCastException when the host lacks the callback,
        // instead of failing later at the first click.
        super.onAttach(activity);

        try {
            this.mOnNfcQuickActionSelected = (OnNfcQuickActionSelected) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement on OnApplicationSelectedListener");
        }
    }
    
	//---------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is available here because onCreate runs after onAttach.
        this.mTalvaVioAdapter = new TalvaVioAdapter(getActivity(), TalvaVioManager.getQuickActionsList(getActivity()));              
    }
    
    //---------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	            
        this.mView = inflater.inflate(R.layout.lyt_fragment_add_action, container, false);
        
        this.mListViewTagActions = (ListView) this.mView.findViewById(android.R.id.list);
        this.mListViewTagActions.setAdapter(this.mTalvaVioAdapter);
        // ListView shows this view in place of the list whenever the adapter reports no items.
        this.mListViewTagActions.setEmptyView((ImageView) mView.findViewById(android.R.id.empty));        
        this.mListViewTagActions.setOnItemClickListener(this.listViewOnItemClickListener);

        return this.mView;
    }
    
    //--------------------------------------------------------------------------
    private AdapterView.OnItemClickListener listViewOnItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	// The item is read back by position from the list's adapter, which is the
        	// TalvaVioAdapter set above. The cast assumes its items are NfcQuickAction
        	// objects.
        	mOnNfcQuickActionSelected.onQuickActionSelected((NfcQuickAction) mListViewTagActions.getAdapter().getItem(position));	        	
        }
    };

   
}
