package com.talvavio.library.ui.helper;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.talvavio.library.ui.crouton.Crouton;
import com.talvavio.library.ui.crouton.Style;

/**
 * Toast and crouton shortcuts for a support fragment, shown in its activity.
 */
public class FragmentHelper
{

  // Static ************************************************************************************

  private static final String LOG_TAG = FragmentHelper.class.getSimpleName();

  /**
   * Creates a new helper for the given fragment
   */
  public static FragmentHelper createInstance(Fragment fragment)
  {
    return new FragmentHelper(fragment);
  }

  // Members ************************************************************************************

  protected Fragment mFragment;

  // Constructor *********************************************************************************

  protected FragmentHelper(Fragment fragment)
  {
    mFragment = fragment;
  }

  // Methods ************************************************************************************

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
   * Show alert with crouton library works from API level 11 up, we show toast for other lever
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

  /***************************************************************************************************************
   * Private methods
   **************************************************************************************************************/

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
      // Croutons are used only from API 11 up; older devices, or a crouton error, get a short
      // toast.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        Crouton.makeText(mFragment.getActivity(), text, style).show();
      else
        toast(text, Toast.LENGTH_SHORT);
    }
    catch(Exception e)
    {
      // If the fragment is detached, getActivity returns null and this toast fallback can throw as
      // well.
      toast(text, Toast.LENGTH_SHORT);
    }
  }

  /**
   * Show alert with default Android toast
   *
   * @param text
   * @param duration
   */
  private void toast(String text, int duration)
  {
    Toast.makeText(mFragment.getActivity(), text, duration).show();
  }

}
