/*
 * Reads an authorization list: each object in the item array of the reply's first content object
 * becomes an AuthItemInfo with a name, a key and start and end times.
 */
package com.quararex.cloudary.basetype;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AuthItemInfo extends BaseResponse {

	/**
	 * 授权名称
	 */
	public String authName;

	/**
	 * 授权标识
	 */
	public String authKey;

	/**
	 * 授权开始时间
	 */
	public long startTime;

	/**
	 * 授权终止时间
	 */
	public long endTime;

	/**
	 * 解析授权列表
	 * 
	 * @param jsonObject
	 * @return
	 */
	public static ArrayList<AuthItemInfo> parseAuthList(JSONObject jsonObject) {
		// A null argument gives null; any other argument gives a list, which is empty when there
		// is no content or no item array.
		ArrayList<AuthItemInfo> authList = null;
		if (jsonObject != null) {
			JSONObject content = getContent(jsonObject);
			authList = new ArrayList<AuthItemInfo>();
			// Reads the "item" array of the content; a missing one yields an empty list.
			JSONArray items = content == null ? null : content.optJSONArray("item");
			final int count = items == null ? 0 : items.length();
			for (int i = 0; i < count; i++) {
				// optJSONObject yields null for an entry that is not an object, and such entries
				// are skipped rather than added as null.
				JSONObject jsonObj = items.optJSONObject(i);
				AuthItemInfo authItem = null;
				if (jsonObj == null) {
					;
				} else {
					authItem = new AuthItemInfo();
					authItem.authName = jsonObj.optString("authName");
					authItem.authKey = jsonObj.optString("authKey");
					// Missing times default to 0.
					authItem.startTime = jsonObj.optLong("startTime");
					authItem.endTime = jsonObj.optLong("endTime");
				}
				if (authItem != null) {
					authList.add(authItem);
				}
			}
		}

		return authList;
	}

}
