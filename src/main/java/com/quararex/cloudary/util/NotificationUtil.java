/*
 * Posts and updates a progress notification built from the updateapp_notification_ui layout, and
 * cancels notifications by id or all at once. The Notification object is created on the first
 * showProgressNotification call and reused afterwards. Later calls therefore replace its text and
 * progress under the given id.
 */
package com.quararex.cloudary.util;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.quararex.cloudary.R;

public class NotificationUtil extends Activity {

    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;
    public Context context;
    /**
     * Ids offered to callers; posting again with an id already shown replaces that notification.
     */
    public static int PROGRESS_NOTIFY_ID = 0x2000;
    public static int DONE_NOTIFY_ID = 0x2001;

    public NotificationUtil(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void showProgressNotification(CharSequence title,
            CharSequence text, int mid, Intent intent, int percent) {
        // Each call builds a fresh PendingIntent for the given intent with request code 1 and no
        // flags.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 1,
                intent, 0);
        if (notification == null) {
            notification = new Notification();
            notification.icon = R.drawable.icon_notifation;
            // FLAG_NO_CLEAR keeps the notification when the user clears all notifications;
            // cancelNotification or cancelAllNotifications removes it.
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.setLatestEventInfo(context, title, text, contentIntent);
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.updateapp_notification_ui);
            remoteViews.setTextViewText(R.id.tv_rv, text);
            // The bar's maximum is 100, so percent is expected in 0 to 100; a value of 45 fills 45
            // of 100.
            remoteViews.setProgressBar(R.id.pb_rv, 100, percent, false);
            notification.contentView = remoteViews;
            notificationManager.notify(mid, notification);
        } else {
            // Reuses the existing object but builds new RemoteViews each time, so each update
            // carries only the latest text and progress.
            notification.setLatestEventInfo(context, title, text, contentIntent);
            remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.updateapp_notification_ui);
            remoteViews.setTextViewText(R.id.tv_rv, text);
            remoteViews.setProgressBar(R.id.pb_rv, 100, percent, false);
            notification.contentView = remoteViews;
            notificationManager.notify(mid, notification);
        }
    }

    public final void cancelNotification(int mid) {
        if (notificationManager != null)
            notificationManager.cancel(mid);
    }

    public final void cancelAllNotifications() {
        if (notificationManager != null)
            notificationManager.cancelAll();
    }
}
