package com.jaltelio.QDReader.util;

/** Bitmap helpers of the user screens. */
public class BitmapHelper {
	/** Decodes image files (see core.image.BitmapDecoder). */
	public static class BitmapDecoder extends com.jaltelio.QDReader.core.image.BitmapDecoder {
	}
}
