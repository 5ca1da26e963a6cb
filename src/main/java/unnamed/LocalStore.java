package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The recommend module's store, sn_rmd.db: downloads (r_downloaded), the app list (r_appinfo)
 * and the page's key/value data (r_appkeyvalue).
 */
public final class LocalStore {
	private final RmdDatabaseHelper helper;
	private final Context context;
	private SQLiteDatabase db;

	public LocalStore(Context context) {
		this.context = context;
		helper = new RmdDatabaseHelper(context);
		db = helper.getWritableDatabase();
	}

	public final boolean isOpen() {
		return db != null && db.isOpen();
	}

	public final synchronized void close() {
		if (db != null) {
			db.close();
			db = null;
		}
		helper.close();
	}

	public final synchronized TaskList loadTaskList() {
		TaskList list = new TaskList();
		if (!isOpen()) {
			return list;
		}
		Cursor c = db.query("r_downloaded", null, null, null, null, null, "id");
		try {
			while (c.moveToNext()) {
				DownloadTask t = new DownloadTask();
				t.taskId = c.getInt(c.getColumnIndex("cookie"));
				t.appId = c.getString(c.getColumnIndex("appkey"));
				t.packageName = c.getString(c.getColumnIndex("pkgname"));
				t.versionCode = c.getInt(c.getColumnIndex("pkgversion"));
				t.appName = c.getString(c.getColumnIndex("apptitle"));
				t.displayName = t.appName;
				t.fileName = c.getString(c.getColumnIndex("filename"));
				t.totalSize = c.getLong(c.getColumnIndex("filesize"));
				t.downloadedSize = c.getLong(c.getColumnIndex("downloadedsize"));
				t.updateTime = c.getLong(c.getColumnIndex("downloaddate"));
				t.createdTime = t.updateTime;
				t.downloadUrl = c.getString(c.getColumnIndex("fileurl"));
				t.filePath = c.getString(c.getColumnIndex("filepath"));
				t.status = c.getInt(c.getColumnIndex("status"));
				t.wifiOnly = c.getInt(c.getColumnIndex("wifidownload")) == 1;
				// a download that was running when the process ended is resumed as paused
				if (t.status == 0 || t.status == 6) {
					t.status = 4;
				}
				t.resumable = true;
				list.add(t);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Inserts the task, or updates the row of the same app. */
	public final synchronized void updateTask(DownloadTask t) {
		if (t == null || !isOpen()) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("cookie", t.taskId);
		v.put("appkey", t.appId == null ? "" : t.appId);
		v.put("pkgname", t.packageName);
		v.put("pkgversion", t.versionCode);
		v.put("apptitle", t.appName == null ? "" : t.appName);
		v.put("filename", t.fileName);
		v.put("filesize", t.totalSize);
		v.put("downloadedsize", t.downloadedSize);
		v.put("downloaddate", t.updateTime != 0L ? t.updateTime : t.createdTime);
		v.put("fileurl", t.downloadUrl);
		v.put("filepath", t.filePath);
		v.put("status", t.status);
		v.put("wifidownload", t.wifiOnly ? 1 : 0);
		if (db.update("r_downloaded", v, "appkey=?", new String[] { v.getAsString("appkey") }) == 0) {
			db.insert("r_downloaded", null, v);
		}
	}

	public final synchronized void updateProgress(String appId, long downloaded) {
		if (appId == null || !isOpen()) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("downloadedsize", downloaded);
		db.update("r_downloaded", v, "appkey=?", new String[] { appId });
	}

	public final void complete(DownloadTask t) {
		if (t == null) {
			return;
		}
		t.updateTime = System.currentTimeMillis();
		updateTask(t);
	}

	public final synchronized void deleteTask(String appId) {
		if (appId == null || !isOpen()) {
			return;
		}
		db.delete("r_downloaded", "appkey=?", new String[] { appId });
	}

	public final synchronized AppInfoList loadAppInfoList() {
		AppInfoList list = new AppInfoList();
		if (!isOpen()) {
			return list;
		}
		Cursor c = db.query("r_appinfo", null, null, null, null, null, "sortno");
		try {
			while (c.moveToNext()) {
				RecommendItem item = new RecommendItem();
				item.appId = c.getString(c.getColumnIndex("appid"));
				item.isNew = c.getInt(c.getColumnIndex("isnew")) == 1;
				item.fromList = c.getInt(c.getColumnIndex("isshowinlist")) == 1;
				item.appName = c.getString(c.getColumnIndex("name"));
				item.description = c.getString(c.getColumnIndex("desc"));
				item.author = c.getString(c.getColumnIndex("author"));
				item.sortNo = c.getInt(c.getColumnIndex("sortno"));
				item.packageName = c.getString(c.getColumnIndex("pkgname"));
				try {
					item.versionCode = Integer.parseInt(c.getString(c.getColumnIndex("pkgversioncode")));
				} catch (NumberFormatException e) {
					item.versionCode = 0;
				}
				item.iconPath = c.getString(c.getColumnIndex("iconurl"));
				item.downloadPath = c.getString(c.getColumnIndex("downurl"));
				item.size = c.getString(c.getColumnIndex("size"));
				item.language = c.getString(c.getColumnIndex("language"));
				item.createTime = c.getLong(c.getColumnIndex("createtime"));
				item.picturePath = c.getString(c.getColumnIndex("screenshoturl"));
				item.downloadCount = c.getInt(c.getColumnIndex("downnum"));
				item.versionName = c.getString(c.getColumnIndex("pkgversionname"));
				item.updateStatus(context);
				list.add(item);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Inserts the item, or updates the row of the same app. */
	public final synchronized void saveAppItem(RecommendItem item) {
		if (item == null || item.appId == null || !isOpen()) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("appid", item.appId);
		v.put("isbrief", item.fromList ? 1 : 0);
		v.put("isnew", item.isNew ? 1 : 0);
		v.put("isshowinlist", item.fromList ? 1 : 0);
		v.put("name", item.appName);
		v.put("desc", item.description);
		v.put("author", item.author);
		v.put("sortno", item.sortNo);
		v.put("pkgname", item.packageName);
		v.put("pkgversioncode", String.valueOf(item.versionCode));
		v.put("iconurl", item.iconPath);
		v.put("downurl", item.downloadPath);
		v.put("size", item.size);
		v.put("language", item.language);
		v.put("version", item.versionCode);
		v.put("createtime", item.createTime);
		v.put("screenshoturl", item.picturePath);
		v.put("downnum", item.downloadCount);
		v.put("pkgversionname", item.versionName);
		v.put("pkgsize", item.size);
		if (db.update("r_appinfo", v, "appid=?", new String[] { item.appId }) == 0) {
			db.insert("r_appinfo", null, v);
		}
	}

	/** FileInfo.url is the key, path the value and timestamp the expiry time. */
	public final synchronized void saveFileInfo(FileInfo info) {
		if (info == null || info.url == null || !isOpen()) {
			return;
		}
		ContentValues v = new ContentValues();
		v.put("key", info.url);
		v.put("value", info.path);
		v.put("expire", info.timestamp);
		if (db.update("r_appkeyvalue", v, "key=?", new String[] { info.url }) == 0) {
			db.insert("r_appkeyvalue", null, v);
		}
	}

	public final synchronized FileInfo getFileInfo(String key) {
		if (key == null || !isOpen()) {
			return null;
		}
		Cursor c = db.query("r_appkeyvalue", null, "key=?", new String[] { key }, null, null, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			FileInfo info = new FileInfo();
			info.url = key;
			info.path = c.getString(c.getColumnIndex("value"));
			info.timestamp = c.getLong(c.getColumnIndex("expire"));
			return info;
		} finally {
			c.close();
		}
	}
}
