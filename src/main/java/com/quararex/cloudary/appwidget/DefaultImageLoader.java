/*
 * Runnable that first asks the widget data store whether an update is pending. If so, it decodes
 * six bundled asset images into the shared image cache and then broadcasts update code 1007. The
 * asset paths come from string resources: three default book images and three default subject
 * images. When hasPendingUpdate() returns false, nothing is decoded and no broadcast is sent.
 */
package com.quararex.cloudary.appwidget;

import android.content.Intent;

import com.quararex.cloudary.R;
import com.quararex.cloudary.util.Logger;

final class DefaultImageLoader implements Runnable {
        final CloudaryAppWidgetService service;

        DefaultImageLoader(CloudaryAppWidgetService widgetService) {
                super();
                service = widgetService;
        }

        @Override
        public final void run() {

                boolean containsDefault = false;

                AppWidgetDataStore dataStore = AppWidgetDataStore.getInstance(service.getApplicationContext());
                containsDefault = dataStore.hasPendingUpdate();
                // Logger is touched through getInstance() before the static info call, the same
                // pattern used across these widget classes.
                Logger.getInstance();
                Logger.info(CloudaryAppWidgetService.TAG, "containsDefault=" + containsDefault);

                if (containsDefault) {
                        String path = service.getString(R.string.default_book1_image);
                        // loadAssetBitmap caches each image under its asset path and returns null
                        // on failure, so one missing asset does not stop the others; the return
                        // values are ignored here.
                        DefaultWidgetDataSource.loadAssetBitmap(service.getApplicationContext(), path);
                        path = service.getString(R.string.default_book2_image);
                        DefaultWidgetDataSource.loadAssetBitmap(service.getApplicationContext(), path);
                        path = service.getString(R.string.default_book3_image);
                        DefaultWidgetDataSource.loadAssetBitmap(service.getApplicationContext(), path);

                        path = service.getString(R.string.default_subject1_image);
                        DefaultWidgetDataSource.loadAssetBitmap(service.getApplicationContext(), path);
                        path = service.getString(R.string.default_subject2_image);
                        DefaultWidgetDataSource.loadAssetBitmap(service.getApplicationContext(), path);
                        path = service.getString(R.string.default_subject3_image);
                        DefaultWidgetDataSource.loadAssetBitmap(service.getApplicationContext(), path);

                        Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                        intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1007);
                        service.sendBroadcast(intent);
                }
        }
}
