package com.jaltelio.QDReader.Game.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.jaltelio.QDReader.Game.Downloader;

/**
 * Main-thread end of GameDownLoadService's download: progress moves the notification's bar; a
 * finished download shows the "tap to install" notification; any end stops the service, which
 * lets the queue start the next download.
 */
class ServiceHandler extends Handler {
	private final GameDownLoadService service;

	ServiceHandler(GameDownLoadService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		DownloadItem item = (DownloadItem) msg.obj;
		DownloadQueue queue = DownloadQueue.getInstance();
		switch (msg.what) {
			case Downloader.MSG_PROGRESS:
				service.updateProgress(msg.arg1, msg.arg2);
				queue.progress(item, msg.arg1 <= 0 ? 0 : (int) ((float) msg.arg2 / msg.arg1 * 100.0F));
				break;
			case Downloader.MSG_FINISHED:
				service.showFinishNotification(item);
				queue.done(item, true);
				service.stopSelf();
				break;
			case Downloader.MSG_FAILED:
				queue.done(item, false);
				service.stopSelf();
				break;
			case Downloader.MSG_STOPPED:
				service.stopSelf();
				break;
			default:
				break;
		}
	}
}
