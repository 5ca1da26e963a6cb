package com.jaltelio.QDReader.ui.view;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.jaltelio.QDReader.AppConfig2.ImageCallback;

/** Puts a fetched ad image into the AdView's flipper page that waits for its address. */
class AdImageCallback implements ImageCallback {
	private final AdView view;

	AdImageCallback(AdView view) {
		this.view = view;
	}

	@Override
	public void imageLoaded(Drawable drawable, String imageUrl) {
		if (view.flipper == null || drawable == null) {
			return;
		}
		View page = view.flipper.findViewWithTag(imageUrl);
		if (page instanceof ImageView) {
			((ImageView) page).setImageDrawable(drawable);
		}
	}
}
