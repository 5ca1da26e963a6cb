/*
 * recordStat increments a per-hour counter in the "recommend_stat_prefs" SharedPreferences file.
 * sendStat and sendStatus queue a ReportTask carrying a key/value bundle on TaskQueue. Each method
 * does nothing while RecommendManager has no context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.quararex.recommend.task.ReportTask;

public final class RecommendStats {
	/**
	 * Serialises the read-then-write of a counter, so two threads in this process cannot read the
	 * same count and lose an increment.
	 */
	static final Object lock = new Object();

	public static void recordStat(String key) {
		incrementStat(key, null);
	}

	public static void recordStat(String key, String detail) {
		incrementStat(key, detail);
	}

	// counts events per hour in shared preferences, keyed by "yyyy-MM-dd-HH|key"
	private static void incrementStat(String key, String detail) {
		Context context = RecommendManager.getInstance().getContext();
		if ((context == null) || (key == null) || (key.length() == 0)) {
			return;
		}

		// When RecommendManager is initialized, "h" is appended after the key, so those counts are
		// kept apart from the others. For key "k" and detail "d", the stored key is
		// "yyyy-MM-dd-HH|kh-d" with the current hour filled in.
		boolean hourly = RecommendManager.getInstance().initialized;
		String statKey = new SimpleDateFormat("yyyy-MM-dd-HH")
				.format(new Date()) + "|" + key;

		if (hourly) {
			statKey = statKey + "h";
		}

		if ((detail != null) && (detail.length() > 0)) {
			statKey = statKey + "-" + detail;
		}

		synchronized (lock) {
			SharedPreferences prefs = context.getSharedPreferences(
					"recommend_stat_prefs", 0);
			int count = prefs.getInt(statKey, 0);
			prefs.edit().putInt(statKey, count + 1).commit();
		}
	}

	public static void sendStat(String key, String detail) {
		Context context = RecommendManager.getInstance().getContext();
		if (context != null) {
			TaskQueue.submit(new ReportTask(context),
					RequestParams.buildKeyValueBundle(key, detail), false);
		}
	}

	public static void sendStatus(String status) {
		Context context = RecommendManager.getInstance().getContext();
		if (context != null) {
			TaskQueue.submit(new ReportTask(context),
					RequestParams.buildKeyValueBundle("status", status),
					false);
		}
	}
}
