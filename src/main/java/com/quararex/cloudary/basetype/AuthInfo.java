/*
 * Builds the login result (certificate, token, sdid, pt, OA ids, expiry and coupon flag) from the
 * first content object of a server reply; parseAuth returns null when the reply has no content, so
 * callers must check the result before use.
 */
package com.quararex.cloudary.basetype;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AuthInfo extends BaseResponse {

	/**
	 * 证书
	 */
	public String certificate;

	/**
	 * SDID
	 */
	public String sdid;

	/**
	 * 平台类型
	 */
	public String pt;

	/**
	 * Token
	 */
	public String token;

	/**
	 * 有效期
	 */
	public long expire;

	/**
	 * oatoken
	 */
	public String oaToken;

	/**
	 * oa用户ID
	 */
	public String oaUserId;

	/**
	 * couponFlag
	 */
	public int couponFlag;

	public static AuthInfo parseAuth(JSONObject json) throws JSONException {
		JSONObject content = getContent(json);
		AuthInfo authInfo = null;
		if (content != null) {
			authInfo = new AuthInfo();
			authInfo.certificate = content.optString("certificate");
			// optString gives "" for a missing key, and a JSON null reads back as the text "null";
			// only that text is turned into null here, so an absent key leaves an empty string.
			if (authInfo.certificate == null
					|| "null".equals(authInfo.certificate)) {
				authInfo.certificate = null;
			}
			authInfo.token = content.optString("token");
			if (authInfo.token == null || "null".equals(authInfo.token)) {
				authInfo.token = null;
			}
			// optInt gives 0 when the key is missing, and the value is never wider than an int
			// even though expire is a long.
			authInfo.expire = content.optInt("expire");
			authInfo.sdid = content.optString("sdid");
			if (authInfo.sdid == null || "null".equals(authInfo.sdid)) {
				authInfo.sdid = null;
			}
			authInfo.pt = content.optString("pt");
			if (authInfo.pt == null || "null".equals(authInfo.pt)) {
				authInfo.pt = null;
			}
			authInfo.oaUserId = content.optString("oauserid");
			if (authInfo.oaUserId == null || "null".equals(authInfo.oaUserId)) {
				authInfo.oaUserId = null;
			}

			// The extension array holds name/value objects; each entry named couponFlag sets
			// couponFlag to 1 for value "1" and to 0 for anything else, and a later duplicate
			// overwrites an earlier one.
			JSONArray array = content.optJSONArray("extension");
			if (array != null) {
				JSONObject obj = null;
				int len = array.length();
				for (int i = 0; i < len; ++i) {
					// Each entry must be a JSON object: the cast throws ClassCastException for any
					// other value.
					obj = (JSONObject) array.get(i);
					if (obj != null && "couponFlag".equals(obj.optString("name"))) {
						authInfo.couponFlag = 
							("1".equals(obj.optString("value"))) ? 1 : 0;
					}
				}
			}
			authInfo.oaToken = content.optString("oatoken");
		}

		return authInfo;
	}

}
