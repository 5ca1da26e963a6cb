package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * One app of the recommend list (a row of r_appinfo). status is the install state the list
 * shows: 3 not installed, 4 installed and current, 2 an update exists, 1 downloaded and ready to
 * install, 0 an update downloaded and ready to install.
 */
public final class RecommendItem implements Comparable<RecommendItem> {
	public String appId = "";
	public String appName = "";
	public String description = "";
	public String author = "";
	public int sortNo;
	public String packageName = "";
	public int versionCode;
	public String versionName = "";
	public String iconPath = "";
	public String downloadPath = "";
	public String picturePath = "";
	public int downloadCount;
	public String size = "";
	public String language = "";
	public long createTime;
	public boolean fromList = true;
	public boolean recommended;
	public boolean isNew;
	public boolean hasUpdate;
	public int status = 3;

	/** Works out status from the installed package and a finished download of the same app. */
	public final void updateStatus(Context context) {
		if (context == null) {
			return;
		}
		int state = 3;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			state = info.versionCode < versionCode ? 2 : 4;
		} catch (PackageManager.NameNotFoundException e) {
			state = 3;
		} catch (RuntimeException e) {
			state = 3;
		}
		hasUpdate = state == 2;
		DownloadTask task = RecommendManager.getCachedAppInfo(appId);
		if (task != null && task.status == 1 && task.filePath != null
				&& new java.io.File(task.filePath).exists()) {
			if (state == 3) {
				state = 1;
			} else if (state == 2) {
				state = 0;
			}
		}
		status = state;
	}

	/** Refreshes the status and writes the item to the module's store. */
	public final void persist(Context context) {
		updateStatus(context);
		LocalStore store = RecommendManager.getInstance().getDbHelper();
		if (store != null) {
			store.saveAppItem(this);
		}
	}

	@Override
	public final int compareTo(RecommendItem other) {
		return sortNo - other.sortNo;
	}
}
