package com.jaltelio.QDReader.ui;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Answer of the recommendation request ({"GroupRecommend_Cover": [books]}): the gallery is built
 * and the reading records are bound again. Without an answer the screen shows what it has.
 */
class RecommendCallback implements ResponseListener {
	private final QuickLunch lunch;

	RecommendCallback(QuickLunch lunch) {
		this.lunch = lunch;
	}

	@Override
	public void execute(Object response) {
		JSONArray array = ((JSONObject) response).optJSONArray("GroupRecommend_Cover");
		if (array == null || array.length() == 0) {
			onError(null);
			return;
		}
		lunch.recommendArray = array;
		QuickLunch.buildGallery(lunch);
		QuickLunch.getHandler(lunch).sendEmptyMessage(0);
	}

	@Override
	public void onError(String message) {
		lunch.loadingDialog.dismiss();
		lunch.quicklunchData.setVisibility(View.VISIBLE);
		lunch.showToast(QuickLunch.getLoadFailedText(lunch));
	}
}
