package com.jaltelio.QDReader.ui.menu;

import android.graphics.drawable.AnimationDrawable;

import com.jaltelio.QDReader.core.RequestCallback;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The server's reading progress of the user's books (Data: BookId, ChapterId, LastReadTime): the
 * entries of the open book go to the cloud list. State 0 shows them, 1 says there are none, 2 that
 * the request failed.
 */
class CloudProgressCallback implements RequestCallback {
	private final QDReaderMenu menu;

	CloudProgressCallback(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		JSONArray data = json.optJSONArray("Data");
		if (json.optInt("Result", -1) != 0 || data == null) {
			onError(json.optString("Message"));
			return;
		}
		int bookId = ((TextReadActivity) menu.getContext()).bookItem.qdBookId;
		JSONArray mine = new JSONArray();
		for (int i = 0; i < data.length(); i++) {
			JSONObject item = data.optJSONObject(i);
			if (item != null && item.optInt("BookId") == bookId) {
				mine.put(item);
			}
		}
		menu.cloudState = 0;
		menu.setCloudData(mine);
		done();
	}

	@Override
	public void onError(String message) {
		menu.cloudState = 2;
		done();
	}

	private void done() {
		((AnimationDrawable) menu.findViewById(R.id.loadingImageView).getBackground()).stop();
		QDReaderMenu.updateCloudMode(menu);
	}
}
