package com.jaltelio.QDReader.Game.service;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.jaltelio.QDReader.ui.BaseApplication;
import com.quararex.cloudary.R;

import java.io.File;

/**
 * Main-thread end of GameService's downloads (obj is the game's package): 731 moves the game's
 * notification to the percent in arg1, 732 opens the installer on the finished APK, 733 tells that
 * the download failed.
 */
class GameServiceHandler extends Handler {
	private final GameService service;

	GameServiceHandler(GameService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		String packageName = (String) msg.obj;
		switch (msg.what) {
			case 731: {
				DownloadTask task = service.findTaskByPackage(packageName);
				if (task != null && task.notification != null && task.notification.contentView != null) {
					task.notification.contentView.setProgressBar(R.id.progressBar, 100, msg.arg1, false);
					task.notification.contentView.setTextViewText(R.id.percentText, msg.arg1 + "%");
					((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE))
							.notify(task.notificationId, task.notification);
				}
				break;
			}
			case 732: {
				File apk = new File(BaseApplication.getInstance().getFileCache().getDirectory() + packageName + ".apk");
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				service.startActivity(install);
				break;
			}
			case 733:
				Toast.makeText(service, service.getString(R.string.xiazai_shibai), Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
		}
	}
}
