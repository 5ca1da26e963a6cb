/*
 * Queues app downloads as DownloadTask records in RecommendManager's shared task list, and starts
 * the next one. enqueueDownload and addOrUpdateTask either create a record or give an existing one
 * status 5. New records are saved to the local store and get a start notification. saveTaskState
 * adds or marks a record it is given. resumeNextTask runs only when countQueued is zero: it picks
 * a ready record, hands it to DownloadTaskLauncher and sets its status to 0.
 */
package com.quararex.recommend.task;

import java.lang.ref.WeakReference;

import unnamed.DownloadNotifier;
import unnamed.DownloadTask;
import unnamed.DownloadTaskLauncher;
import unnamed.LocalStore;
import unnamed.CurrentNetwork;
import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.RecommendPrefs;
import unnamed.RequestParams;
import unnamed.ResultCallback;
import unnamed.StorageDirs;
import unnamed.TaskList;

public final class TaskScheduler
{
    private static TaskScheduler instance = null;

    /**
     * The single instance is created on first call.
     */
    public static TaskScheduler getInstance()
    {
        if(instance == null)
            instance = new TaskScheduler();
        return instance;
    }

    private TaskScheduler()
    {
    }

    /**
     * Return codes: -1 for a null item; -2 when an existing record's status is 0 or 5; -3 when it
     * is 3, 4 or 2 with Wi-Fi-only on and no Wi-Fi; 1 for a new record held for Wi-Fi; 0
     * otherwise.
     */
    public static int enqueueDownload(RecommendItem item, ResultCallback callback)
    {
        int result = 0;
        if(item == null)
            return -1;
        LocalStore store = RecommendManager.getInstance().getDbHelper();
        TaskList tasks = RecommendManager.getInstance().appInfoMap;
        DownloadTask task = tasks.findById(item.appId);
        if(task != null)
        {
            if(task.status == 0 || task.status == 5)
                result = -2;
            else
            if((task.status == 3 || task.status == 4 || task.status == 2) && !CurrentNetwork.isWifi() && RecommendPrefs.isWifiOnlyDownload())
                result = -3;
            else
            {
                // An existing record in any other state is requeued with status 5 and saved.
                task.status = 5;
                if(store != null)
                    store.updateTask(task);
            }
        } else
        {
            String downloadUrl = RequestParams.buildDownloadUrl(item);
            DownloadTask newTask = new DownloadTask();
            newTask.appId = item.appId;
            newTask.status = 5;
            newTask.appName = item.appName;
            newTask.createdTime = System.currentTimeMillis();
            newTask.downloadUrl = downloadUrl;
            newTask.packageName = item.packageName;
            newTask.versionCode = item.versionCode;
            newTask.displayName = item.appName;
            // The Wi-Fi-only preference is copied when the record is created, and later preference
            // changes do not reach it.
            newTask.wifiOnly = RecommendPrefs.isWifiOnlyDownload();
            // A weak reference, so a queued record does not keep the callback alive;
            // resumeNextTask passes null once it is gone.
            newTask.callbackRef = new WeakReference(callback);
            RecommendManager.getInstance().getContext();
            newTask.filePath = StorageDirs.getApkDir();
            tasks.add(newTask);
            if(store != null)
                store.updateTask(newTask);
            // A new record without the required Wi-Fi gets status 3, which resumeNextTask skips,
            // and the method returns 1.
            if(newTask.wifiOnly && !CurrentNetwork.isWifi())
            {
                newTask.status = 3;
                DownloadNotifier.getInstance().showStartNotification(newTask);
                result = 1;
            } else
            {
                DownloadNotifier.getInstance().showStartNotification(newTask);
            }
        }
        return result;
    }

    /**
     * Follows enqueueDownload's create path but returns nothing and checks nothing: an existing
     * record gets status 5 whatever its state, and it is not saved to the store.
     */
    public static void addOrUpdateTask(RecommendItem item, ResultCallback callback)
    {
        if(item == null)
            return;
        LocalStore store = RecommendManager.getInstance().getDbHelper();
        TaskList tasks = RecommendManager.getInstance().appInfoMap;
        DownloadTask task = tasks.findById(item.appId);
        if(task != null)
        {
            task.status = 5;
        } else
        {
            String downloadUrl = RequestParams.buildDownloadUrl(item);
            DownloadTask newTask = new DownloadTask();
            newTask.appId = item.appId;
            newTask.status = 5;
            newTask.appName = item.appName;
            newTask.createdTime = System.currentTimeMillis();
            newTask.downloadUrl = downloadUrl;
            newTask.packageName = item.packageName;
            newTask.versionCode = item.versionCode;
            newTask.displayName = item.appName;
            newTask.wifiOnly = RecommendPrefs.isWifiOnlyDownload();
            newTask.callbackRef = new WeakReference(callback);
            RecommendManager.getInstance().getContext();
            newTask.filePath = StorageDirs.getApkDir();
            tasks.add(newTask);
            if(store != null)
                store.updateTask(newTask);
            if(newTask.wifiOnly && !CurrentNetwork.isWifi())
            {
                newTask.status = 3;
                DownloadNotifier.getInstance().showStartNotification(newTask);
                return;
            } else
            {
                DownloadNotifier.getInstance().showStartNotification(newTask);
                return;
            }
        }
    }

    /**
     * Returns -1 for null and 0 otherwise. An existing record with a status other than 0 is set to
     * 5; otherwise the given task is set to 5 and added to the list.
     */
    public static int saveTaskState(DownloadTask task)
    {
        int result;
        if(task == null)
        {
            result = -1;
        } else
        {
            TaskList tasks = RecommendManager.getInstance().appInfoMap;
            DownloadTask existing = tasks.findById(task.appId);
            if(existing != null && existing.status != 0)
                existing.status = 5;
            else
            {
                task.status = 5;
                tasks.add(task);
            }
            result = 0;
        }
        return result;
    }

    public static void resumeNextTask()
    {
        TaskList tasks = RecommendManager.getInstance().appInfoMap;
        if(tasks.countQueued() == 0)
        {
            DownloadTask task = tasks.findReady();
            // Status 3 is set for Wi-Fi-only records created without Wi-Fi, so such a record is
            // not started here.
            if(task != null && task.status != 3)
            {
                if(task.callbackRef != null)
                    DownloadTaskLauncher.startDownload(task, (ResultCallback)task.callbackRef.get(), task.networkSwitched, task.resumable);
                else
                    DownloadTaskLauncher.startDownload(task, null, task.networkSwitched, task.resumable);
                // Status 0 is set after launch, and enqueueDownload answers -2 for a record in
                // that state.
                task.status = 0;
            }
        }
    }
}
