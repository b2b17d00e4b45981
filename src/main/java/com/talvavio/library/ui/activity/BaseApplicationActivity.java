/*
 * Base for all screens. It owns one ActivityHelper, created in the constructor, and forwards
 * toasts, banners, fragment changes, back and Up navigation and long-press keys to it. Setup must
 * go through initActivity, which runs the framework onCreate, the transition animation, the layout
 * and a session check in that order; the onCreate override throws to force this. The start and
 * stop of each screen are reported to Analytics.
 */
package com.talvavio.library.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.talvavio.library.R;
import com.talvavio.library.ui.helper.ActivityHelper;
import com.talvavio.library.utility.Analytics;

public abstract class BaseApplicationActivity extends SherlockFragmentActivity implements BaseActivity
{
  @SuppressWarnings("unused")
  private static final String LOG_TAG = BaseApplicationActivity.class.getSimpleName();

  /**
   * Created in the constructor with this, before onCreate runs, so the helper exists for every
   * lifecycle call.
   */
  final ActivityHelper mActivityHelper;

  public BaseApplicationActivity()
  {
    mActivityHelper = ActivityHelper.createInstance(this);
  }

  @Override
  public void onCreate(Bundle pSavedInstanceState)
  {
    // Subclasses override onCreate and call initActivity. Reaching this method, for example
    // through super.onCreate, fails at once with a RuntimeException.
    throw new RuntimeException("invalid method. you must call initActivity(Bundle savedInstanceState, int pLayoutMainContent) instead");
  }
  
  @Override
  public void onStart()
  {
    super.onStart();
    Analytics.trackActivityStart(this);
  }
  
  @Override
  public void onStop()
  {
    super.onStop();
    Analytics.trackActivityStop(this);
  }  

  protected void initActivity(Bundle pSavedInstanceState, int pLayoutMainContent)
  {
    // This call goes straight to SherlockFragmentActivity and skips the throwing override. It must
    // run before setContentView.
    super.onCreate(pSavedInstanceState);
    mActivityHelper.animateScreenTransition();
    setContentView(pLayoutMainContent);
    mActivityHelper.checkSession();
  }

  @Override
  public boolean onKeyLongPress(int keyCode, KeyEvent event)
  {
    // The helper gets the first chance, and the framework default runs only if it returns false.
    return mActivityHelper.onKeyLongPress(keyCode, event) || super.onKeyLongPress(keyCode, event);
  }

  //----------------------------------------------------------------------------------------------
  // HELPER METHODS
  //----------------------------------------------------------------------------------------------

  @Override
  public void onBackPressed()
  {
    // super.onBackPressed is not called, so the helper alone decides what back does.
    mActivityHelper.onBackPressed();
  }
  
  public ActivityHelper getActivityHelper()
  {
    return mActivityHelper;
  }
  
  public void navigateUpToScreen(Intent pParentIntent)
  {
    mActivityHelper.navigateUpTo(pParentIntent);
  }
  
  @Override
  public void toastShort(String message)
  {
    mActivityHelper.toastShort(message);
  }
  
  @Override
  public void toastLong(String message)
  {
    mActivityHelper.toastLong(message);
  }

  @Override
  public void croutonAlert(String pMessage)
  {
    mActivityHelper.croutonAlert(pMessage);
  }

  @Override
  public void croutonAdvert(String pMessage)
  {
    mActivityHelper.croutonAdvert(pMessage);
  }

  @Override
  public void croutonConfirm(String pMessage)
  {
    mActivityHelper.croutonConfirm(pMessage);
  }

  @Override
  public void croutonInfo(String pMessage)
  {
    mActivityHelper.croutonInfo(pMessage);
  }

  @Override
  public void croutonQuickInfo(String pMessage)
  {
    mActivityHelper.croutonQuickInfo(pMessage);
  }

  @Override
  public boolean isNFCAvailable()
  {
    // On false it also shows a short toast, so callers need not report the missing NFC themselves.
    if(mActivityHelper.isNFCAvailable())
    {
      return true;
    }
    else
    {
      toastShort(getString(R.string.text_nfc_not_available));
      return false;
    }

  }

  @Override
  public boolean isSinglePaneLayout()
  {
    return mActivityHelper.isSinglePaneLayout();
  }
  
  @Override
  public void addFragment(Fragment pFragment, int pFragmentContainerViewId)
  {
    mActivityHelper.addFragment(pFragment, pFragmentContainerViewId);
  }

  @Override
  public void removeFragment(Fragment pFragment)
  {
    mActivityHelper.removeFragment(pFragment);
  }

  @Override
  public void replaceFragment(Fragment pFragment, int pFragmentContainerViewId, boolean pAddToBackStack)
  {
    mActivityHelper.replaceFragment(pFragment, pFragmentContainerViewId, pAddToBackStack);
  }

}
