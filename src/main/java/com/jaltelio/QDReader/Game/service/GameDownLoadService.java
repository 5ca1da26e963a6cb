/*
 * Runs a single download and shows it in the status bar. Each start intent carries a serialized
 * DownloadItem, which is appended to the shared DownloadQueue singleton. Only the first item after
 * creation starts a Downloader. beginDownload registers this service's handler on the queue and
 * posts an ongoing notification whose custom view updateProgress fills in. showFinishNotification
 * then replaces it with an auto-cancelling notification that opens the saved package for
 * installation. Both notifications use id 0, so each one replaces the last, and destroying the
 * service releases the queue.
 */
package com.jaltelio.QDReader.Game.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import com.jaltelio.QDReader.Game.Downloader;
import com.jaltelio.QDReader.Game.GameDetailActivity;
import com.quararex.cloudary.R;

import java.io.File;

public class GameDownLoadService extends Service {
	
	private Context context = this;
	private Notification notification;
	private NotificationManager notificationManager;

	// 服务正在下载的文件
	private Downloader downloader;
	// 显示进度的视图
	private RemoteViews notificationView;
	// 记录当前下载哪一个任务
	private int currentIndex = -1;
	// 进度条的最大值
	private int progressMax;
	// notification的ID
	private int notificationId;
	private int progressValue;
	
	/** Handler用来接收消息 */
	private Handler handler = new ServiceHandler(this);

	@Override
	public void onCreate() {
		super.onCreate();
		notificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Resetting the index and clearing the queue drops any items left from an earlier run, so
		// the next start intent begins a download again.
		currentIndex = -1;
		DownloadQueue tmpQueue = DownloadQueue.getInstance();
		tmpQueue.items.clear();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if (intent != null) {
			try {
				DownloadItem dq = (DownloadItem) intent
						.getSerializableExtra("downLoadQueueMember");
				DownloadQueue tmpQueue = DownloadQueue.getInstance();

				tmpQueue.items.add(dq);
				// Only the first item triggers a download; later items are only appended, because
				// nothing in this class moves currentIndex past 0.
				if (currentIndex == -1) {
					currentIndex = 0;
					beginDownload((DownloadItem) tmpQueue.items.get(currentIndex));
				}
			} catch (Exception e) {

			}
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DownloadQueue queue = DownloadQueue.getInstance();
		queue.release();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** 更新进度条和百分比 */
	void updateProgress(int max, int progress) {
		// This only changes the RemoteViews built by beginDownload, so beginDownload must have run
		// first, and the change appears only once the notification is posted again.
		RemoteViews views = notificationView;
		// The division is done in float: progress 512 of max 2048 gives 0.25 * 100, which shows
		// "25%".
		views.setTextViewText(R.id.percentText, (int) ((float) progress / max * 100.0F) + "%");
		views.setProgressBar(R.id.progressBar, max, progress, false);
	}

	/** 下载完成后显示点击安装的通知 */
	@SuppressWarnings("deprecation")
	void showFinishNotification(DownloadItem member) {
		String url = member.getUrl();
		// Takes the text after the last slash, so a url ending in "/files/game.apk" yields
		// "game.apk", which is joined to the save path below.
		String fileName = url.substring(url.lastIndexOf('/') + 1);
		CharSequence tickerText = member.getName() + context.getString(R.string.xiazai_wancheng);
		long when = System.currentTimeMillis();
		notification = new Notification(R.drawable.download_button, tickerText, when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.game_download_finish);
		Uri uri = Uri.fromFile(new File(member.getSavePath() + "/" + fileName));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package-archive MIME type makes the view intent open the file as an installable
		// package.
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		views.setTextViewText(R.id.fileName, context.getString(R.string.dianji_anzhuang));
		notification.contentView = views;
		notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager.notify(0, notification);
	}

	@SuppressWarnings("deprecation")
	private void beginDownload(DownloadItem member) {
		// The handler is set only when none is registered, so an existing receiver is kept.
		if (DownloadQueue.getInstance().handler == null) {
			DownloadQueue.getInstance().handler = handler;
		}
		// 设置notification的属性
		int icon = R.drawable.download_button;
		CharSequence tickerText = context.getString(R.string.kaishi_xiazai) + member.getName();
		long when = System.currentTimeMillis();
		notification = new Notification(icon, tickerText, when);
		notification.flags = Notification.FLAG_ONGOING_EVENT;

		notificationView = new RemoteViews(context.getPackageName(), R.layout.game_download_notifyview);
		// 设置文件名
		notificationView.setTextViewText(R.id.fileName, context.getString(R.string.zhengzai_xiazai) + member.getName());
		// 设置视图
		notification.contentView = notificationView;
		Intent intent = new Intent(GameDownLoadService.this, GameDetailActivity.class);
		intent.putExtra("gameId", member.getGameId());
		notification.contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager.notify(0, notification);
		// The queue is prepared before the Downloader is created and started, and the item is
		// marked as current only after start has been called.
		DownloadQueue.getInstance().prepare();
		// 开始一个新的下载
		downloader = new Downloader(member, handler);
		downloader.start();
		DownloadQueue.getInstance().setCurrent(member);
	}
}
