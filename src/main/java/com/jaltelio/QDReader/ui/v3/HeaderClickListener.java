package com.jaltelio.QDReader.ui.v3;

import android.content.Intent;
import android.view.View;

import com.jaltelio.QDReader.ui.BookStoreSearchActivity;

/**
 * The user page's header: the follow button follows (or unfollows) the user, the intro opens the
 * author's introduction, the achievements, fans and follows open their pages, and the works the
 * search for the author's books.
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
		} else if (v == activity.chengJiuView) {
			Intent intent = new Intent(activity, MyReadHistoryActivity.class);
			intent.putExtra("AuthorName", activity.nickName);
			intent.putExtra("weiboUserId", activity.weiboUserId);
			activity.startActivity(intent);
		} else if (v == activity.fansCountView || v == activity.actionCountView) {
			Intent intent = new Intent(activity, MaybeInterestedInActivity.class);
			intent.putExtra("type", v == activity.fansCountView ? "fans" : "action");
			intent.putExtra("AuthorName", activity.nickName);
			intent.putExtra("userId", activity.weiboUserId);
			activity.startActivity(intent);
		} else if (v == activity.authorWorksLayout) {
			Intent intent = new Intent(activity, BookStoreSearchActivity.class);
			intent.putExtra("KeyWord", activity.nickName);
			activity.startActivity(intent);
		}
	}
}
