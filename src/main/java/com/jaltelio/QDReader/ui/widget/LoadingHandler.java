package com.jaltelio.QDReader.ui.widget;

import android.os.Handler;
import android.os.Looper;

/** The main-thread handler a LoadingView posts its word rotation to. */
class LoadingHandler extends Handler {
	private final LoadingView view;

	LoadingHandler(LoadingView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}
}
