package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/** The rows of the display screen open their dialogs; the back button closes the screen. */
class ScreenDisplayClickListener implements View.OnClickListener {
	private final ScreenDisplayActivity activity;

	ScreenDisplayClickListener(ScreenDisplayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.turn_style) {
			activity.showDialog(activity.pageFlipId);
		} else if (id == R.id.brightness_set) {
			ScreenDisplayActivity.showBrightnessDialog(activity);
		} else if (id == R.id.shut_down) {
			activity.showDialog(activity.wakeLockId);
		} else if (id == R.id.btnBack) {
			activity.finish();
		}
	}
}
