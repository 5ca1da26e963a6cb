/*
 * Parses one push message from JSON text. The numeric type picks a PushType by ordinal; config
 * messages have extend parsed as a key/value array into a PushConfig, and other types keep extend
 * as raw text. A parse failure is logged and keeps the fields set so far, while a type that can't
 * be mapped ends as NONE. getRpidBookId derives a book id from the extend text of update messages.
 */
package com.quararex.cloudary.push;

import android.text.TextUtils;

import com.quararex.cloudary.util.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage {
	private static final String TAG = PushMessage.class.getSimpleName();
	public static String ENABLE_DATA_COLLECTION_KEY = "enable_data_collection";
	
	private int type;
	private PushType pushType;
	private String title;
	private String content;
	private String extend;
	private String startTime;
	private String endTime;
	private String sdid;
	private String json;
	private PushConfig config;
	
	public PushMessage(String text) {
		// These defaults stay when the text is null or empty, and every string field is then null.
		type = 0;
		pushType = PushType.NONE;
		json = text;
		JSONArray entries;
		if(!TextUtils.isEmpty(text)) {
			try {
				JSONObject msgObject = new JSONObject(text);
				type = msgObject.optInt("type");
				title = msgObject.optString("title");
				content = msgObject.optString("content");
				startTime = msgObject.optString("start_time");
				endTime = msgObject.optString("end_time");
				sdid = msgObject.optString("sdid");
				// A type outside 0..8 throws ArrayIndexOutOfBoundsException, which the generic
				// catch handles by resetting pushType to NONE.
				pushType = PushType.values()[type];
				if(pushType == PushType.CONFIG) {
					config = new PushConfig();
					
					Logger.getInstance();
					Logger.error(TAG, "Extend:" + msgObject.optString("extend"));
					// An absent extend comes back as an empty string, which fails to parse as an
					// array and leaves config with enabled false.
					entries = new JSONArray(msgObject.optString("extend"));
					
					Logger.getInstance();
					Logger.error(TAG, "Config:" + entries.toString());
					for(int i = 0; i< entries.length();i++) {
						// A non-object element makes entry null; the resulting exception lands in
						// the generic catch and resets pushType to NONE.
						JSONObject entry = entries.optJSONObject(i);
						String key = entry.optString("key");
						String value = entry.optString("value");
						// Only this key is read; any value other than on turns collection off, and
						// a later duplicate entry overrides an earlier one.
						if(key.equals(ENABLE_DATA_COLLECTION_KEY)) {
							if(value.equals("on")) {
								config.enabled = true;
								
								Logger.getInstance();
								Logger.error(TAG, "Config:on");
							} else {
								config.enabled = false;
								
								Logger.getInstance();
								Logger.error(TAG, "Config:off");
							}
						}
					}
				} else {
					extend = msgObject.optString("extend");
				}
			} catch (JSONException e) {
				Logger.getInstance();
				Logger.error(TAG, "illegle json," + e.getMessage());
			} catch (Exception e) {
				Logger.getInstance();
				Logger.error(TAG, "illegle pushType" + e.getMessage());
				pushType = PushType.NONE;
			}
		}
	}
	
	public final String getTitle() {
		return title;
	}

	public final String getContent() {
		return content;
	}
	
	public final String getExtend() {
		return extend;
	}
	
	public final PushType getPushType() {
		return pushType;
	}
	
	public final String getSdid() {
		return sdid;
	}
	
	public final PushConfig getConfig() {
		return config;
	}
	
	private static String parseRpidBookId(String extend) {
		String bookId = "";
		try {
			Logger.getInstance();
			Logger.error(TAG, "extend:" + extend);
			// Extend is split on '|' and its first two parts are joined with '_', so "12|34|x"
			// gives "12_34"; fewer than two parts, or a null extend, leaves the empty string.
			String[] strArray = extend.split("\\|");
			bookId = strArray[0] + "_" + strArray[1];
		} catch (Exception ex) {
			Logger.getInstance();
			Logger.error(TAG, "parse rpidbooid failed:" + ex.getMessage());
		}
		Logger.getInstance();
		Logger.error(TAG, "rpid_bookid:" + bookId);
		return bookId;
	}
	
	public static String getRpidBookId(PushMessage msg) {
		String bookId = "";
		// Only UPDATE messages yield a book id; other types and a null message give an empty
		// string.
		if(msg != null && msg.pushType == PushType.UPDATE) {
			bookId = parseRpidBookId(msg.extend);
		}
		Logger.getInstance();
		Logger.error(TAG, "rpid_bookid:" + bookId);
		return bookId;
	}
	
	public String toString() {
		StringBuffer text = new StringBuffer();
		text.append("type:").append(type).append(", title:").append(title).append(", content:").append(content).append(", extend:")
				.append(extend);
		return text.toString();
	}
	
	public final boolean isUpdateShelf() {
		return pushType == PushType.UPDATE_SHELF;
	}
}
