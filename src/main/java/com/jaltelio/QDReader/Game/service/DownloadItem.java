package com.jaltelio.QDReader.Game.service;

import java.io.Serializable;

/**
 * One game download as the queue hands it to GameDownLoadService: the APK's address, the game's
 * name and id, and the folder the file is saved in.
 */
public class DownloadItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String url;
	private final String name;
	private final String gameId;
	private final String savePath;

	public DownloadItem(String url, String name, String gameId, String savePath) {
		this.url = url;
		this.name = name;
		this.gameId = gameId;
		this.savePath = savePath;
	}

	public String getUrl() {
		return url;
	}

	public String getName() {
		return name;
	}

	public String getGameId() {
		return gameId;
	}

	public String getSavePath() {
		return savePath;
	}

	/** The last path segment of the address: the APK's file name in the save folder. */
	public String getFileName() {
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
