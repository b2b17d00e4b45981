/*
 * Contract for a titled, described tag utility that runs against a Context.
 */
package com.talvavio.library.nfc;

import android.content.Context;

public interface NfcUtility {

	public static final int CODE_RESULT_CLONE_TAG = 1;
	
	public String getId();
    public int getIconResId();
    public String getTitle();
    public String getDescription();
    public void execute(Context context);
}
