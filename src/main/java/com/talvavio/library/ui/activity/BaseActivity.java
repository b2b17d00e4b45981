/*
 * Contract every screen offers its fragments: short messages via toasts and crouton banners, NFC
 * and layout queries, and adding, removing or replacing fragments. BaseApplicationActivity
 * implements it by passing each call to its ActivityHelper.
 */
package com.talvavio.library.ui.activity;

import android.support.v4.app.Fragment;

import com.talvavio.library.ui.helper.ActivityHelper;

public interface BaseActivity
{
  void toastShort(String message);
  void toastLong(String message);

  void croutonAlert(String pMessage);
  void croutonAdvert(String pMessage);
  void croutonConfirm(String pMessage);
  void croutonInfo(String pMessage);
  void croutonQuickInfo(String pMessage);

  boolean isNFCAvailable();
  boolean isSinglePaneLayout();
  
  void addFragment(Fragment pFragment, int pFragmentContainerViewId);
  void removeFragment(Fragment pFragment);
  void replaceFragment(Fragment pFragment, int  pFragmentContainerViewId, boolean pAddToBackStack);
  
  ActivityHelper getActivityHelper();
}
