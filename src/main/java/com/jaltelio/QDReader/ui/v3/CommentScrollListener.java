package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.jaltelio.QDReader.message.ScrollListener;

/**
 * The post's reply list: a finger on the list puts the keyboard away, and pulling it down loads
 * the replies again.
 */
class CommentScrollListener implements ScrollListener {
	private final WeiboDetailsActivity activity;

	CommentScrollListener(WeiboDetailsActivity activity) {
		this.activity = activity;
	}

	public void onTouchDown() {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			activity.inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void onRefreshBegin() {
		if (activity.weiboId != 0) {
			activity.requestCommentAction(activity.weiboId, 3);
		}
	}
}
