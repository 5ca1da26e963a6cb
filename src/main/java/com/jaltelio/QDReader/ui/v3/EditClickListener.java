package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

/** On the user's own page the edit bar opens the post editor. */
class EditClickListener implements View.OnClickListener {
	private final FansHomeActivity activity;

	EditClickListener(FansHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, SendWeiboActivity.class);
		intent.putExtra("source", "FansHome");
		activity.startActivityForResult(intent, 124);
	}
}
