/*
 * Stand-in for the read-aloud service of the separate TTS plug-in app (action
 * "com.quararex.tts.service.TtsService"). It speaks nothing: it takes each task, reports it
 * started and, after a pause that grows with the text, reports the page as spoken, so that the
 * reader turns to the next page and hands that one over.
 */
package com.quararex.tts.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

public class TtsService extends Service {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TtsTask current;
    private final Runnable pageDone = new Runnable() {
        public void run() {
            TtsTask task = current;
            current = null;
            if (task != null) {
                send(task.userAgent, TtsBroadcast.TYPE_PAGE_FINISHED);
            }
        }
    };

    private final TtsServiceStub binder = new TtsServiceStub() {
        public int getState() {
            return current != null ? 1 : 0;
        }

        public int addTask(TtsTask task) {
            if (task == null) {
                return -1;
            }
            handler.removeCallbacks(pageDone);
            current = task;
            send(task.userAgent, TtsBroadcast.TYPE_START);
            int length = task.text == null ? 0 : task.text.length();
            handler.postDelayed(pageDone, 500 + 20L * length);
            return 0;
        }

        public int speak(String text) {
            TtsTask task = new TtsTask();
            task.text = text;
            task.userAgent = TtsConstants.ACTION_TTS_EVENT;
            return addTask(task);
        }

        public int stop(String userAgent) {
            handler.removeCallbacks(pageDone);
            TtsTask task = current;
            current = null;
            send(task != null ? task.userAgent : userAgent, TtsBroadcast.TYPE_STOPPED);
            return 0;
        }
    };

    private void send(String action, String type) {
        if (action == null) {
            action = TtsConstants.ACTION_TTS_EVENT;
        }
        Intent intent = new Intent(action);
        intent.putExtra("type", type);
        sendBroadcast(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        sendBroadcast(new Intent(TtsBroadcast.ACTION_SERVICE_READY));
        return binder;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(pageDone);
        sendBroadcast(new Intent(TtsBroadcast.ACTION_SERVICE_EXIT));
        super.onDestroy();
    }
}
