/*
 * Background service that runs audio chapter downloads one at a time from the queue's audio task
 * list. Each add_to_download intent finds or creates the item for its id and queues it. It also
 * records a code for the id's book prefix: 1 when a download starts now, 0 when the service is
 * busy. startDownload clears ready, marks the item as the next task and installs the listener;
 * stopIfIdle stops the service once the list is empty.
 */
package com.quararex.cloudary.download;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.Logger;

import java.util.Vector;

public class DownloadServiceMp3 extends Service {
    /**
     * startDownload sets this false, and onStart sets it back when it finds no pending tasks.
     */
    boolean ready = true;

    DownloadStore downloadQueue;

    Vector pendingTasks;

    private DownloadListener listener = new Mp3DownloadServiceListener(this);

    public static void stopDownloadService(Context ctx) {
        Intent intent = new Intent(ctx, DownloadServiceMp3.class);
        ctx.stopService(intent);
    }

    public IBinder onBind(Intent intent) {

        return null;
    }

    public void onCreate() {
        super.onCreate();
        Logger.getInstance();
        Logger.debug("DownloadServiceMp3", "DownloadServiceMp3.onCreate");
        downloadQueue = CloudaryApplication.getInstance().getDownloadManager().getQueue();
        pendingTasks = downloadQueue.getAudioTasks();
    }

    public void onStart(Intent intent, int startId) {
        String action = "";
        if (intent != null) {
            action = intent.getAction();
            Logger.getInstance();
            Logger.debug("DownloadServiceMp3", "DownloadServiceMp3.onStart - " + action);
            if (action.equals("add_to_download")) {
                // Defaults are format 1 and priority 1; reload is always false for audio.
                int format = intent.getIntExtra("download_format",
                        1);
                int priority = intent.getIntExtra("download_priority",
                        1);
                String key = intent.getStringExtra("download_id");

                // An empty audio list while not ready resets the flag, so this request can start a
                // download.
                if (pendingTasks.size() == 0 && !ready) {
                    ready = true;
                }

                DownloadItem item = downloadQueue.getTask(key);
                if (item == null) {
                    item = new DownloadItem(key, format, priority, false);
                    downloadQueue.putTask(key, item);
                } else {
                    item.setPriority(priority);
                }
                downloadQueue.addTask(item);

                if (ready) {
                    if (pendingTasks.size() > 0) {
                        DownloadStore downloadQueue2 = downloadQueue;
                        String id;
                        int index;
                        // The book prefix is the id up to its last underscore, so "12_34_5" gives
                        // "12_34". A null id, or one without an underscore, gives null.
                        if (key == null || (index = key.lastIndexOf("_")) == -1) {
                            id = null;
                        } else {
                            id = key.subSequence(0, index).toString();
                        }
                        downloadQueue2.putTaskCode(id, 1);
                        // Starts the head of the audio list, which is not necessarily the item
                        // just added.
                        startDownload((DownloadItem) pendingTasks.get(0));
                    }
                } else {
                    DownloadStore downloadQueue2 = downloadQueue;
                    String id;
                    if (key != null) {
                        int separatorIndex = key.lastIndexOf("_");
                        if (separatorIndex != -1) {
                            id = key.subSequence(0, separatorIndex).toString();
                        } else {
                            id = null;
                        }
                    } else {
                        id = null;
                    }
                    // While busy, the item waits in the queue and its prefix gets code 0.
                    downloadQueue2.putTaskCode(id, 0);
                }
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Unlike DownloadService, nothing is broadcast and no scheduler is shut down.
        pendingTasks.clear();

        Logger.getInstance();
        Logger.debug("DownloadServiceMp3", "DownloadServiceMp3.onDestroy");
    }

    public final void startDownload(DownloadItem res) {
        ready = false;
        // Uses setNextTask, where the book service uses setCurrentTask.
        downloadQueue.setNextTask(res);
        // The item is its own parent, so observers receive it on every status change.
        res.setParent(res);
        res.setListener(listener);
        res.startTask();
    }

    public final void stopIfIdle() {
        // Stops only when the audio list is empty.
        if (pendingTasks.size() == 0) {
            Logger.getInstance();
            Logger.debug("DownloadServiceMp3", "DownloadServiceMp3 stop");
            stopSelf();
        }
    }
}
