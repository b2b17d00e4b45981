/*
 * Displays one feature page built from three resource ids: a title string, an image and a
 * description string, all passed to newInstance. The ids travel in the fragment's argument bundle,
 * are read back into fields in onCreate, and are applied to the inflated views in onCreateView, so
 * the arguments must be set before the fragment is created. The hosting activity must implement
 * OnAppInformationListener. onAttach binds it, and the action bar's information item forwards taps
 * to it.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.ui.helper.FontHelper;

/**
 * FeaturesFragment
 * <p/>
 * Shows a single app feature with a title, an image and a description.
 */
public class FeaturesFragment extends BaseFragment {

    // Logging
    private static final String LOG_TAG = FeaturesFragment.class.getSimpleName();
    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them. If the
     * two sides stop using the same key, getInt finds nothing and returns 0 instead of a resource
     * id.
     */
    private static final String FRAGMENT_ARGS_TEXT_TITLE_RESOURCE_ID = "FRAGMENT_ARGS_TEXT_TITLE_RESOURCE_ID";
    private static final String FRAGMENT_ARGS_IMAGE_RESOURCE_ID = "FRAGMENT_ARGS_IMAGE_RESOURCE_ID";
    private static final String FRAGMENT_ARGS_TEXT_FEATURE_RESOURCE_ID = "FRAGMENT_ARGS_TEXT_FEATURE_RESOURCE_ID";
    // /////////////////////////////////////////////////////////////////////////
    // Constants
    // /////////////////////////////////////////////////////////////////////////
    private static final int ACTION_BAR_ITEM_ID_INFORMATION = 1;
    // /////////////////////////////////////////////////////////////////////////
    // Views
    // /////////////////////////////////////////////////////////////////////////
    private TextView mTextViewTitle;
    private ImageView mImageViewFeature;
    private TextView mTextViewFeature;
    // /////////////////////////////////////////////////////////////////////////
    // Variables
    // /////////////////////////////////////////////////////////////////////////
    // Fragment
    private int mTextTitleResourceId;
    /**
     * Resource ids copied from the arguments in onCreate and only read by onCreateView, so each
     * must be a valid id of the matching kind: a string for the two texts and a drawable for the
     * image.
     */
    private int mImageResourceId;
    private int mTextFeatureResourceId;
    // /////////////////////////////////////////////////////////////////////////
    // Listeners
    // /////////////////////////////////////////////////////////////////////////
    private OnAppInformationListener mOnAppInformationListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param textResourceTitle   Resource id from string
     * @param imageResourceId     Resource id from image
     * @param textResourceFeature Resource id from string
     * @return A new instance of this fragment FeaturesFragment.
     */
    public static FeaturesFragment newInstance(int textResourceTitle, int imageResourceId, int textResourceFeature) {
        // The values go through setArguments rather than a constructor, so when the framework
        // recreates the fragment with its empty constructor, the restored bundle still carries the
        // ids.
        FeaturesFragment fragment = new FeaturesFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(FRAGMENT_ARGS_TEXT_TITLE_RESOURCE_ID, textResourceTitle);
        arguments.putInt(FRAGMENT_ARGS_IMAGE_RESOURCE_ID, imageResourceId);
        arguments.putInt(FRAGMENT_ARGS_TEXT_FEATURE_RESOURCE_ID, textResourceFeature);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Casting here makes a host without the interface fail as soon as the fragment attaches, with
     * a message naming the activity, rather than later when the information item is tapped.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check if the fragment's listener has been implemented by the activity.
        try {
            mOnAppInformationListener = (OnAppInformationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement on OnAppInformationListener");
        }
    }

    /**
     * The ids are read on every creation, including recreation after a configuration change,
     * because the argument bundle is kept while a new instance starts with empty fields.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Get fragment's aguments
        mTextTitleResourceId = getArguments().getInt(FRAGMENT_ARGS_TEXT_TITLE_RESOURCE_ID);
        mImageResourceId = getArguments().getInt(FRAGMENT_ARGS_IMAGE_RESOURCE_ID);
        mTextFeatureResourceId = getArguments().getInt(FRAGMENT_ARGS_TEXT_FEATURE_RESOURCE_ID);
    }

    /**
     * The layout is inflated without attaching it to the container, since the framework adds the
     * returned view itself. Each child is then filled from the stored ids, which relies on
     * onCreate having run first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.lyt_fragment_features, container, false);
        // Views
        mTextViewTitle = (TextView) mView.findViewById(R.id.title);
        // Set text constant
        mTextViewTitle.setText(mTextTitleResourceId);
        // Views
        mImageViewFeature = (ImageView) mView.findViewById(R.id.image);
        // Set text constant
        mImageViewFeature.setImageResource(mImageResourceId);
        // Views
        mTextViewFeature = (TextView) mView.findViewById(R.id.text);
        // Set text constant
        mTextViewFeature.setText(mTextFeatureResourceId);
        // Style the view fonts
        styleView(mView);
        // Return view
        return mView;
    }

    /**
     * Every text in the tree gets the light Roboto face first, and the title is given the medium
     * face afterward, so the title's face is the last one applied to it.
     */
    private void styleView(View v) {
        // Change view fonts, using roboto mutiple weights
        FontHelper.changeFonts((ViewGroup) v, getActivity(), "fonts/Roboto-Light.ttf");
        // Set title font in essential
        mTextViewTitle.setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));
    }

    /**
     * Adds a single item in group 1 with id ACTION_BAR_ITEM_ID_INFORMATION and order 1, always
     * shown as an action. That id is what onOptionsItemSelected switches on.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu item Add
        MenuItem info = menu.add(1, ACTION_BAR_ITEM_ID_INFORMATION, 1, R.string.action_bar_information);
        info.setIcon(R.drawable.ic_actionbar_information);
        info.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    /**
     * Menu item selection handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every id, known or not, ends in returning true, so any selected item is reported as
        // consumed and not passed on.
        switch (item.getItemId()) {
            // Information clicked.
            case ACTION_BAR_ITEM_ID_INFORMATION:
                // Show app information
                mOnAppInformationListener.onInformationClicked();
                break;
            default:
                break;
        }
        return true;
    }

    // /////////////////////////////////////////////////////////////////////////
    // INTERFACE - ON APP INFORMATION LISTENER
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Interface for callbacks to be invoked when an user information is clicked.
     */
    public interface OnAppInformationListener {

        /**
         * This method is called when an user clicks on information button.
         */
        public void onInformationClicked();
    }
}
