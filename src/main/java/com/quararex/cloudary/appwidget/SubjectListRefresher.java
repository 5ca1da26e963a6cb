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

        SubjectListRefresher(CloudaryAppWidgetService cloudaryappwidgetservice) {
                super();
                service = cloudaryappwidgetservice;
        }

        @Override
        public final void run() {
                ArrayList subjectList = null;

                // Offline, subjectList stays null, and that null is still broadcast and passed to
                // access$1200.
                if (DensityUtil.isNetworkConnected(service.appContext)) {
                        subjectList = service.loader.getSubjectsList();
                }

                Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1004);
                // The list is attached only when busy. When enabled, the whole list goes to
                // access$900; otherwise each subject goes to access$600.
                if (service.busy) {
                        intent.putExtra("KEY_ARRAY_LIST", subjectList);
                }
                CloudaryAppWidgetService.access$1200(service, service.appContext, subjectList);
                service.sendBroadcast(intent);

                if (service.enabled) {
                        CloudaryAppWidgetService.access$900(service, subjectList);
                } else if (subjectList != null) {
                        for (int i = 0; i < subjectList.size(); i++) {
                                SubjectParcelable subject = (SubjectParcelable) subjectList.get(i);
                                CloudaryAppWidgetService.access$600(service, subject);
                        }
                }
        }
}
