package com.jaltelio.QDReader.ui;

import android.os.Handler;
import android.os.Looper;

/** The rankings' handler on the main thread; the drawer and tab updates are posted through it. */
class PaiHangHandler extends Handler {
	private final BookStore_PaiHang_Activity activity;

	PaiHangHandler(BookStore_PaiHang_Activity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}
}
