package com.jaltelio.QDReader.ui.widget;

import android.graphics.Bitmap;

import com.jaltelio.QDReader.AppConfig.BitmapHelper.ImageRequest;

/**
 * An image load for the QDImageView of one row or page: index is that row's position; the loaded
 * bitmap is shown in the view.
 */
class IndexedImageTask extends ImageRequest {
	final QDImageView view;
	final int index;

	IndexedImageTask(QDImageView view, int index) {
		this.view = view;
		this.index = index;
	}

	public void onLoaded(Bitmap bitmap) {
		loading = false;
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
