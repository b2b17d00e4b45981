/*
 * Registry of the quick actions, each keyed by a string id. getNfcQuickActionList builds one
 * instance per registered id, with its name and two descriptions resolved from string resources.
 * The list and lookup methods both go through that builder, so every call creates new, independent
 * action objects. For the action classes shown, the "id" value that getParameters writes equals
 * the key used here. Passing that value to createQuickAction therefore returns a new object of the
 * same type, which setParameters can then fill.
 */
package com.talvavio.library.nfc;

import android.content.Context;

import com.talvavio.library.R;
import com.talvavio.library.nfc.action.ActionAirplaneToggle;
import com.talvavio.library.nfc.action.ActionApplicationLaunch;
import com.talvavio.library.nfc.action.ActionBluetoothToggle;
import com.talvavio.library.nfc.action.ActionFlashLight;
import com.talvavio.library.nfc.action.ActionFoursquareCheckin;
import com.talvavio.library.nfc.action.ActionGooglePlayOpen;
import com.talvavio.library.nfc.action.ActionMailCompose;
import com.talvavio.library.nfc.action.ActionMapsNavigation;
import com.talvavio.library.nfc.action.ActionMapsOpen;
import com.talvavio.library.nfc.action.ActionPhoneNumberDial;
import com.talvavio.library.nfc.action.ActionSmsCompose;
import com.talvavio.library.nfc.action.ActionStreetView;
import com.talvavio.library.nfc.action.ActionUrlView;
import com.talvavio.library.nfc.action.ActionWifiLogin;
import com.talvavio.library.nfc.action.ActionWifiToggle;
import com.talvavio.library.nfc.action.ActionYoutubeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TalvaVioManager {

    /**
     * Ids are the decimal strings "1" to "21" and are all distinct. They serve both as map keys
     * and as the "id" parameter value. Changing one changes which action an already serialised
     * parameter string resolves to.
     */
    public static final String ACTION_WRITE_URL = "1";
    public static final String ACTION_WRITE_MARKET = "2";
    public static final String ACTION_WRITE_CALL = "3";
    public static final String ACTION_WRITE_SMS = "4";
    /**
     * No action is put under "5", so createQuickAction(context, "5") returns null.
     */
    public static final String ACTION_WRITE_TEXT = "5";
    public static final String ACTION_WRITE_LIGHT = "6";
    public static final String ACTION_WRITE_FOURSQUARE = "7";
    public static final String ACTION_WRITE_MAIL = "8";
    /**
     * RESET ("9") and CLONE_TAG ("10") are also absent from the quick action map, so lookups with
     * them return null.
     */
    public static final String ACTION_WRITE_RESET = "9";
    public static final String ACTION_CLONE_TAG = "10";
    public static final String ACTION_WRITE_APPLICATION = "11";
    public static final String ACTION_WRITE_MAP = "12";
    public static final String ACTION_WRITE_NAVIGATION = "13";
    public static final String ACTION_WRITE_STREETVIEW = "14";
    public static final String ACTION_WRITE_YOUTUBE = "15";
    public static final String ACTION_WRITE_WIFI_LOGIN = "16";
    /**
     * SHARE_IMAGE ("17") and SHARE_CONTACT ("18") have no entry either. ActionContact reports "18"
     * from getQuickActionId, but createQuickAction never builds it.
     */
    public static final String ACTION_SHARE_IMAGE = "17";
    public static final String ACTION_SHARE_CONTACT = "18";
    public static final String ACTION_WRITE_BLUETOOTH_TOGGLE = "19";
    public static final String ACTION_WRITE_WIFI_TOGGLE = "20";
    public static final String ACTION_WRITE_AIRPLANE_TOGGLE = "21";

    /**
     * The private constructor prevents instantiation; every member is static.
     */
    private TalvaVioManager() {
    }

    /**
     * Returns all 16 registered actions as a new list sorted with
     * NfcQuickAction.ActionNameComparator. The sort is what gives the list a stable order, because
     * the HashMap hands entries back in no defined sequence.
     */
    public static List<NfcQuickAction> getQuickActionsList(Context context) {
        List<NfcQuickAction> quickActions = new ArrayList<NfcQuickAction>();
        for (Map.Entry<String, NfcQuickAction> nfcEntry : TalvaVioManager.getNfcQuickActionList(context).entrySet()) {
            quickActions.add(nfcEntry.getValue());
        }

        Collections.sort(quickActions, NfcQuickAction.ActionNameComparator);
        return quickActions;
    }

    /**
     * Looks the id up in a freshly built map. A known id such as "6" returns a new
     * ActionFlashLight, while an unknown id such as "5", or null, returns null. Callers must
     * therefore check the result before calling setParameters on it.
     */
    public static NfcQuickAction createQuickAction(Context context, String actionKey) {
        // All 16 actions and their resource strings are created for each lookup, and only the one
        // matching the key is returned.
        return TalvaVioManager.getNfcQuickActionList(context).get(actionKey);
    }

    /**
     * Each block below resolves a name, a short description and a long description through the
     * given Context at call time. The strings therefore follow the resources in effect when this
     * runs, not when the class was loaded. Each action is then stored under its id constant.
     */
    public static Map<String, NfcQuickAction> getNfcQuickActionList(Context context) {

        // A new map per call. Because HashMap keeps one value per key, putting a second action
        // under an id already used would silently replace the first one.
        Map<String, NfcQuickAction> quickActions = new HashMap<String, NfcQuickAction>();

        //Light
        ActionFlashLight actionFlashLight = new ActionFlashLight(
                context.getString(R.string.nfc_actions_light_name),
                context.getString(R.string.nfc_actions_light_short_description),
                context.getString(R.string.nfc_actions_light_long_description));
        // The key must equal the id the action reports. ActionFlashLight returns
        // ACTION_WRITE_LIGHT ("6"), so its serialised "id" resolves back to this entry.
        quickActions.put(TalvaVioManager.ACTION_WRITE_LIGHT, actionFlashLight);

        //SMS
        ActionSmsCompose actionSmsCompose = new ActionSmsCompose(
                context.getString(R.string.nfc_actions_sms_name),
                context.getString(R.string.nfc_actions_sms_short_description),
                context.getString(R.string.nfc_actions_sms_long_description));
        quickActions.put(TalvaVioManager.ACTION_WRITE_SMS, actionSmsCompose);

        //URL
        ActionUrlView actionUrlView = new ActionUrlView(
                context.getString(R.string.nfc_actions_url_name),
                context.getString(R.string.nfc_actions_url_short_description),
                context.getString(R.string.nfc_actions_url_long_description));
        quickActions.put(TalvaVioManager.ACTION_WRITE_URL, actionUrlView);

        //Application
        ActionApplicationLaunch actionApplicationLaunch = new ActionApplicationLaunch(
                context.getString(R.string.nfc_actions_application_name),
                context.getString(R.string.nfc_actions_application_short_description),
                context.getString(R.string.nfc_actions_application_long_description));
        // ActionApplicationLaunch returns ACTION_WRITE_APPLICATION ("11") from getQuickActionId,
        // matching this key.
        quickActions.put(TalvaVioManager.ACTION_WRITE_APPLICATION, actionApplicationLaunch);

        //Phone Number
        ActionPhoneNumberDial actionPhoneNumberDial = new ActionPhoneNumberDial(
                context.getString(R.string.nfc_actions_dial_name),
                context.getString(R.string.nfc_actions_dial_short_description),
                context.getString(R.string.nfc_actions_dial_long_description));
        quickActions.put(TalvaVioManager.ACTION_WRITE_CALL, actionPhoneNumberDial);

        //Mail
        ActionMailCompose actionMailCompose = new ActionMailCompose(
                context.getString(R.string.nfc_actions_mail_name),
                context.getString(R.string.nfc_actions_mail_short_description),
                context.getString(R.string.nfc_actions_mail_long_description));
        quickActions.put(TalvaVioManager.ACTION_WRITE_MAIL, actionMailCompose);

        //Youtube
        ActionYoutubeView actionYoutubeView = new ActionYoutubeView(
                context.getString(R.string.nfc_actions_youtube_name),
                context.getString(R.string.nfc_actions_youtube_short_description),
                context.getString(R.string.nfc_actions_youtube_long_description));
        quickActions.put(TalvaVioManager.ACTION_WRITE_YOUTUBE, actionYoutubeView);

        //Navigation
        ActionMapsNavigation actionMapsNavigation = new ActionMapsNavigation(
                context.getString(R.string.nfc_actions_maps_navigation_name),
                context.getString(R.string.nfc_actions_maps_navigation_short_description),
                context.getString(R.string.nfc_actions_maps_navigation_long_description));
        quickActions.put(TalvaVioManager.ACTION_WRITE_NAVIGATION, actionMapsNavigation);

        //StreetView
        ActionStreetView actionStreetView = new ActionStreetView(
                context.getString(R.string.nfc_actions_street_view_name),
                context.getString(R.string.nfc_actions_street_view_short_description),
                context.getString(R.string.nfc_actions_street_view_long_description));
        quickActions.put(TalvaVioManager.ACTION_WRITE_STREETVIEW, actionStreetView);

        //Bluetooth
        ActionBluetoothToggle actionBluetoothToggle = new ActionBluetoothToggle(
                context.getString(R.string.nfc_actions_bluetooth_toggle_name),
                context.getString(R.string.nfc_actions_bluetooth_toggle_short_description),
                context.getString(R.string.nfc_actions_bluetooth_toggle_long_description));
        // ActionBluetoothToggle returns ACTION_WRITE_BLUETOOTH_TOGGLE ("19"), matching this key.
        quickActions.put(TalvaVioManager.ACTION_WRITE_BLUETOOTH_TOGGLE, actionBluetoothToggle);

        //Wifi
        ActionWifiToggle actionWifiToggle = new ActionWifiToggle(
                context.getString(R.string.nfc_actions_wifi_toggle_name),
                context.getString(R.string.nfc_actions_wifi_toggle_short_description),
                context.getString(R.string.nfc_actions_wifi_toggle_long_description));
        quickActions.put(TalvaVioManager.ACTION_WRITE_WIFI_TOGGLE, actionWifiToggle);

        //Airplane
        ActionAirplaneToggle actionAirplaneToggle = new ActionAirplaneToggle(
                context.getString(R.string.nfc_actions_airplane_toggle_name),
                context.getString(R.string.nfc_actions_airplane_toggle_short_description),
                context.getString(R.string.nfc_actions_airplane_toggle_long_description));
        // ActionAirplaneToggle returns ACTION_WRITE_AIRPLANE_TOGGLE ("21"), matching this key.
        quickActions.put(TalvaVioManager.ACTION_WRITE_AIRPLANE_TOGGLE, actionAirplaneToggle);

        //Foursquare
        ActionFoursquareCheckin actionFoursquareCheckin = new ActionFoursquareCheckin(
                context.getString(R.string.nfc_actions_foursquare_checkin_name),
                context.getString(R.string.nfc_actions_foursquare_checkin_short_description),
                context.getString(R.string.nfc_actions_foursquare_checkin_long_description));
        // ActionFoursquareCheckin returns ACTION_WRITE_FOURSQUARE ("7"), matching this key.
        quickActions.put(TalvaVioManager.ACTION_WRITE_FOURSQUARE, actionFoursquareCheckin);

        //Maps
        ActionMapsOpen actionMapsOpen = new ActionMapsOpen(
                context.getString(R.string.nfc_actions_maps_open_name),
                context.getString(R.string.nfc_actions_maps_open_short_description),
                context.getString(R.string.nfc_actions_maps_open_long_description));
        quickActions.put(TalvaVioManager.ACTION_WRITE_MAP, actionMapsOpen);

        //Play Store
        ActionGooglePlayOpen actionGooglePlayOpen = new ActionGooglePlayOpen(
                context.getString(R.string.nfc_actions_googleplay_open_name),
                context.getString(R.string.nfc_actions_googleplay_open_short_description),
                context.getString(R.string.nfc_actions_googleplay_open_long_description));
        // The store entry is keyed by ACTION_WRITE_MARKET, id "2".
        quickActions.put(TalvaVioManager.ACTION_WRITE_MARKET, actionGooglePlayOpen);

        //Wifi Password
        ActionWifiLogin actionWifiLogin = new ActionWifiLogin(
                context.getString(R.string.nfc_actions_wifi_login_name),
                context.getString(R.string.nfc_actions_wifi_login_short_description),
                context.getString(R.string.nfc_actions_wifi_login_long_description));
        // This is the last of the 16 puts. A new action appears in getQuickActionsList and can be
        // found by createQuickAction only if it gets its own unused id constant and a put in this
        // method.
        quickActions.put(TalvaVioManager.ACTION_WRITE_WIFI_LOGIN, actionWifiLogin);

        // The map is not kept anywhere, so the caller owns it and changes to it affect no later
        // call.
        return quickActions;
    }
}
