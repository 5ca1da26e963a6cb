/*
 * Copies a square area of bg centred on (x, y) into a circular clip of a pic-sized bitmap, then
 * draws pic over it.
 */
package com.quararex.cloudary.bookreader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Region;
import android.util.Log;

public final class CircleBitmapUtil {

	private static Bitmap drawCircleClip(Bitmap bg, Bitmap dest, int x, int y, Bitmap pic) {

		if (bg == null) {
			Log.e("BookReader", "failed getViewBitmap(" + bg + ")", new RuntimeException());
			return null;
		}

		if (bg == null) {
			return null;
		}

		System.out.println("pic.getWidth() / 2" + pic.getWidth());
		// length is half of pic's width and serves as the circle radius; e.g. width 200 and x =
		// 300 take source columns 200 to 400, scaled to pic's size.
		int length = pic.getWidth() / 2;

		// A supplied dest is drawn into as is.
		if (dest == null) {
			dest = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
		}

		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Canvas c = new Canvas(dest);
		c.save();

	    Path path = new Path();
	    path.addCircle(length, length, length, Path.Direction.CCW);
	    c.clipPath(path, Region.Op.REPLACE);

		
		c.drawBitmap(bg, new Rect(x - length, y - length, x + length, y + length),
				new Rect(0, 0, pic.getWidth(), pic.getHeight()), paint);

		c.drawBitmap(pic, 0, 0, paint);
		
		c.restore();

		if (dest == null) {
			Log.d("Bitmap", "Bitmap is empty");
		} 

		return dest;
	}

	/**
	 * After an OutOfMemoryError, garbage collection is requested and the draw is tried once more;
	 * a second error propagates.
	 */
	public static Bitmap clipCircle(Bitmap bg, Bitmap dest, int x, int y, Bitmap pic) {
		try {
			return drawCircleClip(bg, dest, x, y, pic);
		} catch (OutOfMemoryError e) {
			System.gc();
			System.gc();
			return drawCircleClip(bg, dest, x, y, pic);
		}
	}
	
}
