package com.jaltelio.QDReader.ui.GroupActivity;

import android.os.Handler;
import android.os.Looper;

/** The shelf's handler on the main thread; the guides and tips are posted through it. */
class UiHandler extends Handler {
	private final BooksViewActivity activity;

	UiHandler(BooksViewActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
