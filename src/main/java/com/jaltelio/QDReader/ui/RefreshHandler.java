package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** The quick launcher's handler: message 0 binds the reading records again, 1 shows the next hot words. */
class RefreshHandler extends Handler {
	private final QuickLunch lunch;

	RefreshHandler(QuickLunch lunch) {
		super(Looper.getMainLooper());
		this.lunch = lunch;
	}

	@Override
	public void handleMessage(Message msg) {
		if (lunch.isFinishing()) {
			return;
		}
		if (msg.what == 0) {
			QuickLunch.bindRecords(lunch);
		} else if (msg.what == 1) {
			lunch.refreshHotWords();
		}
	}
}
