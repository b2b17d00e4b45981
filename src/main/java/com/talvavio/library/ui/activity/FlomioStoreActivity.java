/*
 * Store screen that hosts a web-view fragment inside the sliding-menu layout. The fragment's
 * loading callbacks show and hide the indeterminate progress spinner in the action bar, and an
 * error hides it the same way a finished load does. The back key steps back through the web view's
 * history before falling through to normal handling.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.actionbarsherlock.view.Window;
import com.talvavio.library.R;
import com.talvavio.library.ui.fragment.FlomioStoreFragment;

public class FlomioStoreActivity extends BaseSlidingMenuActivity implements FlomioStoreFragment.OnFlomioStoreListener {

	// ---------------------------------------------
	// CONSTANTS
	// ---------------------------------------------
	
	private static final String LOG_TAG = FlomioStoreActivity.class.getSimpleName();
	
	// ---------------------------------------------
	// ACTIVITY LIFECYCLE METHODS
	// ---------------------------------------------
	
	public static Intent getCallingIntent(Context context) {
		Intent intent = new Intent(context, FlomioStoreActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, and initActivity sets
		// the content view, so this call has to stay first.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		initActivity(savedInstanceState, R.layout.lyt_activity_flomio_store, R.layout.lyt_activity_slidemenu);

		initUI();
	}

	private void initUI() {
		
		setupActionbar();
		
	}

	private void setupActionbar() {
		getSupportActionBar().setTitle(R.string.activity_title_flomio_store);
	}
	
	private void showProgress() {
		setSupportProgressBarIndeterminateVisibility(true);
	}
	
	private void dismissProgress() {
		setSupportProgressBarIndeterminateVisibility(false);
	}
	
	// ---------------------------------------------
	// WEBVIEW
	// ---------------------------------------------

	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;

    	Fragment baseFragment = getSupportFragmentManager().findFragmentById(R.id.content);
    	// Back with page history goes back inside the web view and is consumed. Any other key, or
    	// back on the first page, goes to the superclass.
    	if(baseFragment instanceof FlomioStoreFragment && keyCode == KeyEvent.KEYCODE_BACK && ((FlomioStoreFragment) baseFragment).getWebViewStore().canGoBack()) {
        	((FlomioStoreFragment) baseFragment).getWebViewStore().goBack();
        	handled = true;
    	}

    	if(!handled) {
    		handled = super.onKeyDown(keyCode, event);
    	}
    	return handled;
	}	
	
	// ---------------------------------------------
	// CALLBACK METHODS
	// ---------------------------------------------

	@Override
	public void onStoreLoadingStarted() {
		showProgress();
	}

	@Override
	public void onStoreLoadingFinished() {
		dismissProgress();
	} 
	
	@Override
	public void onStoreError() {
		// The spinner is dismissed on error as well, so a failed load does not leave it running.
		dismissProgress();
	}
	
}
