package com.jaltelio.QDReader.core.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/** Creates bitmaps, answering null instead of failing when memory runs out. */
public class BitmapCreator {
	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		return BitmapDecoder.create(width, height, config);
	}

	/** The part width x height of the source from its top left, transformed by the matrix. */
	public static Bitmap createTransformedBitmap(Bitmap source, int width, int height, Matrix matrix) {
		try {
			return Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
