/*
 * Plain information screen: it inflates its layout through the base-class setup, sets a title and
 * hides the action bar.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.talvavio.library.R;

public class AppInfoActivity extends BaseApplicationActivity
{
  @SuppressWarnings("unused")
  private static final String LOG_TAG = AppInfoActivity.class.getSimpleName();

  public static Intent getCallingIntent(Context pContext)
  {
    Intent intent = new Intent(pContext, AppInfoActivity.class);
    // CLEAR_TOP brings back an existing instance in the stack instead of stacking a duplicate.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }
  
  @Override
  public void onCreate(Bundle pSavedInstanceState)
  {
    initActivity(pSavedInstanceState, R.layout.lyt_activity_app_info);
    
    setupActionbar();
  }
  
  private void setupActionbar()
  {
    // The title is set even though the bar is hidden right after, so it is ready if the bar is
    // shown later.
    getSupportActionBar().setTitle(R.string.activity_title_app_info);
    getSupportActionBar().hide();
  }

}
