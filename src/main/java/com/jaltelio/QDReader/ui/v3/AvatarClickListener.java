package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

/** The poster's picture opens the poster's page. */
class AvatarClickListener implements View.OnClickListener {
	private final WeiboDetailsActivity activity;

	AvatarClickListener(WeiboDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.weiboJson == null) {
			return;
		}
		Intent intent = new Intent(activity, FansHomeActivity.class);
		intent.putExtra("weiboUserId", activity.weiboJson.optString("UserId"));
		activity.startActivity(intent);
	}
}
