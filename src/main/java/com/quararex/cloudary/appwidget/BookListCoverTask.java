/*
 * Runnable that warms the bitmap cache for a list of book covers and then broadcasts update code
 * 1007 once. Covers already cached are skipped, and missing ones are fetched only while the
 * network is available. The loaded bitmap is not kept here.
 */
package com.quararex.cloudary.appwidget;

import android.content.Intent;
import android.graphics.Bitmap;

import com.quararex.cloudary.aidl.BookParcelable;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;

import unnamed.BitmapLoader;

final class BookListCoverTask implements Runnable {
        final CloudaryAppWidgetService service;
        final ArrayList books;

        BookListCoverTask(CloudaryAppWidgetService widgetService, ArrayList bookList) {
                super();
                service = widgetService;
                books = bookList;
        }

        @Override
        public final void run() {
                if (books != null) {
                        for (int i = 0; i < books.size(); i++) {
                                // Every element must be a BookParcelable, or the cast throws.
                                BookParcelable book = (BookParcelable) books.get(i);
                                Bitmap bitmap = BitmapLoader.getCachedBitmap(book.getCoverImageUrl());
                                if (bitmap == null) {
                                        if (DensityUtil.isNetworkAvailable()) {
                                                String url = book.getCoverImageUrl();
                                                BitmapLoader.loadBitmap(url);
                                        }
                                }
                        }
                }

                // The broadcast goes out even when books is null or nothing was fetched, so each
                // run produces exactly one refresh.
                Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1007);
                service.sendBroadcast(intent);
        }
}
