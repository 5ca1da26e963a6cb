package com.jaltelio.QDReader.ui;

import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.R;

/** A touch on the text field brings the keyboard back in place of the emoji panel. */
class EditTouchListener implements View.OnTouchListener {
	private final InteractionBarSendPinglunActivity activity;

	EditTouchListener(InteractionBarSendPinglunActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& InteractionBarSendPinglunActivity.getEmojiView(activity).getVisibility() == View.VISIBLE) {
			InteractionBarSendPinglunActivity.getEmojiView(activity).setVisibility(View.GONE);
			InteractionBarSendPinglunActivity.getFaceButton(activity).setImageResource(R.drawable.v5_big_smilingface);
			InteractionBarSendPinglunActivity.getFaceButton(activity).setTag(Integer.valueOf(R.drawable.v5_big_smilingface));
		}
		return false;
	}
}
