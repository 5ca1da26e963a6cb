package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.jaltelio.QDReader.core.SettingsStore;
import com.quararex.cloudary.R;

class FontSizeConfirmListener implements DialogInterface.OnClickListener {
	private final ReadStyleActivity activity;
	private final SeekBar bar;

	FontSizeConfirmListener(ReadStyleActivity activity, SeekBar bar) {
		this.activity = activity;
		this.bar = bar;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int size = bar.getProgress() + 12;
		SettingsStore.putString("SettingFontSize", String.valueOf(size));
		activity.fontSizeText.setText(size + ReadStyleActivity.resourceString(activity, R.string.hao_zi));
		dialog.dismiss();
	}
}
