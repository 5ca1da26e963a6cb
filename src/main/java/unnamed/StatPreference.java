/*
 * Stores usage statistics in the "cloudary_stat" shared preferences, as int counters or as JSON
 * arrays of string-field events under numeric or named ids. Record methods build a HashMap, and
 * appendStat appends it to the stored array, keeps the newest entries, commits, and asks
 * StatsUploader to upload that id once the cache is full. Timings take two calls: a start call
 * puts a StatEntry in the in-memory pendingTimings map, and the matching end call stores the event
 * and removes the entry. Getters hand the raw stored text or count to the upload side.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatPreference {
	/**
	 * Value returned by getBlankKey and getBlankId.
	 */
	private static String emptyString = "";
	/**
	 * Open timings keyed by "38", a caller key, or "rpid_bookid"; kept only in memory, unlike the
	 * stored stats, and emptied entry by entry as timings end.
	 */
	private final HashMap	pendingTimings	= new HashMap();
	private Context			context;
	/**
	 * Created lazily, both by getInstance and by the static helpers; its constructor needs
	 * CloudaryApplication's context to exist already.
	 */
	private static StatPreference	instance	= null;

	private StatPreference() {
		this.context = CloudaryApplication.getAppContext();
	}

	/**
	 * Creates the instance on the first call. The static helpers repeat the same null check, so
	 * they work even if getInstance was never called.
	 */
	public static StatPreference getInstance() {
		if (instance == null) {
			instance = new StatPreference();
		}
		return instance;
	}

	/**
	 * Deletes one id or counter from the stats file and leaves every other key in place.
	 */
	public static boolean removeKey(String key) {
		if (instance == null) {
			instance = new StatPreference();
		}
		// Returns false if the commit fails to write.
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);

		Editor editor = sp.edit();
		editor.remove(key);
		return editor.commit();
	}

	// Keeps only the newest maxCacheNum entries and triggers an upload once the cache is full.
	private static boolean appendStat(String statId, HashMap hashmap, int maxCacheNum) {
		// Never null: a missing or unparsable stored value yields a new empty array, and
		// toJsonObject always returns an object, so the null checks below always pass.
		JSONArray array = loadStatArray(statId);
		JSONObject jsonObj = toJsonObject(hashmap);
		if ((array != null) && (jsonObj != null)) {
			array.put(jsonObj);
		}
		// Counted after the append. With 49 stored events plus the new one this is 50: no trim (50
		// is not above 50), but an upload is requested.
		int oldCacheNum = array != null ? array.length() : 0;
		// With 50 stored events the append makes 51, so the oldest is dropped.
		if ((array != null) && (array.length() > maxCacheNum)) {
			int totalNum = array.length();
			int reductNum = maxCacheNum;
			JSONArray reductArray = new JSONArray();
			// Copies the last maxCacheNum entries. With 51 entries and a cap of 50, indices 1
			// through 50 are kept.
			for (int i = totalNum - reductNum; i < totalNum; i++) {
				try {
					reductArray.put((JSONObject) array.get(i));
				} catch (JSONException e) {
					// An entry that cannot be read is left out of the trimmed array.
					e.printStackTrace();
				}
			}
			array = reductArray;
		}
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		if (array != null) {
			editor.putString(statId, array.toString());
		}
		// Committed before the upload request, so the stored array already holds the new event
		// when StatsUploader is asked to send it.
		boolean result = editor.commit();
		if (oldCacheNum >= maxCacheNum) {
			ArrayList idList = new ArrayList();
			idList.add(statId);
			// Requests an upload of this one id only.
			StatsUploader.uploadStats(idList);
		}
		return result;
	}

	/**
	 * A missing counter reads as 0, so the first call stores 1; the result is the commit's
	 * outcome.
	 */
	private static boolean incrementCount(String statId) {
		if (instance == null) {
			instance = new StatPreference();
		}
		int count = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS).getInt(statId, 0) + 1;
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putInt(statId, count);
		return editor.commit();
	}

	/**
	 * Any earlier page view that was started but not ended is replaced, so only the latest start
	 * is timed.
	 */
	public final void startPageView() {
		StatEntry entry = new StatEntry(this);
		entry.startTime = currentTimestamp();
		pendingTimings.put("38", entry);
	}

	public final void endPageView() {
		// setEndTime returns pendingTimings itself, so removing the entry from pendingMap below
		// also clears the open timing.
		HashMap pendingMap = setEndTime("38", currentTimestamp());
		if (pendingMap.containsKey("38")) {
			StatEntry entry = (StatEntry) pendingMap.get("38");
			HashMap dataMap = new HashMap();
			dataMap.put("start_time", entry.startTime);
			dataMap.put("end_time", entry.endTime);
			// Page views go to id "38" with a cap of 50 and are read back by getPageViewStats.
			appendStat("38", dataMap, 50);

			pendingMap.remove("38");
		}
	}

	/**
	 * Sets the end time only when the entry has a start time. Returns the live map, not a copy.
	 */
	private HashMap setEndTime(String key, String endTime) {
		if (pendingTimings.containsKey(key)) {
			StatEntry entry = (StatEntry) pendingTimings.get(key);
			if (!TextUtils.isEmpty(entry.startTime)) {
				entry.endTime = endTime;
			}
		}
		return pendingTimings;
	}

	/**
	 * If the key has the form "rpid_bookid", endTiming later splits it into rpid and bookid
	 * fields.
	 */
	public final void startTiming(String key) {
		StatEntry entry = new StatEntry(this);
		entry.startTime = currentTimestamp();
		pendingTimings.put(key, entry);
	}

	/**
	 * Unlike the page view, the event is stored under "39", not under the key. A key "12_345" adds
	 * rpid "12" and bookid "345"; a key without "_" adds no ids.
	 */
	public final void endTiming(String key) {
		HashMap pendingMap = setEndTime(key, currentTimestamp());
		if (pendingMap.containsKey(key)) {
			StatEntry entry = (StatEntry) pendingMap.get(key);
			HashMap dataMap = new HashMap();
			dataMap.put("start_time", entry.startTime);
			dataMap.put("end_time", entry.endTime);

			dataMap = putIdsFromKey(dataMap, key);
			appendStat("39", dataMap, 50);

			pendingMap.remove(key);
		}
	}

	/**
	 * Stores the flag inverted: success is written as 0, failure as 1.
	 */
	public static void setUploadSuccess(boolean isSucc) {
		int isNotReport = 1;
		if (true == isSucc) {
			isNotReport = 0;
		}
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putInt("upload_success", isNotReport);
		editor.commit();
	}

	/**
	 * Removes every key in the stats file, including counters, the upload flag and the last upload
	 * time, so callers must write those again afterwards.
	 */
	public static void clearAll() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * Returns true only when the stored flag is 0, i.e. the last recorded upload succeeded; a
	 * missing flag defaults to 1 and gives false.
	 */
	public static boolean isUploadPending() {
		boolean result = true;
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		if (sp.getInt("upload_success", 1) != 0) {
			result = false;
		}
		return result;
	}

	/**
	 * Stores the caller's text as given; StatUploadCallback passes whole seconds since the epoch.
	 */
	public static void setLastUploadTime(String lastTime) {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		Editor editor = sp.edit();
		editor.putString("last_upload_time", lastTime);
		editor.commit();
	}

	public static String getLastUploadTime() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		// Empty when never set or after clearAll.
		return sp.getString("last_upload_time", "");
	}

	/**
	 * Returns the stored JSON array text for id "38", or an empty string when nothing is stored;
	 * the other get methods for event ids work the same way.
	 */
	public static String getPageViewStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("38", "");
	}

	public static String getTimingStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("39", "");
	}

	/**
	 * Unparsable stored text is replaced by an empty array, so the next appendStat overwrites it
	 * with just the new event.
	 */
	private static JSONArray loadStatArray(String statId) {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		String statEntries = sp.getString(statId, "");
		JSONArray array;
		if (TextUtils.isEmpty(statEntries)) {
			array = new JSONArray();
		} else {
			try {
				array = new JSONArray(statEntries);
			} catch (JSONException e) {
				e.printStackTrace();
				array = new JSONArray();
			}
		}
		return array;
	}

	/**
	 * Both keys and values are cast to String, so callers must put only strings or null.
	 * org.json's put with a null value removes the key, so null fields are left out of the event.
	 */
	private static JSONObject toJsonObject(HashMap hashmap) {
		JSONObject jsonObj = new JSONObject();
		Iterator iter = hashmap.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			try {
				jsonObj.put(key, val);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return jsonObj;
	}

	/**
	 * putIdsFromKey never returns null, so the null check always passes and every source event
	 * carries occur_ts.
	 */
	public static void recordSource(String source, String rpidBookIdKey) {
		HashMap dataMap = new HashMap();
		dataMap.put("source", source);

		dataMap = putIdsFromKey(dataMap, rpidBookIdKey);
		if (dataMap != null) {
			dataMap.put("occur_ts", currentTimestamp());
		}
		appendStat("42", dataMap, 50);
	}

	/**
	 * Splits on "_" and uses the first two parts: "12_345_6" gives rpid "12" and bookid "345".
	 * Trailing empty parts are dropped by split, so "12_" gives one part and adds nothing; "_345"
	 * gives rpid "" and bookid "345". A null key adds nothing.
	 */
	private static HashMap putIdsFromKey(HashMap dataMap, String rpidBookIdKey) {
		if (rpidBookIdKey != null) {
			String[] plist = rpidBookIdKey.split("_");
			if ((plist != null) && (plist.length >= 2)) {
				dataMap.put("rpid", plist[0]);
				dataMap.put("bookid", plist[1]);
			}
		}
		return dataMap;
	}

	public static String getSourceStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("42", "");
	}

	/**
	 * Same layout as recordSource, with "type" in place of "source", stored under "43".
	 */
	public static void recordType(String type, String rpidBookIdKey) {
		HashMap dataMap = new HashMap();
		dataMap.put("type", type);

		dataMap = putIdsFromKey(dataMap, rpidBookIdKey);
		if (dataMap != null) {
			dataMap.put("occur_ts", currentTimestamp());
		}
		appendStat("43", dataMap, 50);
	}

	public static String getTypeStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("43", "");
	}

	public static String getStats44() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("44", "");
	}

	public static String getStats45() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("45", "");
	}

	/**
	 * The rpid_bookid key is stored whole as "detail", not split into ids.
	 */
	public static void recordResultDetail(String result, String typeId, String rpidBookIdKey, String code) {
		HashMap dataMap = new HashMap();
		dataMap.put("result", result);
		dataMap.put("detail", rpidBookIdKey);
		dataMap.put("type", typeId);
		dataMap.put("code", code);
		dataMap.put("occur_ts", currentTimestamp());
		appendStat("46", dataMap, 50);
	}

	public static String getStats46() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("46", "");
	}

	/**
	 * Same field layout as recordTypeResultDetail, but stored under "47".
	 */
	public static void recordTypeResult(String type, String result, String rpidBookIdKey) {
		HashMap dataMap = new HashMap();
		dataMap.put("type", type);
		dataMap.put("result", result);
		dataMap.put("detail", rpidBookIdKey);
		dataMap.put("occur_ts", currentTimestamp());
		appendStat("47", dataMap, 50);
	}

	public static String getStats47() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("47", "");
	}

	/**
	 * The result argument is stored as "type" and errorCode as "code".
	 */
	public static void recordChapterEvent(String rpid, String bookid, String chapterid, String result, String errorCode,
			String detail) {
		HashMap dataMap = new HashMap();
		dataMap.put("rpid", rpid);
		dataMap.put("bookid", bookid);
		dataMap.put("chapterid", chapterid);
		dataMap.put("type", result);
		dataMap.put("detail", detail);
		dataMap.put("code", errorCode);
		dataMap.put("occur_ts", currentTimestamp());
		appendStat("48", dataMap, 50);
	}

	public static String getStats48() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("48", "");
	}

	public static String getStats59() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("59", "");
	}

	/**
	 * Changes the given map in place and returns it, so callers may ignore the return value.
	 */
	private static HashMap addTimestamp(HashMap dataMap) {
		if (dataMap != null) {
			dataMap.put("occur_ts", currentTimestamp());
		}
		return dataMap;
	}

	/**
	 * Stores errCode as "detail" under "158", with occur_ts added.
	 */
	public static void recordResult(String result, String errCode) {
		HashMap dataMap = new HashMap();
		dataMap.put("result", result);
		dataMap.put("detail", errCode);

		appendStat("158", addTimestamp(dataMap), 50);
	}

	public static String getStats158() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("158", "");
	}

	/**
	 * Each field is added only when its argument is non-empty; the key-name checks always pass,
	 * and price and billingtype are never added because their value is null. Unlike the other
	 * events there is no occur_ts, and the cap is 500, so an upload is requested only once 500
	 * events are stored.
	 */
	public static void recordBrowseRequest(String opId, String rpid, String bookId, String refUrl, String refPos,
			String time, String chapterId, String bookList, String keyword,
			String sortmethod, String position) {
		HashMap dataMap = new HashMap();
		if ((!TextUtils.isEmpty("op_id")) && (!TextUtils.isEmpty(opId))) {
			dataMap.put("op_id", opId);
		}
		if ((!TextUtils.isEmpty("rpid")) && (!TextUtils.isEmpty(rpid))) {
			dataMap.put("rpid", rpid);
		}
		if ((!TextUtils.isEmpty("bookid")) && (!TextUtils.isEmpty(bookId))) {
			dataMap.put("bookid", bookId);
		}
		if ((!TextUtils.isEmpty("referurl")) && (!TextUtils.isEmpty(refUrl))) {
			dataMap.put("referurl", refUrl);
		}
		if ((!TextUtils.isEmpty("referposition")) && (!TextUtils.isEmpty(refPos))) {
			dataMap.put("referposition", refPos);
		}
		if ((!TextUtils.isEmpty("time")) && (!TextUtils.isEmpty(time))) {
			dataMap.put("time", time);
		}
		if ((!TextUtils.isEmpty("chapterid")) && (!TextUtils.isEmpty(chapterId))) {
			dataMap.put("chapterid", chapterId);
		}
		if ((!TextUtils.isEmpty("price")) && (!TextUtils.isEmpty(null))) {
			dataMap.put("price", null);
		}
		if ((!TextUtils.isEmpty("billingtype")) && (!TextUtils.isEmpty(null))) {
			dataMap.put("billingtype", null);
		}
		if ((!TextUtils.isEmpty("booklist")) && (!TextUtils.isEmpty(bookList))) {
			dataMap.put("booklist", bookList);
		}
		if ((!TextUtils.isEmpty("keyword")) && (!TextUtils.isEmpty(keyword))) {
			dataMap.put("keyword", keyword);
		}
		if ((!TextUtils.isEmpty("sortmethod")) && (!TextUtils.isEmpty(sortmethod))) {
			dataMap.put("sortmethod", sortmethod);
		}
		if ((!TextUtils.isEmpty("position")) && (!TextUtils.isEmpty(position))) {
			dataMap.put("position", position);
		}
		appendStat("176", dataMap, 500);
	}

	public static String getBrowseStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("176", "");
	}

	/**
	 * Stored under "177" with occur_ts.
	 */
	public static void recordSdid(String serverSdid, String localSdid, String detail) {
		HashMap dataMap = new HashMap();
		dataMap.put("sdid_server", serverSdid);
		dataMap.put("sdid_local", localSdid);
		dataMap.put("detail", detail);
		appendStat("177", addTimestamp(dataMap), 50);
	}

	public static String getSdidStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("177", "");
	}

	/**
	 * Same layout as recordResult, but stored under "236".
	 */
	public static void recordOutcome(String result, String errCode) {
		HashMap dataMap = new HashMap();
		dataMap.put("result", result);
		dataMap.put("detail", errCode);
		appendStat("236", addTimestamp(dataMap), 50);
	}

	public static String getOutcomeStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("236", "");
	}

	/**
	 * Logs through Logger first, then stores the crash text under "17" with occur_ts.
	 */
	public static void recordCrashLog(String crashLog) {
		Logger.getInstance();
		Logger.info("StatPreference", "onCrashLog");
		HashMap dataMap = new HashMap();
		dataMap.put("crash_log", crashLog);
		appendStat("17", addTimestamp(dataMap), 50);
	}

	public static String getCrashLogStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("17", "");
	}

	/**
	 * Returns the events written by the four-argument endTiming.
	 */
	public static String getBookStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("276", "");
	}

	/**
	 * Null arguments become the text "null" in the key, so both start and end must be called with
	 * the same values to match.
	 */
	public final void startTiming(String rpid, String bookid) {
		StatEntry entry = new StatEntry(this);
		entry.startTime = currentTimestamp();
		String timingKey = rpid + "_" + bookid;
		this.pendingTimings.put(timingKey, entry);
	}

	/**
	 * Builds the same "rpid_bookid" key as the two-argument startTiming; without a matching open
	 * timing nothing is stored.
	 */
	public final void endTiming(String rpid, String bookid, String bookType, String wordcnt) {
		String timingKey = rpid + "_" + bookid;

		HashMap pendingMap = setEndTime(timingKey, currentTimestamp());
		if (pendingMap.containsKey(timingKey)) {
			StatEntry entry = (StatEntry) pendingMap.get(timingKey);
			HashMap dataMap = new HashMap();
			dataMap.put("start_time", entry.startTime);
			dataMap.put("end_time", entry.endTime);

			dataMap = putIdsFromKey(dataMap, rpid);
			dataMap.put("book_type", bookType);
			dataMap.put("word_count", wordcnt);

			// The return value can be ignored because addTimestamp changes dataMap itself.
			addTimestamp(dataMap);
			appendStat("276", dataMap, 50);

			pendingMap.remove(timingKey);
		}
	}

	/**
	 * Stores occurTs under "detail" and loadTime under "result", then adds ids from rpidBook and
	 * occur_ts; id "277".
	 */
	public static void recordChapterRead(String rpidBook, String chapterId, String occurTs, String loadTime) {
		HashMap dataMap = new HashMap();
		dataMap.put("chapterid", chapterId);
		dataMap.put("detail", occurTs);
		dataMap.put("result", loadTime);
		dataMap = putIdsFromKey(dataMap, rpidBook);
		addTimestamp(dataMap);
		appendStat("277", dataMap, 50);
	}

	public static String getChapterReadStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("277", "");
	}

	/**
	 * Like recordChapterRead without the load time, stored under "278".
	 */
	public static void recordChapterDetail(String rpidBook, String chapterId, String occurTs) {
		HashMap dataMap = new HashMap();
		dataMap.put("chapterid", chapterId);
		dataMap.put("detail", occurTs);
		dataMap = putIdsFromKey(dataMap, rpidBook);
		addTimestamp(dataMap);
		appendStat("278", dataMap, 50);
	}

	public static String getChapterDetailStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("278", "");
	}

	/**
	 * The occurTs argument is stored as "format"; id "279".
	 */
	public static void recordFormat(String rpidBook, String occurTs) {
		HashMap dataMap = new HashMap();
		dataMap.put("format", occurTs);
		dataMap = putIdsFromKey(dataMap, rpidBook);
		addTimestamp(dataMap);
		appendStat("279", dataMap, 50);
	}

	public static String getFormatStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("279", "");
	}

	/**
	 * chapterId is stored as "source" and occurTs as "format"; id "280".
	 */
	public static void recordSourceFormat(String rpidBook, String chapterId, String occurTs) {
		HashMap dataMap = new HashMap();
		dataMap.put("source", chapterId);
		dataMap.put("format", occurTs);
		dataMap = putIdsFromKey(dataMap, rpidBook);
		addTimestamp(dataMap);
		appendStat("280", dataMap, 50);
	}

	public static String getSourceFormatStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("280", "");
	}

	/**
	 * occurTs is stored as "source"; id "281".
	 */
	public static void recordChapterSource(String rpidBook, String chapterId, String occurTs) {
		HashMap dataMap = new HashMap();
		dataMap.put("chapterid", chapterId);
		dataMap.put("source", occurTs);
		dataMap = putIdsFromKey(dataMap, rpidBook);
		addTimestamp(dataMap);
		appendStat("281", dataMap, 50);
	}

	public static String getChapterSourceStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("281", "");
	}

	/**
	 * occurTs is stored as "length"; id "282".
	 */
	public static void recordChapterLength(String rpidBook, String chapterId, String occurTs) {
		HashMap dataMap = new HashMap();
		dataMap.put("chapterid", chapterId);
		dataMap.put("length", occurTs);
		dataMap = putIdsFromKey(dataMap, rpidBook);
		addTimestamp(dataMap);
		appendStat("282", dataMap, 50);
	}

	public static String getChapterLengthStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("282", "");
	}

	/**
	 * occurTs is stored as "uri" and loadTime as "detail"; id "283".
	 */
	public static void recordChapterUri(String rpidBook, String chapterId, String occurTs, String loadTime) {
		HashMap dataMap = new HashMap();
		dataMap.put("chapterid", chapterId);
		dataMap.put("uri", occurTs);
		dataMap.put("detail", loadTime);
		dataMap = putIdsFromKey(dataMap, rpidBook);
		addTimestamp(dataMap);
		appendStat("283", dataMap, 50);
	}

	public static String getChapterUriStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("283", "");
	}

	/**
	 * result is stored as "code", the key as "uri" and code as "detail"; id "286".
	 */
	public static void recordCodeUri(String result, String rpidBookIdKey, String code) {
		HashMap dataMap = new HashMap();
		dataMap.put("code", result);
		dataMap.put("uri", rpidBookIdKey);
		dataMap.put("detail", code);
		appendStat("286", addTimestamp(dataMap), 50);
	}

	public static String getCodeUriStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("286", "");
	}

	/**
	 * The key is stored whole as "detail"; id "287".
	 */
	public static void recordTypeResultDetail(String type, String result, String rpidBookIdKey) {
		HashMap dataMap = new HashMap();
		dataMap.put("type", type);
		dataMap.put("result", result);
		dataMap.put("detail", rpidBookIdKey);
		appendStat("287", addTimestamp(dataMap), 50);
	}

	public static String getTypeResultStats() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getString("287", "");
	}

	public static String getBlankKey() {
		return emptyString;
	}
	public static String getBlankId()
	 {
		 return emptyString;
	 }
	/**
	 * Whole seconds since the epoch as decimal text; the division truncates, so 1999 ms gives "1".
	 */
	public static String currentTimestamp() {
		return "" + System.currentTimeMillis() / 1000L;
	}
	/**
	 * Adds one to counter "27", read back by getCount27.
	 */
	public static void incrementCount27() {
		incrementCount("27");
	}
	public static int getCount27() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("27", 0);
	}
	/**
	 * Counters that were never written, or were cleared by clearAll, read as 0.
	 */
	public static int getCount28() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("28", 0);
	}

	public static int getCount29() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("29", 0);
	}

	public static int getCount30() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("30", 0);
	}
	public static void incrementCount31() {
		incrementCount("31");
	}
	public static int getCount31() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("31", 0);
	}

	public static int getCount32() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("32", 0);
	}

	public static int getCount33() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("33", 0);
	}

	public static int getCount34() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("34", 0);
	}

	public static int getCount35() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("35", 0);
	}

	public static void incrementCount115() {
		incrementCount("115");
	}
	public static int getCount115() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("115", 0);
	}

	public static void incrementCount132() {
		incrementCount("132");
	}
	public static int getCount132() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("132", 0);
	}

	public static void incrementCount140() {
		incrementCount("140");
	}

	public static int getCount140() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("140", 0);
	}

	public static void incrementCount141() {
		incrementCount("141");
	}
	public static int getCount141() {
		if (instance == null) {
			instance = new StatPreference();
		}
		SharedPreferences sp = instance.context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		return sp.getInt("141", 0);
	}

	/** Reader opened (any book). */
	public static void countReaderOpen() {
		// Counter "28", read back by getCount28.
		incrementCount("28");
	}

	/** Reader opened on an online book. */
	public static void countOnlineRead() {
		incrementCount("29");
	}

	/** Reader opened on a local (imported) book. */
	public static void countLocalBookOpen() {
		incrementCount("30");
	}

	/**
	 * Uses this instance's context directly. A missing counter reads as 0, so the first call
	 * stores -1.
	 */
	public final void decreaseCount33() {
		SharedPreferences sp = context.getSharedPreferences("cloudary_stat", Context.MODE_MULTI_PROCESS);
		sp.edit().putInt("33", sp.getInt("33", 0) - 1).commit();
	}

	/** One entry per pick in the order page's drop-down menu. */
	public final void recordMenuClick(String label, String rpidBookIdKey) {
		HashMap dataMap = new HashMap();
		dataMap.put("menu", label);
		dataMap = putIdsFromKey(dataMap, rpidBookIdKey);
		dataMap.put("occur_ts", currentTimestamp());
		// Stored under the named key "menu_click" in the same file, so the 50-entry cap, the
		// upload trigger and clearAll apply to it as to the numeric ids.
		appendStat("menu_click", dataMap, 50);
	}

}
