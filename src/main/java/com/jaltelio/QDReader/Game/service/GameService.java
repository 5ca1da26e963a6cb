/*
 * Downloads game packages over HTTP, with one notification per task. A download intent adds a
 * DownloadTask to downloadQueue unless one with the same package name, compared
 * case-insensitively, is already queued. The task gets a notification id from taskCounter and an
 * ongoing notification that opens the game's detail screen. A DownloadRunnable thread starts only
 * when the new task is the only entry, and downloadQueue serves as both the task list and a
 * monitor notified after adds and removals. downloadFile streams the response into a ".apk.tmp"
 * file in the file cache, renames it to ".apk", and reports to the handler with what codes 731
 * (progress), 732 (done) and 733 (failure), each carrying the package name.
 */
package com.jaltelio.QDReader.Game.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.webkit.URLUtil;
import android.widget.RemoteViews;

import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.common.LogFileNamer;
import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.Game.GameDetailActivity;
import com.jaltelio.QDReader.ui.BaseApplication;
import com.quararex.cloudary.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class GameService extends Service {
	LinkedList<DownloadTask> downloadQueue = new LinkedList<DownloadTask>();
	private NotificationManager notificationManager;
	/**
	 * Incremented before each use, so the first task gets notification id 2, then 3, and so on.
	 */
	int taskCounter = 1;
	
	/** Handler用来接收消息 */
	private Handler handler = new GameServiceHandler(this);
	
	/**
	 * 根据PackageName查找任务
	 */
	DownloadTask findTaskByPackage(String packageName) {
		// Returns the first task whose package name matches ignoring case, or null when none does.
		for (int i = 0; i < downloadQueue.size(); i++) {
			DownloadTask task = downloadQueue.get(i);
			if (task.packageName.equalsIgnoreCase(packageName)) {
				return task;
			}
		}
		return null;
	}
	
	/**
	 * 根据PackageName删除任务
	 */
	void removeTaskByPackage(String packageName) {
		synchronized (downloadQueue) {
			int key = -1;
			// The loop does not stop at a match, so key ends at the last matching index and only
			// that one entry is removed.
			for (int i = 0; i < downloadQueue.size(); i++) {
				if (downloadQueue.get(i).packageName
						.equalsIgnoreCase(packageName)) {
					key = i;
				}
			}
			if (key >= 0) {
				downloadQueue.remove(key);
				// notify must be called while holding the list's monitor, which the enclosing
				// synchronized block provides.
				downloadQueue.notify();
			}
		}
	}

	/** 取消任务的通知 */
	void cancelNotification(DownloadTask task) {
		notificationManager.cancel(task.notificationId);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onCreate() {
		super.onCreate();

		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent == null) {
			return;
		}

		// Actions are compared ignoring case; the stop action has an empty branch and any other
		// action is ignored.
		if ("com.jaltelio.QDReader.ACTION_DOWNLOAD_GAME".equalsIgnoreCase(intent
				.getAction())) {
			String packageName = intent.getStringExtra("PackageName");
			//如果已经在队列中了，就跳过
			synchronized (downloadQueue) {
				// The duplicate check and the add happen under one lock, so no task can be queued
				// between them.
				for (int i = 0; i < downloadQueue.size(); i++) {
					DownloadTask dt = downloadQueue.get(i);
					if (dt != null) {
						if (dt.packageName != null) {
							if (dt.packageName.equalsIgnoreCase(packageName))
								return;
						}
					}
				}
				
				taskCounter++;

				DownloadTask task = new DownloadTask(this);
				task.url = intent.getStringExtra("Url");
				task.packageName = intent.getStringExtra("PackageName");
				task.notificationId = taskCounter;
				task.gameId = intent.getIntExtra("GameId", 0);
				task.gameName = intent.getStringExtra("GameName");
				int icon = R.drawable.icon;
				CharSequence tickerText = "正在下载:" + task.gameName;
				long when = System.currentTimeMillis();
				Notification notification = new Notification(icon, tickerText, when);
				notification.flags = Notification.FLAG_ONGOING_EVENT;
				RemoteViews views = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
				
				// 设置文件名
				views.setTextViewText(R.id.fileName, "正在下载:" + task.gameName);
				// 设置视图
				notification.contentView = views;
				Intent nt = new Intent(this, GameDetailActivity.class);
				nt.putExtra("gameId", task.gameId);
				notification.contentIntent = PendingIntent.getActivity(this, 0, nt, PendingIntent.FLAG_UPDATE_CURRENT);
				notificationManager.notify(task.notificationId, notification);
				task.notification = notification;
				//进队列
				downloadQueue.add(task);
				//通知一下新的任务提交
				downloadQueue.notify();
				// A size of 1 means the list was empty before this add, so a worker thread is
				// started; otherwise the task just waits in the list.
				if (downloadQueue.size() == 1) {
					Thread t = new Thread(new DownloadRunnable(this, task));
					t.start();
				}
			}
		} else if ("com.jaltelio.QDReader.ACTION_STOP_GAME"
				.equalsIgnoreCase(intent.getAction())) {
			
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	void downloadFile(DownloadTask task){
		int lastPercent = 0;
		String url = task.url;
		if(URLUtil.isNetworkUrl(url)){
			// A package name containing a path separator is refused, since it becomes part of the
			// output file name.
			if (task.packageName != null && task.packageName.indexOf(File.separatorChar) >= 0) {
				// 733: 下载失败
				Message msg = new Message();
				msg.what = 733;
				msg.obj = task.packageName;
				handler.sendMessage(msg);
				return;
			}
			try {
				HttpResponse response = HttpClientHolder.getHttpClient(this)
						.execute(HttpClientHolder.createGetRequest(url, this, false));
				if (response.getStatusLine().getStatusCode() != 200) {
					// 733: 下载失败
					Message msg = new Message();
					msg.what = 733;
					msg.obj = task.packageName;
					handler.sendMessage(msg);
					return;
				}
				HttpEntity entity = response.getEntity();
				if (entity == null) {
					Message msg = new Message();
					msg.what = 733;
					msg.obj = task.packageName;
					handler.sendMessage(msg);
					return;
				}
				InputStream is = entity.getContent();
				if (is == null) {
					// Thrown into the outer catch, so a missing stream is also reported as 733.
					throw new RuntimeException("stream is null");
				}
				try {
				long length = entity.getContentLength();//获取文件大小
				// Guards against dividing by zero. An unknown length of -1 makes every percent
				// negative, so no progress messages are sent.
				if (length == 0L) {
					length = 1L;
				}
				File file = new File(BaseApplication.getInstance().getFileCache().getDirectory() + task.packageName + ".apk.tmp");
				Logger.log("下载路径:" + file.getAbsolutePath());

				FileOutputStream fos = new FileOutputStream(file);
				try {
				byte buf[] = new byte[102400];
				int count = 0;
				int gress = 0;
				while (true) {
					count++;
					int numread = is.read(buf);
					if (numread <= 0) {
						break;
					}
					fos.write(buf, 0, numread);
					gress += numread;
					// Example: 51200 bytes read of 204800 gives 0.25 * 100, so 25 percent.
					int persent = (int) ((float) gress / length * 100.0F);
					// A message is sent only when the percent rises, but once it reaches 100 every
					// further read sends another one.
					if (lastPercent < persent || persent == 100) {
						// 731: 下载进度
						Message msg = new Message();
						msg.what = 731;
						msg.arg1 = persent;
						msg.obj = task.packageName;
						handler.sendMessage(msg);
						lastPercent = persent;
					}
					// Logs on every 100th read rather than on every chunk.
					if (count % 100 == 0) {
						Logger.log("当前进度:" + gress / 1024 + "k/" + length / 1024L + "k");
					}
				}
				} finally {
					fos.close();
				}
				Logger.log("GameService 下载成功以后，改文件名");
				// Renamed only after the output stream is closed, so the ".apk" name is used only
				// once the whole body has been read.
				file.renameTo(new File(BaseApplication.getInstance().getFileCache().getDirectory() + task.packageName + ".apk"));
				} finally {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				// After reporting failure, the error text is appended to a per-date log file; both
				// paths return, so 732 is never sent.
				Message msg = new Message();
				msg.what = 733;
				msg.obj = task.packageName;
				handler.sendMessage(msg);
				//写日志
				String tmp = e.toString();
				BaseApplication app = BaseApplication.getInstance();
				Date _now = new Date(System.currentTimeMillis());
				try {
					String log = "\n" + _now.toLocaleString() + tmp;
					String fileName = LogFileNamer.format(_now) + ".log";
					File file = new File(app.getFileCache().getLogDirectory()
							+ fileName);
					// 写入log文件
					FileOutputStream fos = new FileOutputStream(file, true);
					fos.write(log.getBytes());
					fos.flush();
					fos.close();
					return;
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}
			}
			// 732: 下载完成
			Message msg = new Message();
			// Reached only when the transfer finished without an exception.
			msg.what = 732;
			msg.obj = task.packageName;
			handler.sendMessage(msg);
			Logger.log("GameService 下载完了，发送handler");
		}
	}
}
