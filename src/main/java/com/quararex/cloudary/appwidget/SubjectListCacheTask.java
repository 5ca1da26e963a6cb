/*
 * Runnable that makes sure each subject's image is available, fetching any that are missing from
 * the small-bitmap cache while the network is up. It broadcasts update code 1006 only if at least
 * one fetch was started. A null list, images that are all cached, or no network each send nothing.
 */
package com.quararex.cloudary.appwidget;

import android.content.Intent;
import android.graphics.Bitmap;

import com.quararex.cloudary.aidl.SubjectParcelable;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;

import unnamed.BitmapLoader;

final class SubjectListCacheTask implements Runnable {
        final CloudaryAppWidgetService service;
        final ArrayList subjects;

        SubjectListCacheTask(CloudaryAppWidgetService widgetService, ArrayList subjects) {
                super();
                service = widgetService;
                this.subjects = subjects;
        }

        @Override
        public final void run() {
                // This flag is set once any fetch starts and stays true even if loadBitmap returns
                // null, since that result is not checked.
                boolean downloading = false;

                if (subjects != null) {

                        if (subjects != null) {
                                for (int i = 0; i < subjects.size(); i++) {
                                        SubjectParcelable subject = (SubjectParcelable) subjects.get(i);
                                        // The cache check uses getCachedSmallBitmap, while the
                                        // fetch calls loadBitmap on the same URL. For example,
                                        // three subjects with two cached and the network up give
                                        // one fetch and one broadcast.
                                        Bitmap bitmap = BitmapLoader.getCachedSmallBitmap(subject.getImageUrl());
                                        if (bitmap == null) {
                                                if (DensityUtil.isNetworkAvailable()) {
                                                        String url = subject.getImageUrl();
                                                        BitmapLoader.loadBitmap(url);
                                                        downloading = true;
                                                }
                                        }
                                }
                        }

                        if (downloading) {
                                Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                                intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1006);
                                service.sendBroadcast(intent);
                        }
                }
        }
}
