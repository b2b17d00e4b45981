/*
 * Shows one low-priority notification listing the names of the quick actions that ran, with the
 * action count as content info; tapping it opens the splash screen and dismisses it.
 */
package com.talvavio.library.os;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.talvavio.library.R;
import com.talvavio.library.nfc.NfcQuickAction;

import java.util.List;

import org.android10.nfcutils.ui.SplashActivity;

public class NotificationsManager {
    /**
     * Every call uses this one id, so each new notification replaces the last one instead of
     * stacking.
     */
    private static final int NOTIFICATION_ID_TAG_FOUND = 1;


    private NotificationsManager() {
    }

    public static void buildActionListNotification(final Context context, final int titleResourceId,
            final List<NfcQuickAction> actionList) {
        Resources res = context.getResources();

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setLargeIcon(
                        BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_notification_big))
                .setSmallIcon(R.drawable.ic_notification_small)
                .setTicker(res.getString(R.string.tag_discovered_activity_title))
                .setContentTitle(res.getString(titleResourceId))
                .setContentText(res.getString(R.string.app_name))
                .setContentInfo(String.valueOf(actionList.size()))
                .setPriority(Notification.PRIORITY_LOW)
                .setOnlyAlertOnce(false)
                .setAutoCancel(true);

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        inboxStyle.setBigContentTitle(res.getString(R.string.text_notification_title_actions_executed));
        inboxStyle.setSummaryText(res.getString(R.string.app_name));
        // In the expanded inbox style there is one line per action, in list order; an empty list
        // gives no lines and a count of "0".
        for (NfcQuickAction nfcQuickAction : actionList) {
            inboxStyle.addLine(nfcQuickAction.getQuickActionName());
        }
        mBuilder.setStyle(inboxStyle);

        Intent resultIntent = SplashActivity.getCallingIntent(context);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);
        mBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The old notification under this id is removed before the new one is posted, so the new
        // one appears afresh rather than updating the old one in place.
        mNotificationManager.cancel(NOTIFICATION_ID_TAG_FOUND);
        mNotificationManager.notify(NOTIFICATION_ID_TAG_FOUND, mBuilder.build());
    }
}
