package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A page of the fans or follow list arrives ({"Result":0,"Data":[..]}): the first page replaces the
 * list, later pages add to it; a short page means there is no more (pageState 1).
 */
class PageResponseListener implements ResponseListener {
	private final MaybeInterestedInActivity activity;

	PageResponseListener(MaybeInterestedInActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		done();
		JSONArray data = response instanceof JSONObject ? ((JSONObject) response).optJSONArray("Data") : null;
		if (data == null) {
			activity.footerNameText.setText(R.string.v3_load_more);
			return;
		}
		activity.recommendArray = data;
		activity.parseRecommendList(activity.pageIndex == 1);
		activity.refreshList();
		activity.pageState = data.length() < 20 ? 1 : 0;
		activity.footerNameText.setText(activity.pageState == 1 ? R.string.v3_no_more : R.string.v3_load_more);
	}

	private void done() {
		activity.isLoadingMore = false;
		activity.listView.stopRefresh();
		activity.loadingLayout.setVisibility(View.GONE);
		if (MaybeInterestedInActivity.getLoadingDialog(activity).isShowing()) {
			MaybeInterestedInActivity.getLoadingDialog(activity).dismiss();
		}
	}

	@Override
	public void onError(String message) {
		done();
		activity.footerNameText.setText(R.string.v3_load_more);
	}
}
