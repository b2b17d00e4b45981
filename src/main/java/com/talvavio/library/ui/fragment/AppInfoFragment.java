/*
 * Shows an app information screen. Its image buttons open the Twitter, Facebook and YouTube URLs
 * held in string resources, and its feedback button composes an e-mail to the feedback address.
 * Every action goes through IntentUtils with the current activity. getAppContactUsBody builds the
 * mail body on each click from the installed package's version name plus the device model and
 * Android release.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.talvavio.library.R;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.IntentUtils;

public class AppInfoFragment extends BaseFragment {

    private static final String LOG_TAG = AppInfoFragment.class.getSimpleName();

    //Members----------------------------------------------------------------
    private Button mButtonFeedback;
    private ImageView mButtonTwitter;
	private ImageView mButtonFacebook;
	private ImageView mButtonYoutube;
    
	//---------------------------------------------------
    public static AppInfoFragment newInstance() {

        final AppInfoFragment fragment = new AppInfoFragment();

        return fragment;
    }
    
    //---------------------------------------------------
    @Override
    public void onAttach(Activity activity) {
        // Only the base attach runs; unlike the other fragments, this one requires no host
        // callback.
        super.onAttach(activity);
    }
    
	//---------------------------------------------------
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                 
        this.mView = inflater.inflate(R.layout.lyt_fragment_app_info, container, false);

        this.mButtonTwitter = (ImageView) this.mView.findViewById(R.id.twitter);
        this.mButtonTwitter.setOnClickListener(this.onTwitterClickListener);
        
        this.mButtonFacebook = (ImageView) this.mView.findViewById(R.id.facebook);
        this.mButtonFacebook.setOnClickListener(this.onFacebookClickListener);
        
        this.mButtonYoutube = (ImageView) this.mView.findViewById(R.id.youtube);
        this.mButtonYoutube.setOnClickListener(this.onYoutubeClickListener);
        
        this.mButtonFeedback = (Button) this.mView.findViewById(R.id.feedback);
        this.mButtonFeedback.setOnClickListener(this.onFeedbackClickListener);
        
        // Passes the whole inflated tree and the light font asset path to FontHelper. The cast
        // requires the layout's root to be a ViewGroup.
        styleView(this.mView);
        return this.mView;
    }
    
    //---------------------------------------------------
    
    private void styleView(View view){
    	FontHelper.changeFonts((ViewGroup) view, getActivity(), "fonts/Roboto-Light.ttf");
    }
       
    //---------------------------------------------------
    private final View.OnClickListener onTwitterClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(final View v) {
    		// getActivity() and getString() need the fragment to be attached. Clicks arrive only
    		// while its view is on screen, so both are available.
    		IntentUtils.viewURL(getActivity(), getString(R.string.app_social_twitter_url));
            
        }
    };
    
	//---------------------------------------------------
    private final View.OnClickListener onFacebookClickListener = new View.OnClickListener() {
    	@Override
    	public void onClick(final View v) {
    		IntentUtils.viewURL(getActivity(), getString(R.string.app_social_facebook_url));
         }
     };
     
     //---------------------------------------------------
     private final View.OnClickListener onYoutubeClickListener = new View.OnClickListener() {
     	@Override
     	public void onClick(final View v) {
     		IntentUtils.viewURL(getActivity(), getString(R.string.app_social_youtube_url));
         }
     };
        
     //---------------------------------------------------
     private final View.OnClickListener onFeedbackClickListener = new View.OnClickListener() {
     	@Override
     	public void onClick(final View v) {
     		// The subject is the app name followed by " Feedback". The body is rebuilt on every
     		// click, so it reflects the currently installed version.
     		IntentUtils.composeMail(getActivity(), getString(R.string.nfc_actions_mail_chooser_title), getString(R.string.app_social_feedback_email), getString(R.string.app_name) + " Feedback", getAppContactUsBody());
        }
    };
       
    //---------------------------------------------------
    private String getAppContactUsBody(){
    
    	// Starts empty so the device line can still be appended when the package lookup fails.
    	String textBody = "";
    
    	try{    		
            // Looking up the app's own package name with flags 0 returns its PackageInfo. A
            // NameNotFoundException is only printed, which leaves the version line out.
            PackageInfo packageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            textBody = textBody + getString(R.string.app_name)+ " " + packageInfo.versionName + "\n";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } finally{
        	// The finally block always appends the device line. The body therefore reads "<app
        	// name> <version>\n<model> running Android <release>\n\n", or only the last two lines
        	// if the lookup failed.
        	textBody = textBody + Build.MODEL +" running Android " + Build.VERSION.RELEASE + "\n";
        	textBody = textBody + "\n";
        }
    	
    	return textBody;
    }
}
