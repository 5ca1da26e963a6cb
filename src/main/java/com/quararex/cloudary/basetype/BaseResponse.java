/*
 * Base of the reply parsers: getContent returns the first object of a reply's content array and,
 * as a side effect, stores the reply's server time in the app preferences.
 */
package com.quararex.cloudary.basetype;

import com.quararex.cloudary.CloudaryApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppPrefs;

public abstract class BaseResponse {

	/**
	 * 获取接口返回的数据对象
	 * 
	 * @param json
	 * @return
	 */
	protected static JSONObject getContent(JSONObject json) {
		JSONObject content = null;
		if (json != null) {
			JSONArray array = json.optJSONArray("content");
			if (array != null && array.length() > 0) {
				try {
					content = array.getJSONObject(0);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// 取服务器时间
			JSONObject stat = json.optJSONObject("stat");
			// Every non-null reply updates the stored time, to 0 when stat or systime is absent,
			// even when the content array is empty.
			long systime = stat != null ? stat.optLong("systime") : 0;
			CloudaryApplication.getAppContext();
			AppPrefs.getInstance().setLastTime(systime);
		}

		return content;
	}
}
