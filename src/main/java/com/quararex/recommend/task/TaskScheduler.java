package com.quararex.recommend.task;

import java.lang.ref.WeakReference;

import unnamed.DownloadNotifier;
import unnamed.DownloadTask;
import unnamed.DownloadTaskLauncher;
import unnamed.LocalStore;
import unnamed.NetworkInfo2;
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

    public static TaskScheduler getInstance()
    {
        if(instance == null)
            instance = new TaskScheduler();
        return instance;
    }

    private TaskScheduler()
    {
    }

    public static int enqueueDownload(RecommendItem recommenditem, ResultCallback resultcallback)
    {
        int k = 0;
        if(recommenditem == null)
            return -1;
        LocalStore downloadcallback = RecommendManager.getInstance().getDbHelper();
        TaskList tasklist = RecommendManager.getInstance().appInfoMap;
        DownloadTask downloadtask = tasklist.findById(recommenditem.appId);
        if(downloadtask != null)
        {
            if(downloadtask.status == 0 || downloadtask.status == 5)
                k = -2;
            else
            if((downloadtask.status == 3 || downloadtask.status == 4 || downloadtask.status == 2) && !NetworkInfo2.isWifi() && RecommendPrefs.isWifiOnlyDownload())
                k = -3;
            else
            {
                downloadtask.status = 5;
                if(downloadcallback != null)
                    downloadcallback.updateTask(downloadtask);
            }
        } else
        {
            String s = RequestParams.buildDownloadUrl(recommenditem);
            DownloadTask downloadtask1 = new DownloadTask();
            downloadtask1.appId = recommenditem.appId;
            downloadtask1.status = 5;
            downloadtask1.appName = recommenditem.appName;
            downloadtask1.createdTime = System.currentTimeMillis();
            downloadtask1.downloadUrl = s;
            downloadtask1.packageName = recommenditem.packageName;
            downloadtask1.versionCode = recommenditem.versionCode;
            downloadtask1.displayName = recommenditem.appName;
            downloadtask1.wifiOnly = RecommendPrefs.isWifiOnlyDownload();
            downloadtask1.callbackRef = new WeakReference(resultcallback);
            RecommendManager.getInstance().getContext();
            downloadtask1.filePath = StorageDirs.getApkDir();
            tasklist.add(downloadtask1);
            if(downloadcallback != null)
                downloadcallback.updateTask(downloadtask1);
            if(downloadtask1.wifiOnly && !NetworkInfo2.isWifi())
            {
                downloadtask1.status = 3;
                DownloadNotifier.getInstance().showStartNotification(downloadtask1);
                k = 1;
            } else
            {
                DownloadNotifier.getInstance().showStartNotification(downloadtask1);
            }
        }
        return k;
    }

    public static void addOrUpdateTask(RecommendItem recommenditem, ResultCallback resultcallback)
    {
        if(recommenditem == null)
            return;
        LocalStore downloadcallback = RecommendManager.getInstance().getDbHelper();
        TaskList tasklist = RecommendManager.getInstance().appInfoMap;
        DownloadTask downloadtask = tasklist.findById(recommenditem.appId);
        if(downloadtask != null)
        {
            downloadtask.status = 5;
        } else
        {
            String s = RequestParams.buildDownloadUrl(recommenditem);
            DownloadTask downloadtask1 = new DownloadTask();
            downloadtask1.appId = recommenditem.appId;
            downloadtask1.status = 5;
            downloadtask1.appName = recommenditem.appName;
            downloadtask1.createdTime = System.currentTimeMillis();
            downloadtask1.downloadUrl = s;
            downloadtask1.packageName = recommenditem.packageName;
            downloadtask1.versionCode = recommenditem.versionCode;
            downloadtask1.displayName = recommenditem.appName;
            downloadtask1.wifiOnly = RecommendPrefs.isWifiOnlyDownload();
            downloadtask1.callbackRef = new WeakReference(resultcallback);
            RecommendManager.getInstance().getContext();
            downloadtask1.filePath = StorageDirs.getApkDir();
            tasklist.add(downloadtask1);
            if(downloadcallback != null)
                downloadcallback.updateTask(downloadtask1);
            if(downloadtask1.wifiOnly && !NetworkInfo2.isWifi())
            {
                downloadtask1.status = 3;
                DownloadNotifier.getInstance().showStartNotification(downloadtask1);
                return;
            } else
            {
                DownloadNotifier.getInstance().showStartNotification(downloadtask1);
                return;
            }
        }
    }

    public static int saveTaskState(DownloadTask downloadtask)
    {
        int i;
        if(downloadtask == null)
        {
            i = -1;
        } else
        {
            TaskList tasklist = RecommendManager.getInstance().appInfoMap;
            DownloadTask downloadtask1 = tasklist.findById(downloadtask.appId);
            if(downloadtask1 != null && downloadtask1.status != 0)
                downloadtask1.status = 5;
            else
            {
                downloadtask.status = 5;
                tasklist.add(downloadtask);
            }
            i = 0;
        }
        return i;
    }

    public static void resumeNextTask()
    {
        TaskList tasklist = RecommendManager.getInstance().appInfoMap;
        if(tasklist.countQueued() == 0)
        {
            DownloadTask downloadtask = tasklist.findReady();
            if(downloadtask != null && downloadtask.status != 3)
            {
                if(downloadtask.callbackRef != null)
                    DownloadTaskLauncher.startDownload(downloadtask, (ResultCallback)downloadtask.callbackRef.get(), downloadtask.networkSwitched, downloadtask.resumable);
                else
                    DownloadTaskLauncher.startDownload(downloadtask, null, downloadtask.networkSwitched, downloadtask.resumable);
                downloadtask.status = 0;
            }
        }
    }
}
