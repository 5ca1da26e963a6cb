package com.jaltelio.QDReader.ui.v3;

import android.view.View;

import com.quararex.cloudary.R;

/** The rows of the style screen open their dialogs; the back button closes the screen. */
class SettingClickListener implements View.OnClickListener {
	private final ReadStyleActivity activity;

	SettingClickListener(ReadStyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.font_size) {
			ReadStyleActivity.openFontSizeDialog(activity);
		} else if (id == R.id.bg) {
			activity.showDialog(activity.modeTwo);
		} else if (id == R.id.bg_color) {
			ReadStyleActivity.showColorDialog(activity, false);
		} else if (id == R.id.font_color) {
			ReadStyleActivity.showColorDialog(activity, true);
		} else if (id == R.id.font_set) {
			activity.showFontChooser();
		} else if (id == R.id.line_spacing) {
			activity.showDialog(activity.modeZero);
		} else if (id == R.id.font_padding) {
			activity.showDialog(activity.modeThree);
		} else if (id == R.id.btnBack) {
			activity.finish();
		}
	}
}
