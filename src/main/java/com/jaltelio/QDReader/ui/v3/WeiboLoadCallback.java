package com.jaltelio.QDReader.ui.v3;

import android.widget.Toast;

import com.jaltelio.QDReader.network.ResponseListener;
import com.quararex.cloudary.R;

import org.json.JSONArray;
import org.json.JSONObject;

/** A page of the user's posts has come and is added to the list. */
class WeiboLoadCallback implements ResponseListener {
	private final FansHomeActivity activity;

	WeiboLoadCallback(FansHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void execute(Object response) {
		JSONObject json = (JSONObject) response;
		if (json.optInt("Result", -1) != 0) {
			onError(json.optString("Message"));
			return;
		}
		JSONArray page = json.optJSONArray("Data");
		activity.weiboArray = page != null ? page : new JSONArray();
		activity.appendWeiboItems();
	}

	@Override
	public void onError(String message) {
		activity.footerNameView.setText(R.string.dianji_jiazai_more);
		Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
	}
}
