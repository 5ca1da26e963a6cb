package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONObject;

/** Answer of the signed-in user's recent reading ({"Data": [books]}): kept, and the records are bound again. */
class RecentCallback implements ResponseListener {
	private final QuickLunch lunch;

	RecentCallback(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void execute(Object response) {
		lunch.recentArray = ((JSONObject) response).optJSONArray("Data");
		QuickLunch.getHandler(lunch).sendEmptyMessage(0);
	}
}
