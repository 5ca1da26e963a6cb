package unnamed;

import android.content.Context;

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

	/** Works out status from the installed package and a finished download of it. */
	public final void updateStatus(Context context) {
		if (context == null) {
			return;
		}
		status = RecommendScheduler.getInstallState(context, packageName, versionCode);
		hasUpdate = status == 2 || status == 0;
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
