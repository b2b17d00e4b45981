/*
 * Shows the online store page in a WebView and keeps the host activity told about its loading
 * state. onCreateView finds the web view and an error layout. setupWebViewAndLoadUrl then checks
 * connectivity and either configures the view and loads the store URL or calls
 * manageErrorConnection, which shows an alert and crossfades to the error layout. MyWebViewClient
 * reports page start, finish and errors to the OnFlomioStoreListener bound in onAttach, and routes
 * load errors into the same error path. The action bar offers a refresh, which reloads the current
 * page through the same setup method, and a mail action prefilled with device and version details.
 */
package com.talvavio.library.ui.fragment;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.net.NetUtils;
import com.talvavio.library.ui.helper.AnimationHelper;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.Debuglog;
import com.talvavio.library.utility.IntentUtils;

/**
 * FlomioStoreFragment
 * <p/>
 * Fragment that shows the online store.
 */
public class FlomioStoreFragment extends BaseFragment {

    // Logging
    private static final String LOG_TAG = FlomioStoreFragment.class.getSimpleName();
    // /////////////////////////////////////////////////////////////////////////
    // Constants
    // /////////////////////////////////////////////////////////////////////////
    private static final int ACTION_BAR_ITEM_ID_SEND_EMAIL = 1;
    /**
     * Menu ids used by onCreateOptionsMenu and onOptionsItemSelected.
     */
    private static final int ACTION_BAR_ITEM_ID_REFRESH = 2;
    // /////////////////////////////////////////////////////////////////////////
    // Variables
    private MyWebViewClient mWebClient;
    // UI
    private WebView mWebViewStore;
    /**
     * Layout shown in place of the web view after a connection failure. The next setup, on refresh
     * or a new view, crossfades back to the web view if this layout is not GONE.
     */
    private RelativeLayout mLayoutError;
    // /////////////////////////////////////////////////////////////////////////
    // Listeners
    // /////////////////////////////////////////////////////////////////////////
    private OnFlomioStoreListener mOnFlomioStoreListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment FlomioStoreFragment.
     */
    public static FlomioStoreFragment newInstance() {
        // No arguments are needed because the store URL comes from a string resource.
        return new FlomioStoreFragment();
    }

    /**
     * The cast fails at attach time, naming the activity, if the host does not implement the store
     * listener that the web client calls on every page event.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Check if the fragment's listener has been implemented by the activity.
        try {
            mOnFlomioStoreListener = (OnFlomioStoreListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement on OnFlomioStoreListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.lyt_fragment_flomio_store, container, false);
        // Views
        mLayoutError = (RelativeLayout) mView.findViewById(R.id.error);
        // The web client is created after the views are found and before setupWebViewAndLoadUrl
        // runs, so the setup installs this shared instance rather than a fresh fallback.
        mWebViewStore = (WebView) mView.findViewById(R.id.container);
        // Web client
        mWebClient = new MyWebViewClient();
        // Load url
        setupWebViewAndLoadUrl(getString(R.string.application_flomio_store_url));
        // Style the view
        styleView(mView);
        // Return view
        return mView;
    }

    /**
     * Applies the light Roboto face to every text in the fragment's view tree.
     */
    private void styleView(View v) {
        // Change view fonts, using roboto mutiple weights
        FontHelper.changeFonts((ViewGroup) v, getActivity(), "fonts/Roboto-Light.ttf");
    }

    /**
     * Send email is always shown as an action. Refresh, at order 2, only asks to show its text, so
     * its placement is left to the action bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu item Send email
        MenuItem send = menu.add(1, ACTION_BAR_ITEM_ID_SEND_EMAIL, 1, R.string.action_bar_send_email);
        send.setIcon(R.drawable.ic_actionbar_send_email);
        send.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Menu item Refresh
        MenuItem refresh = menu.add(1, ACTION_BAR_ITEM_ID_REFRESH, 2, R.string.action_bar_refresh);
        refresh.setIcon(R.drawable.ic_actionbar_information);
        refresh.setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * Menu item selection handling
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Action bar
            case ACTION_BAR_ITEM_ID_SEND_EMAIL:
                sendEmail();
                break;
            case ACTION_BAR_ITEM_ID_REFRESH:
                refresh();
                break;
            default:
                break;
        }
        // Returns true for every id, so selections are always reported as consumed.
        return true;
    }

    /**
     * Sets up the web view to be in the specified conditions and loads the url of the website.
     */
    private void setupWebViewAndLoadUrl(String url) {
        // Home or refresh clicked
        // Hide error layout
        if (mLayoutError.getVisibility() != View.GONE) {
            // Any visibility other than GONE, including INVISIBLE, counts as a shown error, and
            // the error layout is crossfaded out so the web view is visible before the retry.
            AnimationHelper.crossfadeViews(mWebViewStore, mLayoutError);
        }
        // Check network connectivity
        if (NetUtils.isNetworkAvailable(getActivity())) {
            // Without a web view there is nothing to configure or load, and the method ends
            // quietly even though the network is available.
            if (mWebViewStore != null) {
                Debuglog.d(LOG_TAG, "URL TO LOAD -----> " + url);
                WebSettings settings = mWebViewStore.getSettings();
                // JavaScript is turned on for the store page, and zooming is turned off twice:
                // through zoom support and through the built-in zoom controls.
                settings.setJavaScriptEnabled(true);
                settings.setSupportZoom(false);
                settings.setPluginState(WebSettings.PluginState.ON_DEMAND);
                mWebViewStore.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
                mWebViewStore.getSettings().setBuiltInZoomControls(false);
                // mWebClient is null only if this runs before onCreateView assigns it. The
                // fallback still installs a client, so page events still reach the listener.
                if (mWebClient != null) {
                    mWebViewStore.setWebViewClient(mWebClient);
                } else {
                    mWebViewStore.setWebViewClient(new MyWebViewClient());
                }
                // Last identified url
                if (!TextUtils.isEmpty(url)) {
                    mWebViewStore.loadUrl(url);
                } else {
                    // Get initial url
                    mWebViewStore.loadUrl(getString(R.string.application_flomio_store_url));
                }
            }
        } else {
            // No network available
            manageErrorConnection(R.string.error_message_connection_no_network);
        }
    }

    /**
     * Manages errors in connect to the server. This method crossfades between views and shows an alert.
     *
     * @param messageResourceId The message to show.
     */
    private void manageErrorConnection(int messageResourceId) {
        // Show crouton alert
        croutonAlert(getString(messageResourceId));
        // The alert is shown even without a web view, but the crossfade needs both views, so it
        // only runs when the web view exists.
        if (mWebViewStore != null) {
            // Crossfade views
            AnimationHelper.crossfadeViews(mLayoutError, mWebViewStore);
        }
    }

    /**
     * Reloads the current page of the web view. If there is no current url, loads the store url.
     */
    private void refresh() {
        // The current URL is read before anything else so that setupWebViewAndLoadUrl can reload
        // that page. Because the full setup runs again, a refresh also re-checks connectivity and
        // hides a visible error layout.
        if (mWebViewStore != null) {
            String url = mWebViewStore.getUrl();
            mWebViewStore.loadUrl(null);
            setupWebViewAndLoadUrl(url);
        }
    }

    /**
     * Opens a dialog to send an email.
     */
    private void sendEmail() {
        // The mail is composed from a chooser title, the contact string, a subject made of the app
        // name plus " Shop", and the body built by getAppContactUsBody.
        IntentUtils.composeMail(
                getActivity(),
                getString(R.string.nfc_actions_mail_chooser_title),
                getString(R.string.app_social_info_email),
                getString(R.string.app_name) + " Shop",
                getAppContactUsBody());
    }

    /**
     * Returns a formatted string containing the model of the current device, as well as the version of both the app itself and the Android OS.
     */
    private String getAppContactUsBody() {
        // The body starts empty, so if the package lookup fails, the device line added in finally
        // still yields a usable body.
        String body = "";
        try {
            // Add dialog version info to the end of the email
            PackageInfo pi = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
            // The app line is only added when the package lookup succeeds. For example, the body
            // becomes "<app name> <versionName>\n" followed by "<model> running Android
            // <release>\n\n".
            body = body
                    + getString(R.string.app_name) + " " + pi.versionName
                    + "\n";
        } catch (PackageManager.NameNotFoundException e) {
            // Handle version name not found exception
            e.printStackTrace();
        } catch (Throwable e) {
            // Handle others throwable
        } finally {
            // Add some default values
            body = body + Build.MODEL + " running Android " + Build.VERSION.RELEASE + "\n";
            // This runs in finally, after any caught exception, so the device line and a trailing
            // blank line always end the body.
            body = body + "\n";
        }
        return body;
    }

    // /////////////////////////////////////////////////////////////////////////
    // INNER CLASSES
    // /////////////////////////////////////////////////////////////////////////
    /**
     * MyWebChromeClient
     * <p/>
     * Custom WebChromeClient
     */
    private class MyWebChromeClient extends WebChromeClient {

        /**
         * Only passes progress on to the default handler and adds no behavior of its own.
         */
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Called to notify the progress webpage here
            super.onProgressChanged(view, newProgress);
        }
    }

    /**
     * MyWebViewClient
     * <p/>
     * Custom WebViewClient
     */
    private class MyWebViewClient extends WebViewClient {

        /**
         * The listener is told before super runs, so the host can show its loading state as soon
         * as a page begins.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Loading started
            mOnFlomioStoreListener.onStoreLoadingStarted();
            super.onPageStarted(view, url, favicon);
        }

        /**
         * Tells the host the page has finished so it can end the loading state started in
         * onPageStarted.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            // Loading finished
            mOnFlomioStoreListener.onStoreLoadingFinished();
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // The host is told first, then the alert is shown and the view swaps to the error
            // layout. super is not called.
            mOnFlomioStoreListener.onStoreError();
            manageErrorConnection(R.string.error_message_connection_exception);
        }

        /**
         * Returning false keeps any URL that begins with the store URL in this web view. For
         * example, the store URL followed by a page path stays here, while every other URL gets
         * the base class's answer.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Urls inside the store are loaded in this web view
            if (url.startsWith(getString(R.string.application_flomio_store_url))) {
                // Continue loading the url
                return false;
            } else {
                // Applies default behavior.
                return super.shouldOverrideUrlLoading(view, url);
            }
        }
    }

    // /////////////////////////////////////////////////////////////////////////
    // INTERFACE - ON STORE LISTENER
    // /////////////////////////////////////////////////////////////////////////
    /**
     * Interface for callbacks to be invoked while the store is loading.
     */
    public interface OnFlomioStoreListener {

        /**
         * This method is called when store starts loading.
         */
        public void onStoreLoadingStarted();

        /**
         * This method is called when store finishes loading.
         */
        public void onStoreLoadingFinished();

        /**
         * This method is called when an error is encountered while loading store.
         */
        public void onStoreError();
    }

    /**
     * Returns null until onCreateView has run.
     */
    public WebView getWebViewStore() {
        return mWebViewStore;
    }
}
