package com.jaltelio.QDReader.ui.menu;

import android.content.DialogInterface;

import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.v3.TextReadActivity;

/**
 * A screen-lock choice of read_wakelock_array_jian, kept as SettingWakeLock: the system's, 2, 5 or
 * 10 minutes, or always on ("0", "2", "5", "10", "1"; the menu maps them back the same way).
 */
class WakeLockItemListener implements DialogInterface.OnClickListener {
	private static final String[] VALUES = { "0", "2", "5", "10", "1" };

	private final QDReaderMenu menu;
	private final String[] names;

	WakeLockItemListener(QDReaderMenu menu, String[] names) {
		this.menu = menu;
		this.names = names;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which >= 0 && which < VALUES.length) {
			SettingsStore.putString("SettingWakeLock", VALUES[which]);
			((TextReadActivity) menu.getContext()).readContentView.refreshView();
		}
		dialog.dismiss();
	}
}
