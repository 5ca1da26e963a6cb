package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltelio.QDReader.common.UrlConstants;
import com.jaltelio.QDReader.core.NetworkRequest;
import com.jaltelio.QDReader.network.ResponseListener;
import com.jaltelio.QDReader.ui.BaseActivity;
import com.quararex.cloudary.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Likes the post. Signed-out users are sent to sign in; a post already liked is not liked again.
 * On success the count goes up by one and the icon shows the liked state.
 */
class PraiseClickListener implements View.OnClickListener {
	private final WeiboDetailsActivity activity;
	private final int weiboId;
	private final TextView countView;
	private final JSONObject detailJson;

	PraiseClickListener(WeiboDetailsActivity activity, int weiboId, TextView countView, JSONObject detailJson) {
		this.activity = activity;
		this.weiboId = weiboId;
		this.countView = countView;
		this.detailJson = detailJson;
	}

	@Override
	public void onClick(final View v) {
		if (!BaseActivity.isLoggedIn()) {
			activity.login();
			return;
		}
		final JSONObject info = detailJson.optJSONObject("TwitterInfo");
		if (info == null || info.optInt("IsPraise") != 0) {
			return;
		}
		v.setClickable(false);
		String url = String.format(UrlConstants.weiboOperationUrl) + "?Id=" + weiboId;
		NetworkRequest.requestAsync(url, new ResponseListener() {
			@Override
			public void execute(Object response) {
				v.setClickable(true);
				if (((JSONObject) response).optInt("Result", -1) != 0) {
					onError(((JSONObject) response).optString("Message"));
					return;
				}
				try {
					info.put("IsPraise", 1);
					info.put("PraiseCount", info.optInt("PraiseCount") + 1);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				countView.setText(String.valueOf(info.optInt("PraiseCount")));
				((ImageView) v).setImageResource(R.drawable.v5_icon_booklist_vote);
				v.setTag(R.drawable.v5_icon_booklist_vote);
			}

			@Override
			public void onError(String message) {
				v.setClickable(true);
				Toast.makeText(activity, R.string.jiazai_shibai_jianchawangluo, Toast.LENGTH_SHORT).show();
			}
		}, (Object) null);
	}
}
