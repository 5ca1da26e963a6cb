package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fast books arrive: either {"Data":{"Header","Gallery":[..],"Books":[..]}} or a plain list of
 * books, whose first three then make the gallery.
 */
class DataCallback implements ResponseListener {
	private final FastBookActivity activity;

	DataCallback(FastBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		activity.loadingView.setVisibility(View.GONE);
		if (!(response instanceof JSONObject)) {
			return;
		}
		JSONObject json = (JSONObject) response;
		JSONObject data = json.optJSONObject("Data");
		if (data != null) {
			activity.headerInfo = data.optJSONObject("Header");
			activity.galleryArray = data.optJSONArray("Gallery");
			activity.recommendArray = data.optJSONArray("Books");
		} else {
			JSONArray books = json.optJSONArray("Data");
			if (books == null) {
				return;
			}
			activity.recommendArray = books;
			JSONArray gallery = new JSONArray();
			for (int i = 0; i < books.length() && i < 3; i++) {
				gallery.put(books.opt(i));
			}
			activity.galleryArray = gallery;
		}
		if (activity.recommendArray != null) {
			activity.handler.sendEmptyMessage(GalleryHandler.MSG_LOADED);
		}
	}

	@Override
	public void onError(String message) {
		activity.loadingView.setVisibility(View.GONE);
		activity.listView.stopRefresh();
	}
}
