/*
 * Screen for building a tag from a list of actions, in quick or cloud mode according to the
 * Session flag read at creation. The fragment reports user steps back here. Adding an action opens
 * a picker, and its result is taken from the Session and added to the fragment. Selecting items
 * starts a contextual action mode for deleting them. A finished tag is stored in the Session and
 * sent to the write screen, going through login first for a cloud tag when no user is logged in.
 * Depending on the launch mode, a handler can open the sliding menu after creation and close it
 * again.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.actionbarsherlock.view.ActionMode;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.common.UserManager;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.ui.fragment.CreateTagFragment;
import com.talvavio.library.utility.Analytics;

import java.util.List;

public class CreateTagActivity extends BaseSlidingMenuActivity implements CreateTagFragment.OnCreateTagListener {

	// ---------------------------------------------
	// CONSTANTS
	// ---------------------------------------------

	private static final String LOG_TAG = CreateTagActivity.class.getSimpleName();
	private static final String INTENT_EXTRA_DATA_IS_QUICK_TAG = "INTENT_EXTRA_DATA_IS_QUICK_TAG";
	private static final String INTENT_EXTRA_DATA_SLIDE_MENU_MODE = "INTENT_EXTRA_DATA_SLIDE_MENU_MODE";
	/**
	 * Launch modes for the menu: OPEN toggles it once two seconds after creation, OPEN_CLOSE
	 * toggles it again 1.5 seconds after that, and CLOSED schedules nothing.
	 */
	public static final int SLIDE_MENU_MODE_OPEN = 1;
	public static final int SLIDE_MENU_MODE_CLOSED = 2;
	public static final int SLIDE_MENU_MODE_OPEN_CLOSE = 3;
	private static final int ACTION_MODE_ITEM_ID_DELETE_ACTION = 1;
	
	// ---------------------------------------------
	// MEMBERS
	// ---------------------------------------------
	
	private boolean mIsQuickActionTag;
	private boolean mTagReadOnly;
	private CreateTagFragment mCreateTagFragment;
	private int mSlideMenuMode;
	private ActionMode mActionMode;
	private ActionModeManageSelectedItems mActionModeManageSelectedItems;

	/**
	 * A message whose what is 1 is the first toggle. In OPEN_CLOSE mode it posts a plain message
	 * whose what is 0, so the second pass takes the else branch and toggles once more without
	 * scheduling anything further.
	 */
	final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	if(msg.what == 1) {
        		toggle();
        		
        		if(mSlideMenuMode == SLIDE_MENU_MODE_OPEN_CLOSE) {
        			sendMessageDelayed(new Message(), 1500);
        		}
        	} 
        	else {
        		toggle();
        	}
        }
	};
	
	// ---------------------------------------------
	// ACTIVITY LIFECYCLE METHODS
	// ---------------------------------------------
	
	public static Intent getCallingIntent(Context context, int pSlideMenuMode) {
		Intent intent = new Intent(context, CreateTagActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Copies the current Session flag, so a caller must set the flag before building the
		// intent.
		intent.putExtra(INTENT_EXTRA_DATA_IS_QUICK_TAG, Session.getInstance().getIsQuickActionTag());
		intent.putExtra(INTENT_EXTRA_DATA_SLIDE_MENU_MODE, pSlideMenuMode);
		return intent;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initActivity has to come first, because it runs the base onCreate and sets the layouts
		// that initUI and the action bar depend on.
		initActivity(savedInstanceState, R.layout.lyt_activity_create_tag, R.layout.lyt_activity_slidemenu);
		
		mIsQuickActionTag = Session.getInstance().getIsQuickActionTag();
		// If the extras lack the mode key, getInt gives 0, which is not CLOSED, so the delayed
		// toggle is still scheduled.
		mSlideMenuMode = getIntent().getExtras().getInt(INTENT_EXTRA_DATA_SLIDE_MENU_MODE);

		initUI(savedInstanceState);
		if(mSlideMenuMode != SLIDE_MENU_MODE_CLOSED) {
			Message message = new Message();
        	message.what = 1;
        	mHandler.sendMessageDelayed(message, 2000);
		}
	}

	private void initUI(Bundle savedInstanceState) {

		// create fragment
		mCreateTagFragment = (CreateTagFragment)getActivityHelper().getFragmentById(R.id.create);						
		// After a recreation, the fragment manager already holds the fragment under R.id.create,
		// so a new fragment is added only when none is found; this avoids stacking a second copy.
		if(mCreateTagFragment == null) {
			mCreateTagFragment = CreateTagFragment.newInstance();
			getActivityHelper().addFragment(mCreateTagFragment, R.id.create);
		}

		// create ActionMode
		mActionModeManageSelectedItems = new ActionModeManageSelectedItems();

		// setup UI
		setupActionbar();
	}

	private void setupActionbar() {
		if(mIsQuickActionTag) {
			getSupportActionBar().setTitle(R.string.activity_title_create_quick_tag);
		}
		else {
			getSupportActionBar().setTitle(R.string.activity_title_create_cloud_tag);
		}
	}

	private void finishActionMode() {
		// The null check makes repeated calls do nothing. onDestroyActionMode also clears the
		// field, so either path leaves it null.
		if (mActionMode != null) {
			mActionMode.finish();
			mActionMode = null;
		}
	}
	
	// ---------------------------------------------
	// CALLBACK METHODS (fragment)
	// ---------------------------------------------
	
	@Override
	public void onAddActionClicked() {
		if(mIsQuickActionTag) {
			Analytics.trackClickEvent(this, "Add Action to Quick Tag");
		}
		else {
			Analytics.trackClickEvent(this, "Add Action to Cloud Tag");
		}
		
		// Uses request code 0, so onActivityResult tells replies apart by result code only.
		startActivityForResult(AddActionActivity.getCallingIntent(this), 0);

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picker signals success through a result code and leaves the chosen action in the
		// Session rather than in the returned intent.
		if(resultCode == R.string.result_code_success_add_action_to_tag) {
			
			// add action to tag
			NfcQuickAction action = Session.getInstance().getCurrentNfcQuickaction();
			// The session action can be null, and then nothing is added.
			if(action != null && mCreateTagFragment != null) {
				mCreateTagFragment.addTagAction(action);
			
				// send analytics outside app
				if(mIsQuickActionTag) {
					// The event label is the action's simple class name, and the tag mode decides
					// which event action resource is sent.
					Analytics.trackEvent(this, R.string.google_analytics_event_category_events, R.string.google_analytics_event_action_event_quick_tag, action.getClass().getSimpleName(), R.integer.google_analytics_event_event_value);
				}
				else {
					Analytics.trackEvent(this, R.string.google_analytics_event_category_events, R.string.google_analytics_event_action_event_cloud_tag, action.getClass().getSimpleName(), R.integer.google_analytics_event_event_value);
				}
			}
		}
		else if(resultCode == LoginActivity.ACTIVITY_RESULT_CODE_LOGIN_OK || resultCode == LoginActivity.ACTIVITY_RESULT_CODE_SIGNUP_OK) {
			// A successful login or sign-up, started from onTagReady for a cloud tag, resumes the
			// write with the read-only choice saved there.
			startActivity(WriteTagActivity.getCallingIntent(this, mTagReadOnly, false));
		}
	}
	
	@Override
	public void onSaveTagClicked() {
		toastShort("TODO: save tag");
	}
	
	@Override
	public void onActionItemsSelected(int pNumberOfElements) {
		// Example: a count of 3 starts the action mode if it is not open yet and sets its title to
		// the plural string for 3, while a count of 0 ends the mode.
		if (pNumberOfElements > 0) {
			if (mActionMode == null) {
				mActionMode = startActionMode(mActionModeManageSelectedItems);
			}
			mActionMode.setTitle(getResources().getQuantityString(R.plurals.selected_items, pNumberOfElements, pNumberOfElements));

		} 
		else {
			finishActionMode();
		}
	}
	
	@Override
	public void onTagReady(List<NfcQuickAction> selectedItemsList, boolean pTagReadOnly) {
		
		// The list is passed through the Session for the write screen, and the read-only flag is
		// kept so the write can resume after login. The branch below reads the Session flag, not
		// the mode fixed at creation.
		Session.getInstance().setCurrentNfcQuickactionList(selectedItemsList);	
		mTagReadOnly = pTagReadOnly;
		
		if (Session.getInstance().getIsQuickActionTag()) {
			startActivity(WriteTagActivity.getCallingIntent(this, mTagReadOnly, false));
			Analytics.trackClickEvent(this, "Write Quick Tag");
		} 
		else {
			Analytics.trackClickEvent(this, "Write Cloud Tag");
			
			// check login
			if (UserManager.isLogged(this)) {
				startActivity(WriteTagActivity.getCallingIntent(this, mTagReadOnly, false));
			}
			else {
				startActivityForResult(LoginActivity.getCallingIntent(this), 0);
			}
		}
	}

	// ---------------------------------------------
	// ACTION MODE CALLBACKS (manage selected items)
	// ---------------------------------------------
	
	private final class ActionModeManageSelectedItems implements ActionMode.Callback {

		@Override
		public boolean onCreateActionMode(ActionMode mode, Menu menu) {
			// The write button stays disabled while the mode is open, and onDestroyActionMode
			// turns it back on.
			mCreateTagFragment.setButtonWriteEnabled(false);
			menu.add(1, ACTION_MODE_ITEM_ID_DELETE_ACTION, 1, R.string.action_bar_delete_action)
				.setIcon(R.drawable.ic_actionbar_clear_tag)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
			return true;
		}

		@Override
		public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
			// Returns false because the menu built in onCreateActionMode never changes.
			return false;
		}

		@Override
		public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
			switch (menuItem.getItemId()) {
				case ACTION_MODE_ITEM_ID_DELETE_ACTION:
					
					// Removes the selected items first, then ends the mode, whose teardown clears
					// the selection and re-enables writing.
					mCreateTagFragment.removeSelectedElements();	
					finishActionMode();

					break;
				default:
					break;
			}
			// Returns true for every item id, including unknown ones.
			return true;
		}

		@Override
		public void onDestroyActionMode(ActionMode mode) {
			// This also runs when the user dismisses the mode, so the field and the fragment state
			// are reset here and not only in finishActionMode.
			mActionMode = null;
			mCreateTagFragment.setButtonWriteEnabled(true);
			mCreateTagFragment.unSelectAllItems();
		}
	}

}
