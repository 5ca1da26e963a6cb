package com.jaltelio.QDReader.Game.service;

import android.app.Notification;

/**
 * One game download of GameService: the APK's address, the game's package, id and name, and the
 * notification that shows it.
 */
class DownloadTask {
	final GameService service;
	String url;
	String packageName;
	int notificationId;
	int gameId;
	String gameName;
	Notification notification;

	DownloadTask(GameService service) {
		this.service = service;
	}
}
