package com.talvavio.library.ui.helper;

import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NavUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.ui.activity.CreateTagActivity;
import com.talvavio.library.ui.crouton.Crouton;
import com.talvavio.library.ui.crouton.Style;
import com.talvavio.nfc.utils.NfcUtils;

/**
 * Wraps one FragmentActivity with navigation, fragment transaction, toast and crouton shortcuts.
 */
public class ActivityHelper
{

  // Static ************************************************************************************

  private static final String LOG_TAG = ActivityHelper.class.getSimpleName();

  /**
   * Creates a new helper for the given activity
   */
  public static ActivityHelper createInstance(FragmentActivity activity)
  {
    return new ActivityHelper(activity);
  }

  // Fragments operations
  private static final int FRAGMENT_OPERATION_ADD = 1;
  private static final int FRAGMENT_OPERATION_REMOVE = 2;
  private static final int FRAGMENT_OPERATION_REPLACE = 3;

  // Members ************************************************************************************

  protected FragmentActivity mActivity;

  // Constructor *********************************************************************************

  protected ActivityHelper(FragmentActivity activity)
  {
    mActivity = activity;
  }

  // Methods ************************************************************************************

  public void onDestroy()
  {
    // Applies the alpha screen transition as the activity is destroyed.
    animateScreenTransition();
  }

  /**
   * That method should be called before any logic if your activity needs to have access to a
   * session object
   */
  public void checkSession()
  {
    try
    {
      // A default session is replaced by one bound to this activity.
      if(Session.getInstance().isDefaultSession())
        Session.init(mActivity);
    }
    catch(IllegalStateException e)
    {
      Log.i(LOG_TAG, "Session is not initialized. Now will be");
      Session.init(mActivity);
    }
  }

  /**
   * Detect single pane layout
   *
   * @return true if we have on pane layout
   */

  public boolean isSinglePaneLayout()
  {
    boolean isSinglePaneLayout = false;
    try
    {
      // Any failure to read the resource, such as a missing bool, leaves the result false, so the
      // layout is treated as multi-pane.
      isSinglePaneLayout = mActivity.getResources().getBoolean(R.bool.is_one_pane_layout);
    }
    catch(Exception e)
    {}
    return isSinglePaneLayout;
  }

  /**
   * Detect if NFC is supported
   *
   * @return true if NFC is available
   */
  public boolean isNFCAvailable()
  {
    return NfcUtils.isNFCAvailable(mActivity);
  }

  /**
   * OnLongPress listener
   *
   * @param keyCode
   * @param event
   * @return true if the key press was handled
   */
  public boolean onKeyLongPress(int keyCode, KeyEvent event)
  {
    boolean handled = false;
    switch(keyCode)
    {
      // A long press on back goes straight home and is reported as handled; every other key is
      // left unhandled.
      case KeyEvent.KEYCODE_BACK:
      {
        goHome();
        handled = true;
        break;
      }
    }
    return handled;
  }

  /**
   * Navigate user to the home screen
   */
  public void goHome()
  {
    // Does nothing when already on CreateTagActivity, so home is never stacked on itself.
    if(!(mActivity instanceof CreateTagActivity))
    {
      // Launch mode 2: home pressed
      Intent intent = CreateTagActivity.getCallingIntent(mActivity, CreateTagActivity.SLIDE_MENU_MODE_CLOSED);
      // CLEAR_TOP drops the activities above an existing CreateTagActivity instead of adding
      // another copy.
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      mActivity.startActivity(intent);
    }
  }

  /**
   * Navigate user to the home screen
   */
  public void goHomeForFirstTime()
  {
    // Launch mode 1: normal launch
    Intent intent = CreateTagActivity.getCallingIntent(mActivity, CreateTagActivity.SLIDE_MENU_MODE_OPEN);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    mActivity.startActivity(intent);
  }

  /**
   * On back pressed
   */
  public void onBackPressed()
  {
    // The transition is applied after finish so it is used for this exit.
    mActivity.finish();
    animateScreenTransition();

    // When hosted inside a parent activity, back is forwarded so the parent also handles it.
    if(mActivity.getParent() != null)
    {
      mActivity.getParent().onBackPressed();
    }
  }

  /**
   * Performs a back navigation to parent activity.
   *
   * @param parentActivityIntent The Intent of the parent activity
   * @see android.support.v4.app.NavUtils
   */
  public void navigateUpTo(Intent parentActivityIntent)
  {
    NavUtils.navigateUpTo(mActivity, parentActivityIntent);
    // Runs after navigateUpTo so the alpha transition replaces the default one for this
    // navigation.
    animateScreenTransition();
  }

  /**
   * Show Toast
   *
   * @param text Text to show
   */
  public void toastShort(String text)
  {
    toast(text, Toast.LENGTH_SHORT);
  }

  /**
   * Show Toast
   *
   * @param text
   */
  public void toastLong(String text)
  {
    toast(text, Toast.LENGTH_LONG);
  }

  /**
   * Show alert with crouton library works from API level 11 up, we show toast for other lower
   * level
   *
   * @param text
   */
  public void croutonAlert(String text)
  {
    crouton(text, Style.ALERT);
  }

  /**
   * @param text
   */
  public void croutonAdvert(String text)
  {
    crouton(text, Style.ADVERT);
  }

  /**
   * @param text
   */
  public void croutonConfirm(String text)
  {
    crouton(text, Style.CONFIRM);
  }

  /**
   * @param text
   */
  public void croutonInfo(String text)
  {
    crouton(text, Style.INFO);
  }

  /**
   * @param text
   */
  public void croutonQuickInfo(String text)
  {
    crouton(text, Style.QUICKADVERT);
  }

  /**
   * Try to find fragment in current activity by view id
   *
   * @param fragmentId
   * @return the fragment, or null if none is found
   */
  public Fragment getFragmentById(int fragmentId)
  {
    return mActivity.getSupportFragmentManager().findFragmentById(fragmentId);
  }

  /**
   * Add fragment to the activity
   *
   * @param fragment      Fragment to add
   * @param viewGroupIdForAdd ViewGroup resource id where inflate fragment
   */
  public void addFragment(Fragment fragment, int viewGroupIdForAdd)
  {
    doFragmentOperation(ActivityHelper.FRAGMENT_OPERATION_ADD, fragment, viewGroupIdForAdd, false);
  }

  /**
   * Add fragment to the activity and adds it to backstack
   *
   * @param fragment      Fragment to add
   * @param viewGroupIdForAdd ViewGroup resource id where inflate fragment
   */
  public void addFragmentWithBackstack(Fragment fragment, int viewGroupIdForAdd)
  {
    doFragmentOperation(ActivityHelper.FRAGMENT_OPERATION_ADD, fragment, viewGroupIdForAdd, true);
  }

  /**
   * Remove fragment
   *
   * @param fragment Fragment to remove
   */
  public void removeFragment(Fragment fragment)
  {
    // Removal needs no container, so 0 is passed as the view id.
    doFragmentOperation(ActivityHelper.FRAGMENT_OPERATION_REMOVE, fragment, 0, false);
  }

  /**
   * Replace fragment
   *
   * @param fragment               Fragment to show
   * @param viewGroupIdForReplace ViewGroup resource id where inflate fragment
   * @param addToBackStack         Add to back stack or not
   */
  public void replaceFragment(Fragment fragment, int viewGroupIdForReplace, boolean addToBackStack)
  {
    doFragmentOperation(ActivityHelper.FRAGMENT_OPERATION_REPLACE, fragment, viewGroupIdForReplace, addToBackStack);
  }

  /**
   * Replace fragment with custom animations
   *
   * @param fragment               Fragment to show
   * @param viewGroupIdForReplace ViewGroup resource id where inflate fragment
   * @param addToBackStack         Add to back stack or not
   * @param enter
   * @param exit
   * @param popEnter
   * @param popExit
   */
  public void replaceFragmentCustomAnimation(Fragment fragment,
                                             int viewGroupIdForReplace,
                                             boolean addToBackStack,
                                             int enter,
                                             int exit,
                                             int popEnter,
                                             int popExit)
  {
    doFragmentOperationCustomAnimation(ActivityHelper.FRAGMENT_OPERATION_REPLACE, fragment,
            viewGroupIdForReplace, addToBackStack, enter, exit, popEnter, popExit);
  }

  /**
   * Animate the screen transition
   */
  public void animateScreenTransition()
  {
    AnimationHelper.animateScreenTransition(mActivity);
  }

  /***************************************************************************************************************
   * Private methods
   **************************************************************************************************************/
  /**
   * Add, remove or replace fragment
   *
   * @param fragmentOperation One of the ActivityHelper.* values
   * @param fragment          Fragment to add/remove/replace
   * @param viewGroupId       Container id
   * @param addToBackStack    Add to back stack or not
   */
  private void doFragmentOperation(int fragmentOperation, Fragment fragment, int viewGroupId, boolean addToBackStack)
  {
    FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
    switch(fragmentOperation)
    {
      // An operation value outside the three constants adds nothing, but the transaction is still
      // committed (and added to the back stack if asked).
      case FRAGMENT_OPERATION_ADD:
      {
        fragmentTransaction.add(viewGroupId, fragment);
        break;
      }
      case FRAGMENT_OPERATION_REMOVE:
      {
        fragmentTransaction.remove(fragment);
        break;
      }
      case FRAGMENT_OPERATION_REPLACE:
      {
        fragmentTransaction.replace(viewGroupId, fragment);
        break;
      }
    }

    if(addToBackStack)
      fragmentTransaction.addToBackStack(null);

    // commit is asynchronous; the fragment is not attached when this method returns.
    fragmentTransaction.commit();
  }

  /**
   * Add, remove or replace fragment with custom animations
   *
   * @param fragmentOperation One of the ActivityHelper.* values
   * @param fragment          Fragment to add/remove/replace
   * @param viewGroupId       Container id
   * @param addToBackStack    Add to back stack or not
   * @param enter
   * @param exit
   * @param popEnter
   * @param popExit
   */
  private void doFragmentOperationCustomAnimation(int fragmentOperation,
                                                  Fragment fragment,
                                                  int viewGroupId,
                                                  boolean addToBackStack,
                                                  int enter,
                                                  int exit,
                                                  int popEnter,
                                                  int popExit)
  {
    FragmentTransaction fragmentTransaction = mActivity.getSupportFragmentManager().beginTransaction();
    // Animations must be set before add, remove or replace to apply to them.
    fragmentTransaction.setCustomAnimations(enter, exit, popEnter, popExit);

    switch(fragmentOperation)
    {
      case FRAGMENT_OPERATION_ADD:
      {
        fragmentTransaction.add(viewGroupId, fragment);
        break;
      }
      case FRAGMENT_OPERATION_REMOVE:
      {
        fragmentTransaction.remove(fragment);
        break;
      }
      case FRAGMENT_OPERATION_REPLACE:
      {
        fragmentTransaction.replace(viewGroupId, fragment);
        break;
      }
    }

    if(addToBackStack)
      fragmentTransaction.addToBackStack(null);

    fragmentTransaction.commit();
  }

  /**
   * Show alert with default Android toast
   *
   * @param text
   * @param duration
   */
  private void toast(String text, int duration)
  {
    Toast.makeText(mActivity, text, duration).show();
  }

  /**
   * Show alert with crouton library works from API level 11 up, we show toast for other lever
   *
   * @param text
   * @param style
   */
  private void crouton(String text, Style style)
  {
    try
    {
      // Croutons are only used from API 11 up; below that, and whenever showing the crouton
      // throws, a short toast shows the same text.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        Crouton.makeText(mActivity, text, style).show();
      else
        toast(text, Toast.LENGTH_SHORT);
    }
    catch(Exception e)
    {
      toast(text, Toast.LENGTH_SHORT);
    }
  }

}
