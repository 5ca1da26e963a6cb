/*
 * Background service that runs book downloads one at a time. Each add_to_download intent finds or
 * creates the DownloadItem for its id in the queue and adds it. If ready is still set, it starts
 * the first pending chapter task. startDownload clears ready, names the item and installs the
 * service's listener. stopIfIdle stops the service when nothing is pending, and onDestroy clears
 * the list, broadcasts that shelf sync is over and shuts the scheduler down.
 */
package com.quararex.cloudary.download;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.IBinder;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

import java.util.Vector;

public class DownloadService extends Service {
    /**
     * startDownload sets this false, and while it is false, new intents only queue their items.
     */
    boolean ready = true;

    DownloadStore downloadQueue;

    public static boolean running = false;

    private DownloadScheduler serviceHelper;

    /**
     * The vector returned by the queue's getChapterTasks, fetched once in onCreate; its first
     * element is the next download to start.
     */
    Vector pendingTasks;

    private DownloadListener listener = new DownloadServiceListener(this);

    // Broadcasts a download toast with the text of the given string resource.
    static void sendDownloadToast(DownloadService service, int resId) {
        Intent intent = new Intent();
        intent.putExtra("download_toast", service.getString(resId));
        intent.setAction("com.quararex.cloudary.action.download_toast");
        DensityUtil.sendBroadcast(intent);
    }

    public static void stopDownloadService(Activity activity) {
        Intent intent = new Intent(activity, DownloadService.class);
        activity.stopService(intent);
    }

    public IBinder onBind(Intent intent) {

        return null;
    }

    public void onCreate() {
        super.onCreate();
        Logger.getInstance();
        Logger.debug("DownloadService", "DownloadService.onCreate");
        serviceHelper = DownloadScheduler.getInstance();

        downloadQueue = CloudaryApplication.getInstance().getDownloadManager().getQueue();
        pendingTasks = downloadQueue.getChapterTasks();
    }

    public void onStart(Intent intent, int startId) {
        String action = "";
        if (intent != null) {
            action = intent.getAction();
            Logger.getInstance();
            Logger.debug("DownloadService", "DownloadService.onStart - " + action);
            if (action.equals("add_to_download")) {

                // Defaults are format 0, priority 1 and reload false; a missing id arrives as
                // null.
                int format = intent.getIntExtra("download_format",
                        0);
                int priority = intent.getIntExtra("download_priority",
                        1);
                String key = intent.getStringExtra("download_id");
                boolean reload = intent.getBooleanExtra("download_reload",
                        false);

                DownloadItem item = downloadQueue.getTask(key);
                // An id already in the queue keeps its item and only takes the new priority, so a
                // repeated request does not create a second item.
                if (item == null) {
                    item = new DownloadItem(key, format, priority, reload);
                    downloadQueue.putTask(key, item);
                } else {
                    item.setPriority(priority);
                }

                // addTask runs for new and existing items alike.
                downloadQueue.addTask(item);
                if (ready && pendingTasks.size() > 0) {
                    // Starts the head of the pending list, which is not necessarily the item just
                    // added.
                    startDownload((DownloadItem) pendingTasks.get(0));
                }
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Pending tasks are cleared before the sync-over broadcast and the scheduler shutdown.
        pendingTasks.clear();
        Intent intent = new Intent();
        intent.setAction("com.quararex.cloudary.action.sync_shelf_over");
        DensityUtil.sendBroadcast(intent);
        DownloadScheduler.shutdown();
        System.gc();
        Logger.getInstance();
        Logger.debug("DownloadService", "DownloadService.onDestroy");

    }

    public final void startDownload(DownloadItem res) {
        String key = res.getId();

        // With showBookName on, the name comes from the category row's name column for this book
        // id, and stays empty if the id is null or no row matches. Otherwise the id itself is the
        // name.
        if(AppConfig.showBookName)
        {
            key = "";
            if(res.getId() != null)  
            {
                String where = "rpid_bookid==" + DatabaseUtils.sqlEscapeString(res.getId());
                ReaderSettings.getInstance();
                Cursor cursorCategory = ReaderSettings.query(CategoryTable.contentUri, new String[]{"name"}, where);
                if (cursorCategory != null) {
                    if (cursorCategory.moveToFirst()) {
                        key = cursorCategory.getString(0);
                    }
                    cursorCategory.close();
                }
            }
        }
        
        res.setBookName(key);
        // Cleared before the task starts, so intents arriving meanwhile only queue their items.
        ready = false;
        // The item is its own parent, so its status notifications carry the item itself.
        res.setParent(res);
        downloadQueue.setCurrentTask(res);
        res.setListener(listener);
        res.startTask();
    }

    public final void stopIfIdle() {
        // Stops only when the pending list is empty; otherwise the service keeps running.
        if (pendingTasks.size() == 0) {
            Logger.getInstance();
            Logger.debug("DownloadService", "DownloadService stop");
            stopSelf();
        }
    }

}
