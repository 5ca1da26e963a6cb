package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

/** Opens the user's page, where the user's tickets and reviews are posted. */
class ShupingClickListener implements View.OnClickListener {
	private final MyReadHistoryActivity activity;

	ShupingClickListener(MyReadHistoryActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, FansHomeActivity.class);
		intent.putExtra("weiboUserId", activity.weiboUserId);
		activity.startActivity(intent);
	}
}
