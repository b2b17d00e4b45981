/*
 * Common base for the app's fragments. It turns on options-menu participation and instance
 * retention, and it routes toast and crouton notifications through one FragmentHelper created for
 * this fragment. Subclasses inflate their layout into mView.
 */
package com.talvavio.library.ui.fragment;

import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.SherlockFragment;
import com.talvavio.library.ui.helper.FragmentHelper;

public abstract class BaseFragment extends SherlockFragment{
	
	protected View mView;
	
	/**
	 * Created during field initialization, so the helper exists before any lifecycle callback and
	 * lasts for the fragment's whole life.
	 */
	final FragmentHelper mFragmentHelper = FragmentHelper.createInstance(this);
    
    //---------------------------------------------------
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Without this, the framework would not call onCreateOptionsMenu in subclasses such as
        // CreateTagFragment.
        setHasOptionsMenu(true);
    }

	//---------------------------------------------------
	/**
	 * @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle)
	 */
	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// From here on, a configuration change keeps this instance instead of recreating it, so
		// its fields and adapters survive.
		this.setRetainInstance(true);
	}
	
	//---------------------------------------------------
	protected FragmentHelper getFragmentHelper(){
		return this.mFragmentHelper;
	}
	
	//---------------------------------------------------
	//invoking Fragment Helper methods: notifications----
	protected void toastShort(String message){
		this.mFragmentHelper.toastShort(message);
	}
	
	protected void toastLong(String message){
		this.mFragmentHelper.toastLong(message);
	}
	
	protected void croutonAlert(String message){
		mFragmentHelper.croutonAlert(message);
	}
	
	protected void croutonAdvert(String message){
		mFragmentHelper.croutonAdvert(message);
	}
	
	protected void croutonConfirm(String message){
		mFragmentHelper.croutonConfirm(message);
	}
	
	protected void croutonInfo(String message){
		mFragmentHelper.croutonInfo(message);
	}
	
	protected void croutonQuickInfo(String message){
		mFragmentHelper.croutonQuickInfo(message);
	}
}
