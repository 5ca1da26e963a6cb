package com.jaltelio.QDReader.AppConfig;

import android.graphics.Bitmap;

public class BitmapHelper {
	/** One image load: loading is true while it runs; onLoaded() gets the bitmap, or null when it failed. */
	public static class ImageRequest {
		public boolean loading;

		public void onLoaded(Bitmap bitmap) {
		}
	}
}
