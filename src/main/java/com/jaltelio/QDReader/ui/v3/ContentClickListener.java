package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/** A tap on the text closes the emoji panel and brings the keyboard up. */
class ContentClickListener implements View.OnClickListener {
	private final BookForumCommentPublish activity;

	ContentClickListener(BookForumCommentPublish activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		BookForumCommentPublish.getEmojiGrid(activity).setVisibility(View.GONE);
		BookForumCommentPublish.getFaceButton(activity).setImageResource(R.drawable.v5_big_smilingface);
		BookForumCommentPublish.getFaceButton(activity).setTag(R.drawable.v5_big_smilingface);
		BookForumCommentPublish.getInputMethodManager(activity).showSoftInput(activity.contentEdit, 0);
	}
}
