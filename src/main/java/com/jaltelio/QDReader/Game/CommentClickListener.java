package com.jaltelio.QDReader.Game;

import android.view.View;

/**
 * "Comment" on the detail screen opens (or closes) the box to write a comment in.
 */
class CommentClickListener implements View.OnClickListener {
	private final GameDetailViewManage manage;

	CommentClickListener(GameDetailViewManage manage) {
		this.manage = manage;
	}

	@Override
	public void onClick(View v) {
		GameDetailViewManage.showCommentPopup(manage, v);
	}
}
