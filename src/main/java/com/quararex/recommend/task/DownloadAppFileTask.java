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
import unnamed.NetworkInfo2;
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
	protected long lastReportedBytes;
	protected RecommendItem appInfo;
	protected int failCount;
	protected AtomicInteger progressPercent;
	protected DownloadTask downloadInfo;
	protected ProgressPollThread progressThread;

	public DownloadAppFileTask(Context context, ResultCallback resultcallback)
	{
		super(context, resultcallback);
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

	public final void setTaskInfo(String s, String s1)
	{
		appKey = s;
		appVersion = s1;
		appInfo = RecommendManager.getInstance().recommendList.getItem(appKey);
		downloadInfo = RecommendManager.getInstance().appInfoMap.findById(appKey);
	}

	@Override
	public final boolean isAborted()
	{
		boolean flag;
		if(!cancelled && downloadInfo.status != 4 && downloadInfo.status != 6)
			flag = false;
		else
			flag = true;
		return flag;
	}

	@Override
	public final void cancelTask()
	{
		if(!isCancelled())
			super.cancelTask();
	}

	@Override
	protected Map doWork(Object aobj[])
	{
		if(downloadInfo != null)
			DownloadNotifier.getInstance().showStartTicker(downloadInfo);
		String s = (new StringBuilder()).append(UrlHasher.hash(url)).append(".apk").toString();
		fileName = s;
		engine.setListener(this);
		Map map;
		if(isCancelled() || isAborted())
		{
			map = new HashMap();
			map.put("existreason", Integer.valueOf(2));
			map.put("errcode", Integer.valueOf(2));
			onError(2);
		} else
		{
			map = engine.downloadFile(context, url, tag, s, flag.booleanValue());
		}
		return map;
	}

	@Override
	public final void onTotalSize(long l)
	{
		super.onTotalSize(l);
		if(downloadInfo != null && downloadInfo.totalSize == 0L)
			downloadInfo.totalSize = l;
	}

	@Override
	public final void onAlreadyComplete(long l, String s)
	{
		if(downloadInfo != null)
		{
			downloadInfo.totalSize = l;
			downloadInfo.downloadedSize = l;
			downloadInfo.filePath = s;
			RecommendManager.getInstance();
			RecommendItem recommenditem = RecommendManager.getAppItem(appKey);
			if(recommenditem != null)
			{
				recommenditem.persist(context);
				RecommendScheduler.reportAppStatus(recommenditem);
			}
		}
	}

	@Override
	public void onRequestUrl(String s)
	{
		if(downloadInfo != null)
			if(downloadInfo.wifiOnly && !NetworkInfo2.isWifi())
			{
				DownloadStats.reportClickAndContinue(appKey, downloadInfo.downloadedSize);
				DownloadActivity downloadactivity = DownloadActivity.getInstance();
				if(downloadactivity != null)
					downloadactivity.refreshList();
			} else
			{
				if(downloadInfo.totalSize == 0L)
					downloadInfo.totalSize = total;
				downloadInfo.status = 0;
				DownloadStats.reportClickAndContinue(appKey, downloadInfo.downloadedSize);
				DownloadActivity downloadactivity1 = DownloadActivity.getInstance();
				if(downloadactivity1 != null)
					downloadactivity1.refreshList();
				DownloadNotifier.getInstance().updateProgressNotification(downloadInfo);
			}
	}

	@Override
	public void onResumeOffset(long l)
	{
		if(downloadInfo != null)
		{
			if(downloadInfo.totalSize == 0L)
				downloadInfo.totalSize = total;
			downloadInfo.downloadedSize = l;
			LocalStore downloadcallback = RecommendManager.getInstance().getDbHelper();
			if(downloadcallback != null)
				downloadcallback.updateTask(downloadInfo);
			DownloadNotifier.getInstance().updateProgressNotification(downloadInfo);
			progressThread = new ProgressPollThread(this);
			progressThread.start();
		}
	}

	@Override
	public final void onProgress(long l)
	{
		if(downloadInfo != null)
		{
			int i;
			if(total == 0L)
				i = 0;
			else
			if(l > total)
				i = (int)((100L * l) / downloadInfo.totalSize);
			else
				i = (int)((100L * l) / total);
			if(i > 100)
				i = 100;
			progressPercent.set(i);
			// refresh the list only every few percent
			if(i - percent >= 4)
			{
				if(downloadInfo != null)
				{
					downloadInfo.downloadedSize = l;
					DownloadActivity downloadactivity = DownloadActivity.getInstance();
					if(downloadactivity != null)
						downloadactivity.refreshList();
				}
				percent = i;
			}
			if(l - lastReportedBytes > 100L * 1024L)
			{
				LocalStore downloadcallback = RecommendManager.getInstance().getDbHelper();
				if(downloadcallback != null)
					downloadcallback.updateProgress(appKey, l);
				lastReportedBytes = l;
			}
		}
	}

	@Override
	public void onComplete(String s)
	{
		super.onComplete(s);
		if(downloadInfo != null)
		{
			cancelled = true;
			if(downloadInfo != null)
			{
				if(total < downloadInfo.totalSize)
				{
					onError(105);
					return;
				}
				downloadInfo.downloadedSize = downloadInfo.totalSize;
				downloadInfo.status = 1;
				downloadInfo.filePath = s;
				DownloadNotifier.getInstance().showInstallNotification(downloadInfo);
				DownloadActivity downloadactivity = DownloadActivity.getInstance();
				if(downloadactivity != null)
					downloadactivity.refreshList();
				LocalStore downloadcallback = RecommendManager.getInstance().getDbHelper();
				if(downloadcallback != null)
					downloadcallback.complete(downloadInfo);
			}
			DownloadStats.reportSuccess(appKey);
			if(appInfo != null)
			{
				appInfo.persist(context);
				RecommendScheduler.reportAppStatus(appInfo);
				Context context1 = context;
				RecommendItem recommenditem = appInfo;
				ReportTask reporttask = new ReportTask(context1);
				Bundle bundle = RequestParams.buildReportBundle(recommenditem, false);
				bundle.putString("result", "1");
				TaskQueue.submit(reporttask, bundle, false);
			}
		}
	}

	@Override
	public void onError(int i)
	{
		super.onError(i);
		if(!isCancelled())
			super.cancelTask();
		Log.d("Rmd2.6h", (new StringBuilder()).append("==========OnFailed :").append(this).toString());
		if(downloadInfo != null)
		{
			if(i == 2)
			{
				if(downloadInfo.status != 7 && downloadInfo.status != 3)
					downloadInfo.status = 4;
			} else
			if(i == 110)
			{
				downloadInfo.status = 1;
			} else
			if(i != 1 && !NetworkInfo2.isSameNetwork(requestId))
			{
				String s = NetworkInfo2.getCurrentNetworkType();
				if(TextUtils.isEmpty(s))
					Log.d("Rmd2.6h", "strCurrentNetworkType is null");
				Log.d("Rmd2.6h", (new StringBuilder()).append("strCurrentNetworkType:").append(s).toString());
				Log.d("Rmd2.6h", (new StringBuilder()).append("prevNetworkType:").append(requestId).toString());
				if(!TextUtils.isEmpty(s) && !TextUtils.isEmpty(requestId))
				{
					Log.d("Rmd2.6h", "HasNetWork: true");
					Log.d("Rmd2.6h", (new StringBuilder()).append("HasNetWork:").append(s).toString());
					// the network type changed: requeue the task instead of reporting a failure
					if(!requestId.equalsIgnoreCase(s))
					{
						Log.d("Rmd2.6h", (new StringBuilder()).append("Change to Network:").append(s).toString());
						downloadInfo.networkSwitched = true;
						if(!NetworkInfo2.isWifi() && RecommendPrefs.isWifiOnlyDownload())
						{
							downloadInfo.wifiOnly = true;
							downloadInfo.status = 3;
						} else
						{
							downloadInfo.status = 5;
						}
						Log.d("Rmd2.6h", (new StringBuilder()).append("Continue Task in ").append(s).toString());
						return;
					}
				} else
				{
					Log.d("Rmd2.6h", "HasNetWork:false");
				}
			}
			if(downloadInfo.status == 0)
				downloadInfo.status = 2;
			else
			if(downloadInfo.status == 6)
				downloadInfo.status = 4;
			DownloadNotifier.getInstance().updateQueueNotification(downloadInfo);
			DownloadActivity downloadactivity2 = DownloadActivity.getInstance();
			if(downloadactivity2 != null)
				downloadactivity2.refreshList();
			DownloadStats.reportFailure(appKey, i);
			if(appInfo != null)
			{
				Context context2 = context;
				RecommendItem recommenditem1 = appInfo;
				ReportTask reporttask1 = new ReportTask(context2);
				Bundle bundle1 = RequestParams.buildReportBundle(recommenditem1, false);
				bundle1.putString("reason", String.valueOf(i));
				TaskQueue.submit(reporttask1, bundle1, false);
			}
			if(NetworkInfo2.isWifi())
				RecommendScheduler.getInstance().scheduleSlowCheck();
		}
	}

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
			Integer integer0 = (Integer)map.get("errcode");
			if(integer0 == null)
			{
				putError(200, map);
			} else
			if(integer0.intValue() != 1 && integer0.intValue() != 110)
			{
				putError(integer0.intValue(), map);
			} else
			{
				String s0 = (String)map.get("path");
				if(s0 == null)
				{
					putError(201, map);
				} else
				{
					putError(integer0.intValue(), map);
					map.put("path", s0);
				}
			}
		}
		return map;
	}
}
