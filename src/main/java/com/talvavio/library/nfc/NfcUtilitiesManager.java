/*
 * Builds the two tag utilities, reset and clone, with titles and descriptions taken from the
 * caller's string resources. It hands them out either as a list or one at a time by string id.
 * Both public accessors rebuild the map through getNfcUtilityList, so nothing is cached and every
 * call returns new instances.
 */
package com.talvavio.library.nfc;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.utility.UtilityCloneTag;
import com.talvavio.library.nfc.utility.UtilityResetTag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NfcUtilitiesManager {

    /**
     * These strings are the map keys: createUtility(context, "2") yields the reset utility, and
     * any other key, such as "3" or null, yields null.
     */
    public static final String UTILITY_ID_RESET_TAG = "2";
    public static final String UTILITY_ID_CLONE_TAG = "1";

    private NfcUtilitiesManager() {
    }

    public static List<NfcUtility> createUtilitiesList(Context context) {
        List<NfcUtility> nfcUtilities = new ArrayList<NfcUtility>();
        // The order follows HashMap iteration, which is unspecified, so callers cannot rely on
        // reset or clone coming first.
        for (Map.Entry<String, NfcUtility> nfcEntry : NfcUtilitiesManager.getNfcUtilityList(context).entrySet()) {
            nfcUtilities.add(nfcEntry.getValue());
        }

        return nfcUtilities;
    }

    public static NfcUtility createUtility(Context context, String utilityKey) {
        return NfcUtilitiesManager.getNfcUtilityList(context).get(utilityKey);
    }

    public static Map<String, NfcUtility> getNfcUtilityList(Context context) {
        Map<String, NfcUtility> utilities = new HashMap<String, NfcUtility>();
        
        UtilityResetTag utilityResetTag = new UtilityResetTag(
        		context.getString(R.string.nfc_utility_reset_tag_title),
        		context.getString(R.string.nfc_utility_reset_tag_description));
        
        UtilityCloneTag utilityCloneTag = new UtilityCloneTag(
        		context.getString(R.string.nfc_utility_clone_tag_title),
        		context.getString(R.string.nfc_utility_clone_tag_description));

        utilities.put(UTILITY_ID_RESET_TAG, utilityResetTag);
        utilities.put(UTILITY_ID_CLONE_TAG, utilityCloneTag);
        
        return utilities;
    }
}
