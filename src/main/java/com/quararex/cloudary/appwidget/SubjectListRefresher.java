package com.quararex.cloudary.appwidget;

import android.content.Intent;

import com.quararex.cloudary.aidl.SubjectParcelable;
import com.quararex.cloudary.util.DensityUtil;

import java.util.ArrayList;

/**
 * Fetches the subject list and broadcasts refresh code 1004.
 */
final class SubjectListRefresher implements Runnable {
        final CloudaryAppWidgetService service;

        SubjectListRefresher(CloudaryAppWidgetService widgetService) {
                super();
                service = widgetService;
        }

        @Override
        public final void run() {
                ArrayList subjectList = null;

                // Offline, subjectList stays null, and that null is still broadcast and passed to
                // setSubjects.
                if (DensityUtil.isNetworkConnected(service.appContext)) {
                        subjectList = service.loader.getSubjectsList();
                }

                Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1004);
                // The list is attached only when busy. When enabled, the whole list goes to
                // startListRefreshWorker; otherwise each subject goes to startSubjectWorker.
                if (service.busy) {
                        intent.putExtra("KEY_ARRAY_LIST", subjectList);
                }
                service.setSubjects(service.appContext, subjectList);
                service.sendBroadcast(intent);

                if (service.enabled) {
                        service.startListRefreshWorker(subjectList);
                } else if (subjectList != null) {
                        for (int i = 0; i < subjectList.size(); i++) {
                                SubjectParcelable subject = (SubjectParcelable) subjectList.get(i);
                                service.startSubjectWorker(subject);
                        }
                }
        }
}
