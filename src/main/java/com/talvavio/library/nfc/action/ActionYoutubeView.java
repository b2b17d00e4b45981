/*
 * Quick action that opens a YouTube video by its id, and stores that id with its delay in a
 * parameter string so the action can be saved and rebuilt later. getParameters and setParameters
 * are the two halves of that round trip, keyed "id", "time" and "video". executeAction uses
 * whatever videoId they left.
 */
package com.talvavio.library.nfc.action;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;
import com.talvavio.library.nfc.TalvaVioManager;
import com.talvavio.library.ui.fragment.ActionDataFragment;
import com.talvavio.library.ui.fragment.action.ActionDataFragmentYoutube;
import com.talvavio.library.utility.IntentUtils;
import com.talvavio.library.utility.ParamBuilder;

import java.util.HashMap;
import java.util.Map;

public class ActionYoutubeView extends NfcQuickAction {
    @SuppressWarnings("unused")
    private static final String LOG_TAG = ActionYoutubeView.class.getSimpleName();

    /**
     * Video id handed to the YouTube opener; it stays null until it is set directly or by
     * setParameters.
     */
    public String videoId;

    public ActionYoutubeView(String actionName, String actionDescriptionShort, String actionDescriptionLong) {
        super(actionName, actionDescriptionShort, actionDescriptionLong);
    }


    @Override
    public String getQuickActionId() {
        return TalvaVioManager.ACTION_WRITE_YOUTUBE;
    }

    @Override
    public int getQuickActionIconResId() {
        return R.drawable.ic_action_youtube;
    }

    @Override
    public int getQuickActionImageResId() {
        return R.drawable.img_action_youtube;
    }

    @Override
    public int getQuickActionDataLayoutResourceId() {
        return R.layout.lyt_nfc_action_data_youtube;
    }

    @Override
    public ActionDataFragment getFragment() {
        return ActionDataFragmentYoutube.newInstance();
    }

    @Override
    public String getParameters() {
        Map<String, String> map = new HashMap<String, String>();
        // The action id is written so the string names its action type; setParameters never reads
        // it back.
        map.put("id", getQuickActionId()); //$NON-NLS-1$
        map.put("time", String.valueOf(getTimeToExecuteAction())); //$NON-NLS-1$
        map.put("video", videoId); //$NON-NLS-1$
        return ParamBuilder.buildParameters(map);
    }

    @Override
    public void setParameters(String parameters) {
        Map<String, String> params = ParamBuilder.getParameters(parameters);
        videoId = params.get("video"); //$NON-NLS-1$
        // Throws NumberFormatException if "time" is absent or not an integer, so every stored
        // string must carry it; a missing "video" only leaves videoId null.
        setTimeToExecuteAction(Integer.parseInt(params.get("time"))); //$NON-NLS-1$
    }

    @Override
    public void executeAction(Context context) {
        IntentUtils.openYoutubeApplicationVideo(context, videoId);
    }
}
