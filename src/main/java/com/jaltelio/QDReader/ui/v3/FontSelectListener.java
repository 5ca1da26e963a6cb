package com.jaltelio.QDReader.ui.v3;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;

import java.io.File;

/** Keeps the chosen font file; position 0 is the system font (an empty path). */
class FontSelectListener implements DialogInterface.OnClickListener {
	private final ReadStyleActivity activity;
	private final File[] fonts;

	FontSelectListener(ReadStyleActivity activity, File[] fonts) {
		this.activity = activity;
		this.fonts = fonts;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SettingsStore.putString("SettingFont", which == 0 ? "" : fonts[which - 1].getAbsolutePath());
		dialog.dismiss();
	}
}
