package com.jaltelio.QDReader.core.network;

import org.json.JSONObject;

/** One HTTP answer: the status, the body text and the body as JSON when it parses. */
public class ResponseHolder {
	public int statusCode;
	public String result;
	public Exception error;

	public ResponseHolder(int statusCode, String result, Exception error) {
		this.statusCode = statusCode;
		this.result = result;
		this.error = error;
	}

	public boolean isSuccess() {
		return error == null && statusCode == 200;
	}

	public JSONObject getJson() {
		if (result == null) {
			return null;
		}
		try {
			return new JSONObject(result);
		} catch (Exception e) {
			return null;
		}
	}
}
