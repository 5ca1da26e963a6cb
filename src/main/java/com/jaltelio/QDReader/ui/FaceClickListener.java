package com.jaltelio.QDReader.ui;

import android.view.View;

import com.quararex.cloudary.R;

/**
 * The face button of a comment form switches between the keyboard and the emoji panel: the
 * panel shows with the keyboard hidden, or goes and the keyboard comes back.
 */
class FaceClickListener implements View.OnClickListener {
	private final BaseActivity host;

	FaceClickListener(BaseActivity host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		if (host instanceof InteractionSendCommentActivity) {
			InteractionSendCommentActivity activity = (InteractionSendCommentActivity) host;
			View grid = InteractionSendCommentActivity.getEmojiGridView(activity);
			if (grid.getVisibility() == View.VISIBLE) {
				InteractionSendCommentActivity.hideEmojiGrid(activity);
			} else {
				InteractionSendCommentActivity.getInputMethodManager(activity).hideSoftInputFromWindow(
						InteractionSendCommentActivity.getCommentEdit(activity).getWindowToken(), 0);
				grid.setVisibility(View.VISIBLE);
				InteractionSendCommentActivity.getFaceButton(activity).setImageResource(R.drawable.v5_biaoqing_open1);
				InteractionSendCommentActivity.getFaceButton(activity).setTag(Integer.valueOf(R.drawable.v5_biaoqing_open1));
			}
		} else if (host instanceof InteractionBarSendPinglunActivity) {
			InteractionBarSendPinglunActivity activity = (InteractionBarSendPinglunActivity) host;
			View emoji = InteractionBarSendPinglunActivity.getEmojiView(activity);
			if (emoji.getVisibility() == View.VISIBLE) {
				emoji.setVisibility(View.GONE);
				InteractionBarSendPinglunActivity.getFaceButton(activity).setImageResource(R.drawable.v5_big_smilingface);
				InteractionBarSendPinglunActivity.getFaceButton(activity).setTag(Integer.valueOf(R.drawable.v5_big_smilingface));
				InteractionBarSendPinglunActivity.getPinglunEdit(activity).requestFocus();
				InteractionBarSendPinglunActivity.getInputMethodManager(activity).showSoftInput(
						InteractionBarSendPinglunActivity.getPinglunEdit(activity), 0);
			} else {
				InteractionBarSendPinglunActivity.getInputMethodManager(activity).hideSoftInputFromWindow(
						InteractionBarSendPinglunActivity.getPinglunEdit(activity).getWindowToken(), 0);
				emoji.setVisibility(View.VISIBLE);
				InteractionBarSendPinglunActivity.getFaceButton(activity).setImageResource(R.drawable.v5_biaoqing_open1);
				InteractionBarSendPinglunActivity.getFaceButton(activity).setTag(Integer.valueOf(R.drawable.v5_biaoqing_open1));
			}
		}
	}
}
