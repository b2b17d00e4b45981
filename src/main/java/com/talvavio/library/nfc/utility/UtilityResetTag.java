/*
 * Utility entry for resetting a tag: running it puts a single empty NDEF message in the shared
 * Session and opens the write screen with it. The list has to be stored before the activity
 * starts, since the intent built here carries only a prompt text and two flags, not the message.
 */
package com.talvavio.library.nfc.utility;

import android.content.Context;
import android.content.Intent;
import android.nfc.NdefMessage;

import com.talvavio.library.R;
import com.talvavio.library.common.Session;
import com.talvavio.library.nfc.NfcUtilitiesManager;
import com.talvavio.library.nfc.NfcUtility;
import com.talvavio.library.ui.activity.WriteNdefActivity;
import com.talvavio.nfc.ndef.NfcNdefMessageManager;

import java.util.ArrayList;
import java.util.List;

public class UtilityResetTag implements NfcUtility {
    private String mUtilityTitle;
    private String mUtilityDescription;

    public UtilityResetTag(String title, String description) {
        this.mUtilityTitle = title;
        this.mUtilityDescription = description;
    }

    @Override
    public String getId() {
        return NfcUtilitiesManager.UTILITY_ID_RESET_TAG;
    }

    @Override
    public int getIconResId() {
        return R.drawable.ic_utility_reset_tag;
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
        // Getting the message that will write the new tag.
        // This message will have an Empty Record.
        List<NdefMessage> messageList = new ArrayList<NdefMessage>();
        // The list holds exactly one message, so the write screen has a single empty message to
        // put on the tag.
        messageList.add(NfcNdefMessageManager.buildNdefMessageEmpty());
        // Setting the messages that will be written in the Session.
        Session.getInstance().setCurrentNdefMessageList(messageList);

        Intent intent = WriteNdefActivity.getCallingIntent(context, R.string.text_writing_tag_reset_tag, false, true);
        context.startActivity(intent);
    }
}
