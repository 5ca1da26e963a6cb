package com.jaltelio.QDReader.ui.loader;

import android.app.Activity;

/** Holds the screen that shows the shelf's recommendations while it lives; release() lets it go. */
public class RecommendLoader {
	private Activity activity;
	private Object listener;

	public RecommendLoader(Activity activity, Object listener) {
		this.activity = activity;
		this.listener = listener;
	}

	public void release() {
		activity = null;
		listener = null;
	}
}
