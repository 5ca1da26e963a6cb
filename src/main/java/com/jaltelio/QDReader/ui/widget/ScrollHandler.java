package com.jaltelio.QDReader.ui.widget;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler of an InteractionScrollView. */
class ScrollHandler extends Handler {
	private final InteractionScrollView view;

	ScrollHandler(InteractionScrollView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}
}
