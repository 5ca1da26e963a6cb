package com.quararex.cloudary.util;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.R;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * One resumable download per key (its url), run by a DownloadThread. Progress and the result
 * reach the listener on the main thread; with showNotification the progress also shows as a
 * notification.
 */
public final class ProgressNotifier {

    private static final HashMap<String, ProgressNotifier> instances = new HashMap<String, ProgressNotifier>();

    /** Urls whose DownloadThread is running; the thread removes its url when it ends. */
    static final Set<String> runningDownloads = java.util.Collections.synchronizedSet(new HashSet<String>());

    private static int nextNotificationId = NotificationUtil.PROGRESS_NOTIFY_ID;

    private final String key;
    ProgressListener progressListener;
    volatile boolean isPaused;
    boolean showNotification;
    String notificationTitle = "";
    final int notificationId;
    final NotificationUtil notifier;
    private int lastProgress;

    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            ProgressListener listener = progressListener;
            if (msg.what == 1) {
                lastProgress = msg.arg1;
                if (listener != null) {
                    listener.onProgress(msg.arg1);
                }
            } else if (msg.what == 0 && listener != null) {
                if (msg.arg1 != 0 && msg.arg1 != -1) {
                    listener.onError(msg.arg1);
                }
                listener.onFinish(msg.arg1);
            }
        }
    };

    private ProgressNotifier(String key) {
        this.key = key;
        this.notifier = new NotificationUtil(CloudaryApplication.getAppContext());
        synchronized (ProgressNotifier.class) {
            this.notificationId = nextNotificationId++;
        }
    }

    public static synchronized ProgressNotifier getInstance(String key) {
        ProgressNotifier instance = instances.get(key);
        if (instance == null) {
            instance = new ProgressNotifier(key);
            instances.put(key, instance);
        }
        return instance;
    }

    public static boolean isRunning(String key) {
        return runningDownloads.contains(key);
    }

    /** Removes every download notification. */
    public static synchronized void cancelAll() {
        for (ProgressNotifier instance : instances.values()) {
            instance.notifier.cancelNotification(instance.notificationId);
        }
    }

    public void setListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    /** Hands a running download of key on to listener, such as a view shown anew. */
    public void attachListener(ProgressListener listener, String key) {
        if (isRunning(key)) {
            this.progressListener = listener;
        }
    }

    /** Starts downloading url to path unless a download of url is running. */
    public void runThread(String url, String path) {
        if (!runningDownloads.add(url)) {
            return;
        }
        isPaused = false;
        lastProgress = 0;
        if (progressListener != null) {
            progressListener.onStart();
        }
        new DownloadThread(this, url, path).start();
    }

    public void pause() {
        isPaused = true;
    }

    /** Shows the notification of this download where it stopped. */
    public void showNotification() {
        notifier.showProgressNotification(notificationTitle,
                CloudaryApplication.getAppContext().getString(R.string.downloading_please_wait, lastProgress),
                notificationId, new Intent(), lastProgress);
    }
}
