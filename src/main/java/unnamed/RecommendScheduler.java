package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.quararex.recommend.task.AppListTask;
import com.quararex.recommend.task.AppNameListTask;
import com.quararex.recommend.task.GetNotifyInfoTask;
import com.quararex.recommend.task.ReportTask;
import com.quararex.recommend.task.TaskScheduler;

import org.json.JSONObject;

import java.util.Map;

/**
 * Drives the recommend module: starts queued downloads (every 400 ms), resumes downloads that
 * waited for Wi-Fi, and runs the server jobs (app list, package names, action log, app info,
 * notification) no more often than their intervals allow.
 */
public final class RecommendScheduler {
	private static final long DAY = 24L * 60 * 60 * 1000;
	private static final long SIX_HOURS = 6L * 60 * 60 * 1000;
	private static RecommendScheduler instance = null;

	TaskScheduler taskManager = TaskScheduler.getInstance();
	Handler handler = new Handler(Looper.getMainLooper());
	Runnable checkRunnable = new RefreshHolderRunnable(this);
	private final Runnable readyStateUpdater = new ReadyStateUpdater(this);
	private boolean started = false;

	private RecommendScheduler() {
	}

	public static synchronized RecommendScheduler getInstance() {
		if (instance == null) {
			instance = new RecommendScheduler();
		}
		return instance;
	}

	/** Binds the manager to the application and starts the download check. */
	public final void start(Context context) {
		if (context == null) {
			return;
		}
		RecommendManager.getInstance().init(context.getApplicationContext());
		RecommendManager.getInstance().loadRecommendList();
		if (!started) {
			started = true;
			handler.post(checkRunnable);
		}
	}

	/** The same start, from the notification service. */
	public final void startService(Context context) {
		start(context);
	}

	/** Moves downloads that wait for Wi-Fi back to the queue a little later. */
	public final void scheduleSlowCheck() {
		handler.removeCallbacks(readyStateUpdater);
		handler.postDelayed(readyStateUpdater, 30000L);
	}

	private static boolean isDue(Context context, String key, long interval) {
		long last = RecommendPrefs.getTimestamp(context, key);
		return System.currentTimeMillis() - last > interval;
	}

	public static void forceQueryAppList(Context context, ResultCallback callback) {
		if (context == null) {
			return;
		}
		TaskQueue.submit(new AppListTask(context.getApplicationContext(), callback),
				RequestParams.buildVersionBundle(context), false);
	}

	public static void queryAppList(Context context, ResultCallback callback) {
		if (context != null && isDue(context, "l_time_getapplist", DAY)) {
			forceQueryAppList(context, callback);
		}
	}

	public static void queryAppNameList(Context context, ResultCallback callback) {
		if (context != null && isDue(context, "l_time_getappname", DAY)) {
			TaskQueue.submit(new AppNameListTask(context.getApplicationContext(), callback),
					RequestParams.buildCommonBundle(), false);
		}
	}

	/** Sends the hourly counters RecommendStats kept, then starts counting afresh. */
	public static void uploadActionLog(Context context, ResultCallback callback) {
		if (context == null || !isDue(context, "l_time_uploadactionlog", DAY)) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences("recommend_stat_prefs", Context.MODE_PRIVATE);
		JSONObject log = new JSONObject();
		for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
			if (e.getValue() instanceof Integer && e.getKey().indexOf('|') > 0) {
				try {
					log.put(e.getKey(), e.getValue());
				} catch (org.json.JSONException ex) {
				}
			}
		}
		RecommendPrefs.saveTimestamp(context, "l_time_uploadactionlog");
		if (log.length() == 0) {
			return;
		}
		SharedPreferences.Editor editor = prefs.edit();
		for (java.util.Iterator<String> it = log.keys(); it.hasNext();) {
			editor.remove(it.next());
		}
		editor.commit();
		Bundle params = RequestParams.buildKeyValueBundle("actionlog", log.toString());
		TaskQueue.submit(new ReportTask(context.getApplicationContext()), params, false);
	}

	/** Sends the host's version and the listed apps that are installed. */
	public static void uploadAppInfo(Context context, ResultCallback callback) {
		if (context != null && isDue(context, "l_time_uploadappinfo", DAY)) {
			RecommendPrefs.saveTimestamp(context, "l_time_uploadappinfo");
			TaskQueue.submit(new ReportTask(context.getApplicationContext()),
					RequestParams.buildVersionBundle(context), false);
		}
	}

	public static void queryNotifyInfo(Context context, ResultCallback callback) {
		if (context != null && isDue(context, "l_time_notifyad", SIX_HOURS)) {
			TaskQueue.submit(new GetNotifyInfoTask(context.getApplicationContext(), callback),
					RequestParams.buildCommonBundle(), false);
		}
	}

	/** Keeps the item's install state in the store, where the list and the page read it. */
	public static void reportAppStatus(RecommendItem item) {
		if (item == null) {
			return;
		}
		Context context = RecommendManager.getInstance().getContext();
		if (context != null) {
			item.updateStatus(context);
		}
		saveApp(item);
	}

	public static void saveApp(RecommendItem item) {
		LocalStore store = RecommendManager.getInstance().getDbHelper();
		if (store != null && item != null) {
			store.saveAppItem(item);
		}
	}

	/** Takes a fresh app list from the server's JSON; false when it cannot be read. */
	public static boolean updateAppCache(Context context, String json) {
		if (context == null || json == null || json.length() == 0) {
			return false;
		}
		JSONObject obj;
		try {
			obj = new JSONObject(json);
		} catch (Exception e) {
			return false;
		}
		AppInfoList list = AppListTask.parseAppListResponse(obj, context);
		if (list.size() == 0) {
			return false;
		}
		RecommendManager.getInstance().setRecommendList(list);
		PrefsUtils.put(context, "recommend_html5_prefs", "s_list_data", json);
		RecommendPrefs.saveTimestamp(context, "l_time_getapplist");
		return true;
	}

	/**
	 * 3 not installed, 4 installed and current, 2 older version installed; a finished download of
	 * the package turns 3 into 1 and 2 into 0.
	 */
	public static int getInstallState(Context context, String packageName, int versionCode) {
		int installed = ApkInstaller.getVersionCode(context, packageName);
		int state = installed < 0 ? 3 : (installed < versionCode ? 2 : 4);
		TaskList tasks = RecommendManager.getInstance().appInfoMap;
		for (int i = 0; tasks != null && i < tasks.size(); i++) {
			DownloadTask t = tasks.get(i);
			if (t != null && t.status == 1 && packageName != null && packageName.equals(t.packageName)) {
				if (state == 3) {
					state = 1;
				} else if (state == 2) {
					state = 0;
				}
				break;
			}
		}
		return state;
	}
}
