package com.jaltelio.QDReader.ui.helper;

import android.content.Context;
import android.widget.Toast;

import com.jaltelio.QDReader.core.SettingsStore;
import com.quararex.cloudary.R;

/** The reading menu's switch for update notices ("SettingBookUpdateNotice"), told to the reader. */
public class BookNoticeHelper {
	private final Context context;

	public BookNoticeHelper(Context context) {
		this.context = context;
	}

	public void toggleNotice() {
		boolean on = !"1".equals(SettingsStore.getString("SettingBookUpdateNotice", "1"));
		SettingsStore.putString("SettingBookUpdateNotice", on ? "1" : "0");
		Toast.makeText(context, on ? R.string.book_notice_on : R.string.book_notice_off, Toast.LENGTH_SHORT).show();
	}
}
