package com.jaltelio.QDReader.Game.model;

/**
 * One game of the game centre, as the hall list and the detail answer give it, with the state the
 * screens keep on it: whether an update is offered, installed, a download pending, the status text.
 */
public class GameItem {
	private String gameId = "";
	private String gameName = "";
	private String content = "";
	private String imageUrl = "";
	private String type = "";
	private String endOrseNum = "";
	private String appUrl = "";
	private String version = "";
	private String rank = "";
	private String packageName = "";
	private String gameType = "";
	private String gameSize = "";
	private String className = "";
	private String status = "";
	private boolean updateAvailable;
	private boolean installed;
	private boolean pending;

	public String getId() { return gameId; }
	public String getGameId() { return gameId; }
	public void setGameId(String gameId) { this.gameId = gameId; }
	public String getGameName() { return gameName; }
	public void setGameName(String gameName) { this.gameName = gameName; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getEndOrseNum() { return endOrseNum; }
	public void setEndOrseNum(String endOrseNum) { this.endOrseNum = endOrseNum; }

	/** The address of the game's APK; its last path segment is the file name in the game folder. */
	public String getUrl() { return appUrl; }
	public String getApkPath() { return appUrl; }
	public void setGameAppUrl(String appUrl) { this.appUrl = appUrl; }
	public void setAppUrl(String appUrl) { this.appUrl = appUrl; }

	public String getVersion() { return version; }
	public void setVersion(String version) { this.version = version; }
	public String getRank() { return rank; }
	public void setRank(String rank) { this.rank = rank; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getGameType() { return gameType; }
	public void setGameType(String gameType) { this.gameType = gameType; }
	public String getGameSize() { return gameSize; }
	public void setGameSize(String gameSize) { this.gameSize = gameSize; }
	public String getClassName() { return className; }
	public void setClassName(String className) { this.className = className; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }

	public boolean isUpdate() { return updateAvailable; }
	public void setUpdateAvailable(boolean updateAvailable) { this.updateAvailable = updateAvailable; }
	public void clearUpdateFlag() { updateAvailable = false; }
	public boolean isInstalled() { return installed; }
	public void markInstalled() { installed = true; }
	public boolean isPending() { return pending; }
	public void markPending() { pending = true; }
}
