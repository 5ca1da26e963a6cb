package com.jaltelio.QDReader.sync;

import android.content.Context;
import android.os.Handler;

import com.jaltelio.QDReader.AppConfig.BookStore;
import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.core.network.HttpClientHolder;
import com.jaltelio.QDReader.model.ShelfBookItem;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseApplication;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Cloud sync of the signed-in user's reading progress: the server's records
 * ({"Data":[{"BookId","ChapterId","LastReadTime"}]} from cloudProgressUrl) update the local ones
 * that are older. The callback is told when a sync has finished.
 */
public class SyncHelper {
	/** Told when a sync has finished. */
	public interface Callback {
		void onSyncFinished(boolean success);
	}

	private static SyncHelper instance;
	private final Context context;
	private Callback callback;
	public boolean enabled;

	private SyncHelper(Context context) {
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	/** The one helper; with syncNow a sync starts at once when it is enabled. */
	public static synchronized SyncHelper getInstance(Context context, boolean syncNow) {
		if (instance == null) {
			instance = new SyncHelper(context);
		}
		if (syncNow && instance.enabled) {
			instance.syncProgress();
		}
		return instance;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
		if (enabled) {
			syncProgress();
		}
	}

	/** Fetches the server's reading progress and keeps the newer records. */
	public void syncProgress() {
		if (!HttpClientHolder.isLoggedIn(context)) {
			finished(false);
			return;
		}
		NetworkRequest.requestAsync(UrlConstants.cloudProgressUrl, new ResponseListener() {
			@Override
			public void execute(Object response) {
				JSONArray data = ((JSONObject) response).optJSONArray("Data");
				long userId = BaseApplication.getInstance().getQDUserId();
				for (int i = 0; data != null && i < data.length(); i++) {
					JSONObject o = data.optJSONObject(i);
					ShelfBookItem item = o == null ? null : BookStore.getRecordByBookId(o.optInt("BookId"), userId);
					if (item != null && o.optLong("LastReadTime") > item.lastReadTime) {
						item.chapterId = o.optInt("ChapterId");
						item.lastReadTime = o.optLong("LastReadTime");
						BookStore.saveRecord(item);
					}
				}
				finished(true);
			}

			@Override
			public void onError(String message) {
				finished(false);
			}
		}, true);
	}

	private void finished(boolean success) {
		if (callback != null) {
			callback.onSyncFinished(success);
		}
	}

	/**
	 * Syncs the unit bags bought with the balance; the handler gets message 0 when the server has answered, with the
	 * server's unit offers (its Data array) as the message's object.
	 */
	public static void sync(Context context, int balance, final Handler handler) {
		NetworkRequest.requestAsync(UrlConstants.buyBagUrl, new ResponseListener() {
			@Override
			public void execute(Object response) {
				handler.obtainMessage(0, ((JSONObject) response).optJSONArray("Data")).sendToTarget();
			}

			@Override
			public void onError(String message) {
				handler.sendEmptyMessage(0);
			}
		}, true);
	}
}
