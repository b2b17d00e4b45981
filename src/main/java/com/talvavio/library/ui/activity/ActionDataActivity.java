/*
 * Shows the data-entry fragment of the NFC quick action held in the session, so the user can fill
 * in its parameters. The fragment reports back through OnTagActionDataListener: success stores the
 * updated action in the session and leaves the screen, and cancel only leaves it. The app-launch
 * fragment can ask for an application picker. The picker's result returns through onActivityResult
 * and is handed to that fragment as a package name.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.BaseFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentApp;

public class ActionDataActivity extends BaseApplicationActivity implements
  ActionDataFragment.OnTagActionDataListener,
  ActionDataFragmentApp.OnAplicationPickedListener
{
  private static final String LOG_TAG = ActionDataActivity.class.getSimpleName();

  private static final int ACTION_BAR_ITEM_ID_QUICK_HELP_SHOW = 1;
  private static final int ACTION_BAR_ITEM_ID_QUICK_HELP_CLOSE = 2;

  private ActionDataFragment mActionDataFragment;

  public static Intent getCallingIntent(Context pContext)
  {
    Intent intent = new Intent(pContext, ActionDataActivity.class);
    // CLEAR_TOP removes the activities above an existing instance instead of placing a second copy
    // on top.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    return intent;
  }

  @Override
  public void onCreate(Bundle pSavedInstanceState)
  {
    // Setup goes through initActivity, because the base class's onCreate throws.
    initActivity(pSavedInstanceState, R.layout.lyt_activity_data_action);

    setupActionbar();
    initUI(pSavedInstanceState);
  }
  
  private void setupActionbar()
  {
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setTitle(R.string.activity_title_data_action);
  }

  private void initUI(Bundle pSavedInstanceState)
  {
    // ----- INIT BASIC TAG DATA FRAGMENT
    if(pSavedInstanceState == null)
    {
      mActionDataFragment = Session.getInstance().getCurrentNfcQuickaction().getFragment();
      if(mActionDataFragment!=null)
      {
        getActivityHelper().addFragment(mActionDataFragment, R.id.data);
      }
    }
    else
    {
      // After a recreate the restored fragment is the one a picked application goes to.
      mActionDataFragment = (ActionDataFragment) getActivityHelper().getFragmentById(R.id.data);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu pMenu)
  {
    super.onCreateOptionsMenu(pMenu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem pItem)
  {
    switch(pItem.getItemId())
    {
      // Up navigation goes to the tag-creation screen. Every item, including home, still reaches
      // super afterwards.
      case android.R.id.home:
        navigateUpToScreen(CreateTagActivity.getCallingIntent(this, CreateTagActivity.SLIDE_MENU_MODE_CLOSED));
        break;

      default:
        break;
    }
    return super.onOptionsItemSelected(pItem);
  }

  @Override
  public void onSuccess(NfcQuickAction nfcQuickAction)
  {
    Session.getInstance().setCurrentNfcQuickaction(nfcQuickAction);
    // The result is set before onBackPressed so that it is in place when the screen closes.
    setResult(R.string.result_code_success_add_action_to_tag);
    onBackPressed();
  }

  @Override
  public void onCancel()
  {
    setResult(R.string.result_code_cancel_add_action_to_tag);
    onBackPressed();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a result code of 1001 that carries the package extra is handled. The cast expects the
    // current fragment to be an ActionDataFragmentApp, as it is when that fragment opened the
    // picker.
    if (resultCode == PickApplicationActivity.ACTIVITY_RESULT_CODE_PICK_APPLICATION_OK && data != null && data.hasExtra(PickApplicationActivity.ACTIVITY_RESULT_PACKAGE_NAME))
    {
      ((ActionDataFragmentApp)mActionDataFragment).setApplicationPackage(data.getStringExtra(PickApplicationActivity.ACTIVITY_RESULT_PACKAGE_NAME));
    }
  }

  @Override
  public void onButtonPickApplicationClicked()
  {
    // The request code 0 is not checked on return; only the result code selects the handling.
    startActivityForResult(PickApplicationActivity.getCallingIntent(this), 0);
  }


  /**
   * This is a helper class that implements a generic "help" UI panel
   */
  public static class HelpFragment extends BaseFragment
  {

    /**
     * The public no-argument constructor lets the system recreate the fragment after a
     * configuration change.
     */
    public HelpFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater pInflater, ViewGroup pContainer, Bundle pSavedInstanceState)
    {
      // attachToRoot is false because the fragment manager attaches the returned view itself.
      return pInflater.inflate(R.layout.lyt_fragment_help_action_data, pContainer, false);
    }

  }

}
