package com.jaltelio.QDReader.ui.v3;

import android.widget.SeekBar;

import com.quararex.cloudary.R;

/** Shows the size the bar stands at (progress 0 is size 12). */
class FontSizeSeekListener implements SeekBar.OnSeekBarChangeListener {
	private final ReadStyleActivity activity;

	FontSizeSeekListener(ReadStyleActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		activity.dialogFontSizeText.setText(ReadStyleActivity.resourceString(activity, R.string.ziti_daxiao_maohao) + (progress + 12));
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
