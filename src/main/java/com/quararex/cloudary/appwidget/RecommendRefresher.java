package com.quararex.cloudary.appwidget;

import android.content.Intent;

import com.quararex.cloudary.aidl.BookParcelable;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;

/**
 * Fetches recommended books and broadcasts refresh code 1003.
 */
final class RecommendRefresher implements Runnable {
        final CloudaryAppWidgetService service;

        RecommendRefresher(CloudaryAppWidgetService widgetService) {
                super();
                service = widgetService;
        }

        @Override
        public final void run() {
                ArrayList recommendList = null;

                // Offline, recommendList stays null, and that null is still broadcast and passed
                // to setRecommendList.
                if (DensityUtil.isNetworkConnected(service.appContext)) {
                        recommendList = service.loader.getRecommendList2();
                }

                Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1003);
                // The list is attached only when busy. When enabled, the whole list goes to
                // startListLoadWorker; otherwise each book goes to startBookWorker.
                if (service.busy) {
                        intent.putExtra("KEY_ARRAY_LIST", recommendList);
                }
                service.setRecommendList(service.appContext, recommendList);
                service.sendBroadcast(intent);

                if (service.enabled) {
                        service.startListLoadWorker(recommendList);
                } else if (recommendList != null) {
                        for (int i = 0; i < recommendList.size(); i++) {
                                BookParcelable book = (BookParcelable) recommendList.get(i);
                                service.startBookWorker(book);
                        }
                }
        }
}
