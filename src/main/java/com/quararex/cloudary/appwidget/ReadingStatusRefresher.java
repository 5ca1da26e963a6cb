/*
 * Runnable that fetches the reading status from service.loader, stores it through setReadingStatus
 * and broadcasts update code 1005. With DefaultWidgetDataSource the status is never null: having
 * no recently read book yields an empty ReadingStatusParcelable.
 */
package com.quararex.cloudary.appwidget;

import android.content.Intent;
import android.os.Parcelable;

import com.quararex.cloudary.aidl.ReadingStatusParcelable;

final class ReadingStatusRefresher implements Runnable {
        final CloudaryAppWidgetService service;

        ReadingStatusRefresher(CloudaryAppWidgetService widgetService) {
                super();
                service = widgetService;
        }

        @Override
        public final void run() {
                ReadingStatusParcelable readingStatus = service.loader.getReadingStatus();

                Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1005);
                // The status is attached only while service.busy is set, but it is passed to
                // setReadingStatus either way.
                if (service.busy) {
                        intent.putExtra("KEY_READING_STATUS", (Parcelable) readingStatus);
                }
                // setReadingStatus runs before sendBroadcast, so the service already holds the new
                // status when the broadcast goes out.
                service.setReadingStatus(service.appContext, readingStatus);
                service.sendBroadcast(intent);
        }
}
