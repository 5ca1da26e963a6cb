package com.jaltelio.QDReader.ui.menu;

import android.widget.SeekBar;
import android.widget.TextView;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.quararex.cloudary.R;

import java.text.DecimalFormat;

/** The book's progress bar (tenths of a percent): shows the share while dragging, opens it on release. */
class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final QDReaderMenu menu;

	ProgressSeekBarListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			((TextView) menu.findViewById(R.id.txvProgressValue)).setText(new DecimalFormat("#0.0").format(progress / 10f) + "%");
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		((TextReadActivity) menu.getContext()).readContentView.goToPercent(seekBar.getProgress() / (float) seekBar.getMax());
	}
}
