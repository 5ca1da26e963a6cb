/*
 * Runnable that downloads one subject's image and, on success, records the subject on the service
 * and broadcasts update code 1006.
 */
package com.quararex.cloudary.appwidget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;

import com.quararex.cloudary.aidl.SubjectParcelable;

import unnamed.BitmapLoader;

final class SubjectUpdater implements Runnable {
        final SubjectParcelable subject;
        final CloudaryAppWidgetService service;

        SubjectUpdater(CloudaryAppWidgetService widgetService, SubjectParcelable subject) {
                super();
                service = widgetService;
                this.subject = subject;
        }

        @Override
        public final void run() {
                if (subject != null) {
                        String coverURL = subject.getImageUrl();
                        // The result of loadBitmap serves only as a success test; the bitmap
                        // itself is not passed on.
                        Bitmap bitmap = BitmapLoader.loadBitmap(coverURL);

                        // A null subject or a failed load sends no broadcast and skips replaceSubject.
                        if (bitmap != null) {
                                Intent intent = new Intent("com.quararex.cloudary.update_appwidget_views");
                                intent.putExtra("com.quararex.cloudary.update_appwidget_views", 1006);
                                // The subject is attached to the broadcast only while service.busy
                                // is true, and replaceSubject runs before sendBroadcast, so the
                                // service's stored copy is already updated when the broadcast goes
                                // out.
                                if (service.busy) {
                                        intent.putExtra("KEY_SUBJECT", (Parcelable) subject);
                                }
                                service.replaceSubject(service.appContext, subject);
                                service.sendBroadcast(intent);
                        }
                }
        }
}
