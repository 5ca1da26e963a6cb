package com.jaltelio.QDReader.ui.widget;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.quararex.cloudary.R;

/**
 * Runs the loading animation of a LoadingView and, every few seconds while the view is attached,
 * shows another famous phrase.
 */
class LoadingRunnable implements Runnable {
	private static final long WORD_INTERVAL = 3000;
	private final LoadingView view;
	private boolean started;

	LoadingRunnable(LoadingView view) {
		this.view = view;
	}

	@Override
	public void run() {
		if (!started) {
			started = true;
			View image = view.findViewById(R.id.loadingImageView);
			Drawable background = image == null ? null : image.getBackground();
			if (background instanceof AnimationDrawable) {
				((AnimationDrawable) background).start();
			}
		} else {
			if (!view.isAttachedToWindow()) {
				return;
			}
			view.showFamousWord();
		}
		view.postDelayed(this, WORD_INTERVAL);
	}
}
