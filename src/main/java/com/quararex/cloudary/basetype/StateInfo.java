/*
 * Reads an OA user's state string from the first content object of a reply; parseState returns a
 * StateInfo even when there is no content, leaving state null.
 */
package com.quararex.cloudary.basetype;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OA用户状态信息
 */
public final class StateInfo extends BaseResponse implements Serializable {

	/**
	 * 用户状态
	 */
	public String state;

	/**
	 * 解析用户状态信息
	 * 
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public static BaseResponse parseState(JSONObject json) throws JSONException {
		JSONObject content = getContent(json);
		StateInfo stateInfo = new StateInfo();
		if (content != null) {
			// getString throws JSONException when the content has no state key.
			stateInfo.state = content.getString("state");
		}

		return stateInfo;
	}
}
