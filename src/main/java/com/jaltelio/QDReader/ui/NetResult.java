package com.jaltelio.QDReader.ui;

import org.json.JSONObject;

/** The outcome of a request: whether the server took it, else its code and message. */
class NetResult {
	public boolean isSucceed;
	public int errorCode;
	public String errorMessage = "";
	public JSONObject json;

	NetResult(JSONObject json, int httpCode) {
		this.json = json;
		if (json == null) {
			errorCode = httpCode;
			errorMessage = "网络异常";
		} else {
			errorCode = json.optInt("Result", -1);
			isSucceed = errorCode == 0;
			errorMessage = json.optString("Message");
		}
	}
}
