/*
 * Handles download results on top of RecmdAppActivity's result routing, acting only on task type
 * 104. On success, a non-empty path is passed to RecommendUtils.startDownload. On failure, error
 * 110 is handled as an already-present package: the cached task and item statuses are updated, the
 * path is passed on, and a direct install is reported. Any other error shows a toast.
 */
package com.quararex.recommend.ui;

import android.text.TextUtils;
import android.widget.Toast;

import java.util.Map;

import unnamed.DownloadStats;
import unnamed.DownloadTask;
import unnamed.DownloadNotifier;
import unnamed.RecommendHttpClient;
import unnamed.RecommendItem;
import unnamed.RecommendManager;
import unnamed.RecommendUtils;

public class DownloadApkActivity extends RecmdAppActivity {

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskFailed(Map result) {
		super.onTaskFailed(result);
		int taskType = (Integer) result.get("tasktype");
		if (taskType == 104) {
			int errCode = (Integer) result.get("errcode");
			if (errCode == 110) { // 软件已下载过，直接安装
				String appKey = (String) result.get("appkey");
				// The cached task moves to status 1, and the item status maps 3 to 1 and 2 to 0.
				// The startDownload call and reportInstallDirect run even when no cached task is
				// found.
				DownloadTask ai = RecommendManager.getInstance().getCachedAppInfo(appKey);
				if (ai != null) {
					DownloadNotifier.getInstance().showInstallNotification(ai);
					ai.status = 1;
					RecommendItem appItem = RecommendManager.getInstance().getAppItem(appKey);
					if (appItem != null) {
						if (appItem.status == 3) {
							appItem.status = 1;
						} else if (appItem.status == 2) {
							appItem.status = 0;
						}
					}
				}
				RecommendUtils.startDownload(this, this, (String) result.get("path"), false);
				DownloadStats.reportInstallDirect(appKey);
			} else {
				String appKey = (String) result.get("appkey");
				if (appKey != null) {
					// When the item and its name are known, the toast names the app and the mapped
					// error text. Otherwise a generic toast is shown and the task found by appkey
					// gets status 2.
					RecommendItem item = RecommendManager.getInstance().getSortedRecommendList().getItem(appKey);
					if (item != null && item.appName != null) {
						Toast.makeText(this, item.appName + "下载失败:" + RecommendHttpClient.getErrorMessage(errCode),
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				Toast.makeText(this, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				String taskKey = (String) result.get("appkey");
				DownloadTask ai = RecommendManager.getInstance().appInfoMap.findById(taskKey);
				if (ai != null) {
					ai.status = 2;
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onTaskSucceeded(Map ret) {
		super.onTaskSucceeded(ret);
		int taskType = (Integer) ret.get("tasktype");
		if (taskType == 104) {
			String path = (String) ret.get("path");
			if (!TextUtils.isEmpty(path)) {
				RecommendUtils.startDownload(this, this, path, false);
			}
		}
	}
}
