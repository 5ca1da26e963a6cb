package com.jaltelio.QDReader.AppConfig.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

import com.jaltelio.QDReader.core.image.BitmapDecoder;

/** Bitmaps of the program's own drawables (null when memory runs out). */
public class BitmapUtil {
	public static Bitmap decodeResource(Resources res, int id) {
		return BitmapDecoder.decodeResource(res, id);
	}
}
