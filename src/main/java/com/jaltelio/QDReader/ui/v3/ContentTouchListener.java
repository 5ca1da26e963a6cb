package com.jaltelio.QDReader.ui.v3;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.R;

/** Touching the text closes the emoji panel, since the keyboard comes up. */
class ContentTouchListener implements View.OnTouchListener {
	private final BookForumCommentPublish activity;

	ContentTouchListener(BookForumCommentPublish activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		BookForumCommentPublish.getEmojiGrid(activity).setVisibility(View.GONE);
		BookForumCommentPublish.getFaceButton(activity).setImageResource(R.drawable.v5_big_smilingface);
		BookForumCommentPublish.getFaceButton(activity).setTag(R.drawable.v5_big_smilingface);
		return false;
	}
}
