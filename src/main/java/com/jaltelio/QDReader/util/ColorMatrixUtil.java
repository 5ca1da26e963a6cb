package com.jaltelio.QDReader.util;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

/** Colour filters: scaling the red, green and blue of a picture (below 1 darkens it). */
public class ColorMatrixUtil {
	public static ColorMatrixColorFilter createColorFilter(float scale) {
		ColorMatrix matrix = new ColorMatrix();
		matrix.setScale(scale, scale, scale, 1f);
		return new ColorMatrixColorFilter(matrix);
	}
}
