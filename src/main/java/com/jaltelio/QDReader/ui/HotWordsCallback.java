package com.jaltelio.QDReader.ui;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/** Answer of the hot words request ({"Data": [{"Name": "word"}, ...]}): the words are shown. */
class HotWordsCallback implements ResponseListener {
	private final QuickLunch lunch;

	HotWordsCallback(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void execute(Object response) {
		JSONArray data = ((JSONObject) response).optJSONArray("Data");
		if (data == null || data.length() == 0) {
			return;
		}
		String[] words = new String[data.length()];
		for (int i = 0; i < words.length; i++) {
			words[i] = data.optJSONObject(i).optString("Name");
		}
		lunch.hotWords = words;
		lunch.hotWordStart = 0;
		QuickLunch.getHandler(lunch).sendEmptyMessage(1);
	}
}
