package com.jaltelio.QDReader.ui;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.widget.QDPopupWindow;

/** Shows the daily-task hint above its tab for a few seconds, once the tab bar is laid out. */
class TaskGuideRunnable implements Runnable {
	private final MainGroupActivity activity;
	private final String text;
	private final View anchor;

	TaskGuideRunnable(MainGroupActivity activity, String text, View anchor) {
		this.activity = activity;
		this.text = text;
		this.anchor = anchor;
	}

	@Override
	public void run() {
		if (activity.isFinishing() || anchor.getWindowToken() == null) {
			return;
		}
		TextView hint = new TextView(activity);
		hint.setText(text);
		hint.setTextColor(0xFFFFFFFF);
		hint.setBackgroundColor(0xCC000000);
		hint.setPadding(12, 8, 12, 8);
		final QDPopupWindow popup = new QDPopupWindow(hint, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		activity.popupWindow = popup;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		popup.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, location[0], location[1] - anchor.getHeight());
		anchor.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (popup.isShowing()) {
					popup.dismiss();
				}
			}
		}, 3000L);
	}
}
