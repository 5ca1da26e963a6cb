package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

/**
 * The user page's header: the follow button follows (or unfollows) the user, the intro opens the
 * author's introduction.
 */
class HeaderClickListener implements View.OnClickListener {
	private final FansHomeActivity activity;

	HeaderClickListener(FansHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (v == activity.addActionView) {
			// 1 follows, 0 stops following.
			FansHomeActivity.followAuthor(activity, activity.isFollow == 0 ? 1 : 0);
		} else if (v == activity.authorIntroLayout) {
			Intent intent = new Intent(activity, AuthorIntroductionActivity.class);
			intent.putExtra("AuthorName", activity.nickName);
			intent.putExtra("AuthorDesc", activity.authorDesc);
			activity.startActivity(intent);
		}
	}
}
