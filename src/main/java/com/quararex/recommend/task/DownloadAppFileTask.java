/*
 * Downloads one recommended app's APK and keeps its DownloadTask record, notifications, download
 * list screen and stored progress in step with the transfer. setTaskInfo must run before doWork,
 * because every callback reads the item and record it looks up. doWork starts the engine with this
 * task as listener. The engine then calls back onTotalSize, onRequestUrl, onResumeOffset and
 * onProgress, and finally onComplete or onError. onResumeOffset starts a ProgressPollThread, which
 * reads progressPercent and cancelled from its own thread.
 */
package com.quararex.recommend.task;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.quararex.recommend.ui.DownloadActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DownloadNotifier;
import unnamed.DownloadStats;
import unnamed.DownloadTask;
import unnamed.LocalStore;
import unnamed.CurrentNetwork;
import unnamed.ProgressTask;
import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.RecommendPrefs;
import unnamed.RecommendScheduler;
import unnamed.RequestParams;
import unnamed.ResultCallback;
import unnamed.TaskQueue;
import unnamed.UrlHasher;

public class DownloadAppFileTask extends ProgressTask
{
	protected String appKey;
	protected String appVersion;
	/**
	 * Byte count at the last progress write to the local store; it limits those writes to about
	 * one per 100 KB.
	 */
	protected long lastReportedBytes;
	protected RecommendItem appInfo;
	protected int failCount;
	/**
	 * Atomic because ProgressPollThread reads it on another thread.
	 */
	protected AtomicInteger progressPercent;
	protected DownloadTask downloadInfo;
	protected ProgressPollThread progressThread;

	public DownloadAppFileTask(Context context, ResultCallback resultCallback)
	{
		super(context, resultCallback);
		appKey = "";
		appVersion = "";
		lastReportedBytes = 0L;
		appInfo = null;
		failCount = 0;
		progressPercent = new AtomicInteger(0);
		downloadInfo = null;
		progressThread = null;
		taskType = 104;
		Log.d("Rmd2.6h", (new StringBuilder()).append("==========Begin DownloadAppFileTask :").append(this).toString());
	}

	public final void setTaskInfo(String key, String version)
	{
		appKey = key;
		appVersion = version;
		// Either lookup can return null, and most callbacks check downloadInfo before using it.
		appInfo = RecommendManager.getInstance().recommendList.getItem(appKey);
		downloadInfo = RecommendManager.getInstance().appInfoMap.findById(appKey);
	}

	@Override
	public final boolean isAborted()
	{
		boolean aborted;
		// Record status 4 or 6 counts as aborted even when the task itself was never cancelled.
		if(!cancelled && downloadInfo.status != 4 && downloadInfo.status != 6)
			aborted = false;
		else
			aborted = true;
		return aborted;
	}

	@Override
	public final void cancelTask()
	{
		if(!isCancelled())
			super.cancelTask();
	}

	@Override
	protected Map doWork(Object args[])
	{
		if(downloadInfo != null)
			DownloadNotifier.getInstance().showStartTicker(downloadInfo);
		// The file name is the url's hash followed by ".apk".
		String apkName = (new StringBuilder()).append(UrlHasher.hash(url)).append(".apk").toString();
		fileName = apkName;
		engine.setListener(this);
		Map map;
		// A task stopped before it starts returns errcode 2 and goes through onError(2), so its
		// record status is updated like any other stop.
		if(isCancelled() || isAborted())
		{
			map = new HashMap();
			map.put("existreason", Integer.valueOf(2));
			map.put("errcode", Integer.valueOf(2));
			onError(2);
		} else
		{
			map = engine.downloadFile(context, url, tag, apkName, flag.booleanValue());
		}
		return map;
	}

	@Override
	public final void onTotalSize(long size)
	{
		super.onTotalSize(size);
		// Only the first known size is kept; a later call does not overwrite a non-zero totalSize.
		if(downloadInfo != null && downloadInfo.totalSize == 0L)
			downloadInfo.totalSize = size;
	}

	@Override
	public final void onAlreadyComplete(long size, String path)
	{
		if(downloadInfo != null)
		{
			// The file is already complete, so both sizes are set to its length and the record
			// reads as fully downloaded.
			downloadInfo.totalSize = size;
			downloadInfo.downloadedSize = size;
			downloadInfo.filePath = path;
			RecommendManager.getInstance();
			RecommendItem item = RecommendManager.getAppItem(appKey);
			if(item != null)
			{
				item.persist(context);
				RecommendScheduler.reportAppStatus(item);
			}
		}
	}

	@Override
	public void onRequestUrl(String requestUrl)
	{
		if(downloadInfo != null)
			if(downloadInfo.wifiOnly && !CurrentNetwork.isWifi())
			{
				DownloadStats.reportClickAndContinue(appKey, downloadInfo.downloadedSize);
				DownloadActivity activity = DownloadActivity.getInstance();
				if(activity != null)
					activity.refreshList();
			} else
			{
				if(downloadInfo.totalSize == 0L)
					downloadInfo.totalSize = total;
				downloadInfo.status = 0;
				DownloadStats.reportClickAndContinue(appKey, downloadInfo.downloadedSize);
				DownloadActivity activity = DownloadActivity.getInstance();
				if(activity != null)
					activity.refreshList();
				DownloadNotifier.getInstance().updateProgressNotification(downloadInfo);
			}
	}

	@Override
	public void onResumeOffset(long offset)
	{
		if(downloadInfo != null)
		{
			// total comes from onTotalSize and fills the record only when no size was stored yet.
			if(downloadInfo.totalSize == 0L)
				downloadInfo.totalSize = total;
			downloadInfo.downloadedSize = offset;
			LocalStore store = RecommendManager.getInstance().getDbHelper();
			if(store != null)
				store.updateTask(downloadInfo);
			DownloadNotifier.getInstance().updateProgressNotification(downloadInfo);
			// The poll thread is created only here, so periodic notification refresh starts once a
			// resume offset is reported.
			progressThread = new ProgressPollThread(this);
			progressThread.start();
		}
	}

	@Override
	public final void onProgress(long downloaded)
	{
		if(downloadInfo != null)
		{
			int newPercent;
			// Example: total 2,000,000 and downloaded 500,000 give 25. If downloaded exceeds
			// total, the record's totalSize is the divisor instead. The result is capped at 100,
			// and total 0 gives 0.
			if(total == 0L)
				newPercent = 0;
			else
			if(downloaded > total)
				newPercent = (int)((100L * downloaded) / downloadInfo.totalSize);
			else
				newPercent = (int)((100L * downloaded) / total);
			if(newPercent > 100)
				newPercent = 100;
			progressPercent.set(newPercent);
			// refresh the list only every few percent
			if(newPercent - percent >= 4)
			{
				if(downloadInfo != null)
				{
					downloadInfo.downloadedSize = downloaded;
					DownloadActivity activity = DownloadActivity.getInstance();
					if(activity != null)
						activity.refreshList();
				}
				// percent moves only when a refresh happens, so with percent at 20, values 21 to
				// 23 are skipped and 24 refreshes the list.
				percent = newPercent;
			}
			// The store is updated only after more than 102,400 new bytes, for example at 102,401
			// bytes, then at 204,802 or later.
			if(downloaded - lastReportedBytes > 100L * 1024L)
			{
				LocalStore store = RecommendManager.getInstance().getDbHelper();
				if(store != null)
					store.updateProgress(appKey, downloaded);
				lastReportedBytes = downloaded;
			}
		}
	}

	@Override
	public void onComplete(String path)
	{
		super.onComplete(path);
		if(downloadInfo != null)
		{
			// Setting cancelled also ends ProgressPollThread's loop.
			cancelled = true;
			if(downloadInfo != null)
			{
				// A finished transfer shorter than the recorded size is handled as error 105
				// instead of as completion.
				if(total < downloadInfo.totalSize)
				{
					onError(105);
					return;
				}
				downloadInfo.downloadedSize = downloadInfo.totalSize;
				downloadInfo.status = 1;
				downloadInfo.filePath = path;
				DownloadNotifier.getInstance().showInstallNotification(downloadInfo);
				DownloadActivity activity = DownloadActivity.getInstance();
				if(activity != null)
					activity.refreshList();
				LocalStore store = RecommendManager.getInstance().getDbHelper();
				if(store != null)
					store.complete(downloadInfo);
			}
			DownloadStats.reportSuccess(appKey);
			if(appInfo != null)
			{
				appInfo.persist(context);
				RecommendScheduler.reportAppStatus(appInfo);
				// A report with result "1" is queued; the failure path queues the same report with
				// a "reason" instead.
				ReportTask reportTask = new ReportTask(context);
				Bundle bundle = RequestParams.buildReportBundle(appInfo, false);
				bundle.putString("result", "1");
				TaskQueue.submit(reportTask, bundle, false);
			}
		}
	}

	@Override
	public void onError(int errorCode)
	{
		super.onError(errorCode);
		// super.cancelTask is called directly, so later callbacks see isCancelled as true.
		if(!isCancelled())
			super.cancelTask();
		Log.d("Rmd2.6h", (new StringBuilder()).append("==========OnFailed :").append(this).toString());
		if(downloadInfo != null)
		{
			// Code 2 moves the record to status 4 unless it is already 7 or 3; code 110 sets
			// status 1, the same value onComplete uses.
			if(errorCode == 2)
			{
				if(downloadInfo.status != 7 && downloadInfo.status != 3)
					downloadInfo.status = 4;
			} else
			if(errorCode == 110)
			{
				downloadInfo.status = 1;
			} else
			if(errorCode != 1 && !CurrentNetwork.isSameNetwork(requestId))
			{
				// For codes other than 1, 2 and 110, requestId holds the network type at request
				// time. If both types are known and differ, the record gets networkSwitched and
				// status 5, or status 3 with wifiOnly when Wi-Fi-only downloads are on without
				// Wi-Fi. The method then returns before any failure is reported.
				String networkType = CurrentNetwork.getCurrentNetworkType();
				if(TextUtils.isEmpty(networkType))
					Log.d("Rmd2.6h", "strCurrentNetworkType is null");
				Log.d("Rmd2.6h", (new StringBuilder()).append("strCurrentNetworkType:").append(networkType).toString());
				Log.d("Rmd2.6h", (new StringBuilder()).append("prevNetworkType:").append(requestId).toString());
				if(!TextUtils.isEmpty(networkType) && !TextUtils.isEmpty(requestId))
				{
					Log.d("Rmd2.6h", "HasNetWork: true");
					Log.d("Rmd2.6h", (new StringBuilder()).append("HasNetWork:").append(networkType).toString());
					// the network type changed: requeue the task instead of reporting a failure
					if(!requestId.equalsIgnoreCase(networkType))
					{
						Log.d("Rmd2.6h", (new StringBuilder()).append("Change to Network:").append(networkType).toString());
						downloadInfo.networkSwitched = true;
						if(!CurrentNetwork.isWifi() && RecommendPrefs.isWifiOnlyDownload())
						{
							downloadInfo.wifiOnly = true;
							downloadInfo.status = 3;
						} else
						{
							downloadInfo.status = 5;
						}
						Log.d("Rmd2.6h", (new StringBuilder()).append("Continue Task in ").append(networkType).toString());
						return;
					}
				} else
				{
					Log.d("Rmd2.6h", "HasNetWork:false");
				}
			}
			// Every path that reaches here counts as a failure: status 0 becomes 2, 6 becomes 4,
			// and other values stay.
			if(downloadInfo.status == 0)
				downloadInfo.status = 2;
			else
			if(downloadInfo.status == 6)
				downloadInfo.status = 4;
			DownloadNotifier.getInstance().updateQueueNotification(downloadInfo);
			DownloadActivity activity = DownloadActivity.getInstance();
			if(activity != null)
				activity.refreshList();
			DownloadStats.reportFailure(appKey, errorCode);
			if(appInfo != null)
			{
				ReportTask reportTask = new ReportTask(context);
				Bundle bundle = RequestParams.buildReportBundle(appInfo, false);
				bundle.putString("reason", String.valueOf(errorCode));
				TaskQueue.submit(reportTask, bundle, false);
			}
			if(CurrentNetwork.isWifi())
				RecommendScheduler.getInstance().scheduleSlowCheck();
		}
	}

	/**
	 * Fills the engine's result map for the callback. A missing errcode becomes 200, and a success
	 * code (1 or 110) without "path" becomes 201. Other codes pass through unchanged, and tasktype
	 * and appkey are added. A null map is returned as null.
	 */
	@Override
	protected final Map handleResult(Map map)
	{
		if(map == null)
		{
			map = null;
		} else
		{
			map.put("tasktype", Integer.valueOf(taskType));
			map.put("appkey", appKey);
			Integer errcode = (Integer)map.get("errcode");
			if(errcode == null)
			{
				putError(200, map);
			} else
			if(errcode.intValue() != 1 && errcode.intValue() != 110)
			{
				putError(errcode.intValue(), map);
			} else
			{
				String path = (String)map.get("path");
				if(path == null)
				{
					putError(201, map);
				} else
				{
					putError(errcode.intValue(), map);
					map.put("path", path);
				}
			}
		}
		return map;
	}
}
