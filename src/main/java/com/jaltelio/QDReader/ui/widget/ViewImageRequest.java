package com.jaltelio.QDReader.ui.widget;

import android.graphics.Bitmap;

import com.jaltelio.QDReader.AppConfig.BitmapHelper.ImageRequest;

/** An image load for a QDImageView: the loaded bitmap is shown in the view. */
class ViewImageRequest extends ImageRequest {
	final QDImageView view;

	ViewImageRequest(QDImageView view) {
		this.view = view;
	}

	public void onLoaded(Bitmap bitmap) {
		loading = false;
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		}
	}
}
