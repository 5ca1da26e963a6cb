package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.quararex.cloudary.CloudaryApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * Uploads what StatPreference collected (prefs "cloudary_stat": one JSON array or counter per
 * stat id) to the stats host, RSA-encrypted, once a day or when a category is full.
 */
public final class StatsUploader {
	public static final String tag = "StatsUploader";
	private static final long UPLOAD_INTERVAL_SECONDS = 24L * 60 * 60;

	private StatsUploader() {
	}

	private static SharedPreferences prefs() {
		return CloudaryApplication.getAppContext().getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
	}

	/** Allowed when the last upload failed or was more than a day ago. */
	public static boolean isUploadAllowed() {
		if (!StatPreference.isUploadPending()) {
			return true;
		}
		String last = StatPreference.getLastUploadTime();
		try {
			long lastTime = Long.parseLong(last);
			long now = Long.parseLong(StatPreference.currentTimestamp());
			return now - lastTime >= UPLOAD_INTERVAL_SECONDS;
		} catch (NumberFormatException e) {
			return true;
		}
	}

	/** Starts the daily upload of everything when it is due. */
	public static void uploadIfNeeded() {
		if (isUploadAllowed()) {
			uploadDefaultStats();
		}
	}

	/** Uploads everything collected now. */
	public static void uploadDefaultStats() {
		StatUploadTask task = new StatUploadTask();
		task.setListener(new StatUploadCallback());
		task.executeParallel();
	}

	/** Uploads the given stat ids only; they are removed once sent. */
	public static void uploadStats(ArrayList statIds) {
		StatSendTask task = new StatSendTask(statIds);
		task.setListener(new ForwardingTaskCallback());
		task.executeParallel();
	}

	private static void put(JSONObject out, String key, Object value) {
		try {
			if (value instanceof String) {
				String text = (String) value;
				if (text.startsWith("[")) {
					out.put(key, new JSONArray(text));
				}
			} else if (value instanceof Integer || value instanceof Long) {
				out.put(key, value);
			}
		} catch (JSONException e) {
			// a value that is no JSON array is left out
		}
	}

	/** {"stat id": [entries] or count, ...} of the given ids; null when none holds data. */
	public static String buildPayload(ArrayList statIds) {
		if (statIds == null) {
			return null;
		}
		Map<String, ?> all = prefs().getAll();
		JSONObject out = new JSONObject();
		for (Object id : statIds) {
			put(out, (String) id, all.get(id));
		}
		return out.length() == 0 ? null : out.toString();
	}

	/**
	 * Every stat id with data, without the upload bookkeeping; null when nothing is there,
	 * unless forced.
	 */
	public static String buildFullPayload(boolean forceSend, boolean cacheOnly) {
		JSONObject out = new JSONObject();
		for (Map.Entry<String, ?> e : prefs().getAll().entrySet()) {
			String key = e.getKey();
			if ("upload_success".equals(key) || "last_upload_time".equals(key)) {
				continue;
			}
			put(out, key, e.getValue());
		}
		if (out.length() == 0 && !forceSend) {
			return null;
		}
		return out.toString();
	}

	public static String encryptRsa(String json) {
		if (json == null) {
			return null;
		}
		return RsaEncryptor.encrypt(json);
	}
}
