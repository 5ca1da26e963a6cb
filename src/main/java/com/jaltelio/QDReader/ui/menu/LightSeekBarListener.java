package com.jaltelio.QDReader.ui.menu;

import android.widget.CheckBox;
import android.widget.SeekBar;

import com.jaltelio.QDReader.ui.v3.TextReadActivity;
import com.jaltelio.QDReader.ui.v3.view.ReadContentView;
import com.jaltelio.QDReader.util.ReaderSettingsHelper;
import com.quararex.cloudary.R;

/** The brightness bar (0 to 9): the user's own brightness 1 to 10, which turns the system's off. */
class LightSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	private final QDReaderMenu menu;

	LightSeekBarListener(QDReaderMenu menu) {
		this.menu = menu;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (!fromUser) {
			return;
		}
		TextReadActivity activity = (TextReadActivity) menu.getContext();
		ReadContentView view = activity.readContentView;
		view.getBrightnessController().setBrightness(activity, progress + 1);
		CheckBox system = (CheckBox) menu.findViewById(R.id.cbxSystem);
		if (system.isChecked()) {
			// The box's listener keeps the choice and applies the brightness just set.
			system.setChecked(false);
		} else {
			ReaderSettingsHelper.applyBrightness(activity.getWindow());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
