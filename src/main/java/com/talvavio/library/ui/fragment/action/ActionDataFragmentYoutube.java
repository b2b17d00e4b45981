/*
 * Collects a video id for a quick action. After the base fragment builds its view, the title label
 * gets its font and the id field gets focus with the keyboard shown. On validation, the trimmed
 * text is either rejected with an inline error or stored on the action object.
 */
package com.talvavio.library.ui.fragment.action;

import android.widget.EditText;
import android.widget.TextView;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionYoutubeView;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.helper.FontHelper;
import com.talvavio.library.utility.UtilsClass;
import com.talvavio.library.utility.ViewUtils;

public class ActionDataFragmentYoutube extends ActionDataFragment
{
  private final static String LOG_TAG = ActionDataFragmentYoutube.class.getSimpleName();

  private EditText mEditTextVideoId;

  // Static ************************************************************************************

  public static ActionDataFragmentYoutube newInstance()
  {
    return new ActionDataFragmentYoutube();
  }

  // Overridden methods ************************************************************************

  @Override
  protected void onCreatedView()
  {
    super.onCreatedView();

    ((TextView)mView.findViewById(R.id.videoTitle)).setTypeface(FontHelper.getRobotoMediumTypeface(getActivity()));
    mEditTextVideoId = (EditText)mView.findViewById(R.id.video);

    ViewUtils.setFocusToViewAndShowKeyboard(getActivity().getWindow(), mEditTextVideoId);
  }

  @Override
  protected boolean validateAndFillActionData()
  {
    boolean success = false;

    // Validation can run before onCreatedView has set the field, so the field is looked up from
    // mView when still null.
    if(mEditTextVideoId == null)
      mEditTextVideoId = (EditText)mView.findViewById(R.id.video);

    // The text is trimmed before the check, so whitespace-only input counts as empty and shows the
    // error.
    if(UtilsClass.isStringEmpty(mEditTextVideoId.getText().toString().trim()))
    {
      mEditTextVideoId.setError(getString(R.string.data_validation_msg_empty_field));
    }
    else
    {
      // The cast requires mNfcQuickAction to be an ActionYoutubeView, and the stored value is the
      // same trimmed text that passed the check.
      success = true;
      ((ActionYoutubeView)mNfcQuickAction).videoId = mEditTextVideoId.getText().toString().trim();
    }

    return success;
  }

}
