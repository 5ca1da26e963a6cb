package com.jaltelio.QDReader.core.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.InputStream;

/** Decodes and creates bitmaps, answering null instead of failing when memory or data runs out. */
public class BitmapDecoder {
	public static Bitmap decode(String path) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decode(InputStream in) {
		try {
			return BitmapFactory.decodeStream(in);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decode(byte[] data, int offset) {
		try {
			return BitmapFactory.decodeByteArray(data, offset, data.length - offset);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap create(int width, int height, Bitmap.Config config) {
		try {
			return Bitmap.createBitmap(width, height, config);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
		return create(width, height, config);
	}

	public static Bitmap scaleBitmap(Bitmap src, int width, int height, boolean filter) {
		try {
			return Bitmap.createScaledBitmap(src, width, height, filter);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}

	public static Bitmap decodeResource(android.content.res.Resources res, int id) {
		try {
			return BitmapFactory.decodeResource(res, id);
		} catch (OutOfMemoryError e) {
			return null;
		}
	}
}
