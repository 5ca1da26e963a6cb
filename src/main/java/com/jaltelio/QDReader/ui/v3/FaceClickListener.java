package com.jaltelio.QDReader.ui.v3;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.quararex.cloudary.R;

/**
 * The face button swaps the keyboard for the emoji panel and back; its tag tells which icon it
 * shows (the smiling face while the keyboard is up).
 */
class FaceClickListener implements View.OnClickListener {
	private final BookForumCommentPublish activity;

	FaceClickListener(BookForumCommentPublish activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ImageView face = BookForumCommentPublish.getFaceButton(activity);
		GridView grid = BookForumCommentPublish.getEmojiGrid(activity);
		if (Integer.valueOf(R.drawable.v5_big_smilingface).equals(face.getTag())) {
			BookForumCommentPublish.getInputMethodManager(activity)
					.hideSoftInputFromWindow(activity.contentEdit.getWindowToken(), 0);
			grid.setVisibility(View.VISIBLE);
			face.setImageResource(R.drawable.v5_big_keyboard_v3b);
			face.setTag(R.drawable.v5_big_keyboard_v3b);
		} else {
			grid.setVisibility(View.GONE);
			face.setImageResource(R.drawable.v5_big_smilingface);
			face.setTag(R.drawable.v5_big_smilingface);
			BookForumCommentPublish.getInputMethodManager(activity).showSoftInput(activity.contentEdit, 0);
		}
	}
}
