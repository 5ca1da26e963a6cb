package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.http.QDHttpCallback;

import org.json.JSONObject;

/** The tipping props offered now (Data.GetDashangOptionsObj): the four slots show them. */
class PrivilegeCallback implements QDHttpCallback {
	private final DaShangActivity activity;

	PrivilegeCallback(DaShangActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		if (response instanceof JSONObject && ((JSONObject) response).optInt("Result", -1) == 0) {
			activity.parseDaojuOptions((JSONObject) response);
		}
	}
}
