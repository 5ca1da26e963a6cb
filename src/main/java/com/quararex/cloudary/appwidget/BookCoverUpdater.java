/*
 * Runnable that downloads one book's cover and, when a bitmap comes back, records the book on the
 * service and broadcasts update code 1007; a null book or a failed load does nothing.
 */
package com.quararex.cloudary.appwidget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.quararex.cloudary.aidl.BookParcelable;

import unnamed.BitmapLoader;

final class BookCoverUpdater implements Runnable {
        final BookParcelable book;
        final CloudaryAppWidgetService service;

        BookCoverUpdater(CloudaryAppWidgetService widgetService, BookParcelable bookParcelable) {
                super();
                service = widgetService;
                book = bookParcelable;
        }

        @Override
        public final void run() {
                if (book != null) {
                        String coverURL = book.getCoverImageUrl();
                        Bitmap bitmap = BitmapLoader.loadBitmap(coverURL);

                        if (bitmap != null) {
                                Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                                intent.putExtra("com.quararex.cloudary.update_appwidget_views",
                                                1007);
                                // The book is attached to the broadcast only while service.busy is
                                // true, and replaceBook runs before sendBroadcast, so the stored
                                // copy is already replaced when the broadcast goes out.
                                if (service.busy) {
                                        intent.putExtra("KEY_SUBJECT", (Parcelable) book);
                                }
                                service.replaceBook(service.appContext, book);
                                service.sendBroadcast(intent);
                        }
                }
        }
}
