/*
 * Runnable that loads the local shelf from service.loader, stores it on the service, broadcasts
 * update code 1002, then starts cover loading for the same list. With DefaultWidgetDataSource the
 * list is null when there are no recent books, and that null is stored and broadcast too.
 */
package com.quararex.cloudary.appwidget;

import android.content.Intent;

import com.quararex.cloudary.aidl.BookParcelable;

import java.util.ArrayList;

final class LocalShelfRefresher implements Runnable {
        final CloudaryAppWidgetService service;

        LocalShelfRefresher(CloudaryAppWidgetService widgetService) {
                super();
                service = widgetService;
        }

        @Override
        public final void run() {
                ArrayList bookList = service.loader.getLocalShelfList();
                Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1002);
                // The list is attached to the broadcast only while busy, and setBooks runs before
                // sendBroadcast, so the stored list is already current when the broadcast goes
                // out.
                if (service.busy) {
                        intent.putExtra("KEY_ARRAY_LIST", bookList);
                }
                service.setBooks(service.appContext, bookList);
                service.sendBroadcast(intent);

                // When enabled, the whole list goes to startListLoadWorker; otherwise each book goes to
                // startBookWorker.
                if (service.enabled) {
                        service.startListLoadWorker(bookList);
                } else if (bookList != null) {
                        for (int i = 0; i < bookList.size(); i++) {
                                BookParcelable book = (BookParcelable) bookList.get(i);
                                service.startBookWorker(book);
                        }
                }
        }
}
