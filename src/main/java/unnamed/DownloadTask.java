package unnamed;

import java.lang.ref.WeakReference;

/**
 * One APK download of the recommend module (a row of r_downloaded). status: 0 downloading,
 * 1 finished, 2 failed, 3 waiting for Wi-Fi, 4 paused, 5 queued, 6 cancelling, 7 deleted.
 */
public final class DownloadTask {
	public int taskId;
	public String appId = "";
	public String packageName = "";
	public int versionCode;
	public String versionName = "";
	public String appName = "";
	public String displayName = "";
	public String fileName = "";
	public long totalSize;
	public long downloadedSize;
	public long createdTime;
	public long updateTime;
	public String downloadUrl = "";
	public String filePath = "";
	public int status = 5;
	public boolean wifiOnly;
	public boolean networkSwitched;
	public boolean resumable;
	public boolean pausedByUser;
	public WeakReference callbackRef;
}
