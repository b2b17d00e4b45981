/*
 * Walkthrough screen that shows feature pages in a swipeable pager with a circle indicator. Each
 * page is a FeaturesFragment built from a title, an image and a description resource. A button
 * leaves the walkthrough through the helper's first-time home route, and a fragment callback opens
 * the app information screen. Unlike the menu screens, this screen extends the plain base activity
 * and passes a single layout to initActivity.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.talvavio.library.R;
import com.talvavio.library.ui.fragment.FeaturesFragment;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class FeaturesActivity extends BaseApplicationActivity implements FeaturesFragment.OnAppInformationListener {
	
	// ---------------------------------------------
	// CONSTANTS
	// ---------------------------------------------

	private static final String LOG_TAG = FeaturesActivity.class.getSimpleName();
	/**
	 * Page count returned by getCount. getItem defines pages for positions 0 to 2 and returns its
	 * default page for any other position, so a higher count needs matching cases.
	 */
	private final static int NUMBER_OF_ITEMS = 3;
	
	// ---------------------------------------------
	// MEMBERS
	// ---------------------------------------------

	private PageIndicator mIndicator;
	private ViewPager mViewPager;
	private Button mButtonOpenApp;
	
	// ---------------------------------------------
	// ACTIVITY LIFECYCLE METHODS
	// ---------------------------------------------
	
	public static Intent getCallingIntent(Context context) {
		Intent intent = new Intent(context, FeaturesActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before initUI, which looks up views in the layout set here.
		initActivity(savedInstanceState, R.layout.lyt_activity_features);
		
		initUI();
	}

	private void initUI() {
		
		// setup UI
		setupActionbar();
		
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // The adapter is set before the indicator is attached, because the indicator reads its
        // pages from the pager.
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        
        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);
        mIndicator.setViewPager(mViewPager);
        
        // setup buttons
        mButtonOpenApp = (Button)findViewById(R.id.openapp);
        mButtonOpenApp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaves the walkthrough through the helper's first-time home navigation.
				getActivityHelper().goHomeForFirstTime();
			}
		});
	}

	// ---------------------------------------------
	// PRIVATE METHODS / HELPERS
	// ---------------------------------------------

	private void setupActionbar() {
		getSupportActionBar().setTitle(R.string.activity_title_features);
	}
	
	// ---------------------------------------------
	// CALLBACK METHODS
	// ---------------------------------------------

	@Override
	public void onInformationClicked() {
		startActivity(AppInfoActivity.getCallingIntent(this));
	}
	
	// ---------------------------------------------
	// ADAPTER
	// ---------------------------------------------
	
	private class MyAdapter extends FragmentPagerAdapter {
        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return NUMBER_OF_ITEMS;
        }

        @Override
        public Fragment getItem(int position) {
        	// Positions map to content as follows: 0 is cloud actions, 1 is quick actions and 2 is
        	// the sliding menu. The default case pairs the cloud-actions text with the quick-tag
        	// image.
        	FeaturesFragment fragment;
        	
        	switch (position) {
	        	case 0:
	        		fragment = FeaturesFragment.newInstance(R.string.text_features_title_cloud_actions, R.drawable.img_feature_cloud_tag, R.string.text_features_description_cloud_actions);
	        		break;
	        	case 1:
	        		fragment = FeaturesFragment.newInstance(R.string.text_features_title_quick_actions, R.drawable.img_feature_quick_tag, R.string.text_features_description_quick_actions);
	        		break;
	        	case 2:
	        		fragment = FeaturesFragment.newInstance(R.string.text_features_title_sliding_menu, R.drawable.img_feature_side_menu, R.string.text_features_description_sliding_menu);
	        		break;
    		    default: 
    		    	fragment = FeaturesFragment.newInstance(R.string.text_features_title_cloud_actions, R.drawable.img_feature_quick_tag, R.string.text_features_description_cloud_actions);
            }

            return fragment;
        }
    }
	
}
