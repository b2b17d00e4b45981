/*
 * Lists the quick actions through AddActionFragment. The action picked is kept in the Session and
 * its data is asked for in ActionDataActivity. When that succeeds, the same result code goes back
 * to CreateTagActivity, which reads the action from the Session; a cancel returns to the list.
 */
package com.talvavio.library.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.actionbarsherlock.view.MenuItem;
import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.ui.fragment.AddActionFragment;

public class AddActionActivity extends BaseApplicationActivity implements AddActionFragment.OnNfcQuickActionSelected {

	private static final String LOG_TAG = AddActionActivity.class.getSimpleName();

	public static Intent getCallingIntent(Context context) {
		Intent intent = new Intent(context, AddActionActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return intent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		initActivity(savedInstanceState, R.layout.lyt_activity_add_action);
		setupActionbar();
		initUI(savedInstanceState);
	}

	private void setupActionbar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(R.string.activity_title_add_action);
	}

	private void initUI(Bundle savedInstanceState) {
		// On recreation the framework restores the fragment itself.
		if (savedInstanceState == null && getActivityHelper().getFragmentById(R.id.container) == null) {
			getActivityHelper().addFragment(AddActionFragment.newInstance(), R.id.container);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up returns to the CreateTagActivity that started this screen, keeping the tag being built.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onQuickActionSelected(NfcQuickAction selectedNfcQuickAction) {
		// ActionDataActivity reads the action from the Session, so it is stored first.
		Session.getInstance().setCurrentNfcQuickaction(selectedNfcQuickAction);
		startActivityForResult(ActionDataActivity.getCallingIntent(this), 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == R.string.result_code_success_add_action_to_tag) {
			setResult(R.string.result_code_success_add_action_to_tag);
			onBackPressed();
		}
	}
}
