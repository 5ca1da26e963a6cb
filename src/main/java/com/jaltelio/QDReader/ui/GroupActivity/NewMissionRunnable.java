package com.jaltelio.QDReader.ui.GroupActivity;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows the stored new-mission tip over the shelf; a tap on it hides it and opens the login.
 */
class NewMissionRunnable implements Runnable {
	private final BooksViewActivity activity;
	private final String tip;

	NewMissionRunnable(BooksViewActivity activity, String tip) {
		this.activity = activity;
		this.tip = tip;
	}

	@Override
	public void run() {
		if (activity.isFinishing()) {
			return;
		}
		if (activity.guideView == null) {
			TextView view = new TextView(activity);
			view.setBackgroundColor(0xcc000000);
			view.setTextColor(0xffffffff);
			view.setGravity(Gravity.CENTER);
			view.setPadding(20, 20, 20, 20);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setVisibility(View.GONE);
					activity.goToLogin();
				}
			});
			activity.addContentView(view, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
			activity.guideView = view;
		}
		((TextView) activity.guideView).setText(tip);
		activity.guideView.setVisibility(View.VISIBLE);
	}
}
