/*
 * Utility entry for the clone-tag tool that, when run, opens the tag scanner with a clone request
 * code; title and description come from the caller, while id and icon are fixed.
 */
package com.talvavio.library.nfc.utility;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcUtilitiesManager;
import com.talvavio.library.nfc.NfcUtility;
import com.talvavio.library.ui.activity.ScanTagActivity;

public class UtilityCloneTag implements NfcUtility {
    private String mUtilityTitle;
    private String mUtilityDescription;

    public UtilityCloneTag(String title, String description) {
        this.mUtilityTitle = title;
        this.mUtilityDescription = description;
    }

    @Override
    public String getId() {
        return NfcUtilitiesManager.UTILITY_ID_CLONE_TAG;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_utility_clone_tag;
    }

    @Override
    public String getTitle() {
        return this.mUtilityTitle;
    }

    @Override
    public String getDescription() {
        return this.mUtilityDescription;
    }

    @Override
    public void execute(Context context) {
        // The scan activity gets the reading prompt text and CODE_RESULT_CLONE_TAG, a constant
        // reached through NfcUtility, and is started from the given context.
        context.startActivity(ScanTagActivity.getCallingIntent(context, R.string.text_reading_tag_clone_tag, CODE_RESULT_CLONE_TAG));
    }
}
