package com.jaltelio.QDReader.AppConfig2;

import android.graphics.drawable.Drawable;

/** Answer of ImageLoader.loadDrawable once the image has been fetched. */
public interface ImageCallback {
	void imageLoaded(Drawable drawable, String imageUrl);
}
