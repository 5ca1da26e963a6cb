package com.quararex.cloudary.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.quararex.cloudary.CloudaryApplication;

import java.util.ArrayList;

/**
 * Page bitmaps that the readers reuse between pages (the text reader's front and back page, the
 * EPUB reader's full and scroll pages), and small bitmap helpers.
 */
public final class BitmapUtils {

    public static final ArrayList cachedDrawables = new ArrayList();

    /** The text reader's page bitmaps, cleared when the reader closes. */
    public static final ArrayList bitmapCache = cachedDrawables;

    public static final ArrayList fullPageDrawables = new ArrayList();

    public static final ArrayList scrollPageDrawables = new ArrayList();

    /** The EPUB reader's page bitmaps, cleared when the reader closes. */
    public static final PageCache cache = new PageCache();

    public static final class PageCache {
        public void clear() {
            fullPageDrawables.clear();
            scrollPageDrawables.clear();
        }
    }

    public static void addDrawable(Drawable drawable) {
        cachedDrawables.add(drawable);
    }

    public static void addFullPageDrawable(Drawable drawable) {
        fullPageDrawables.add(drawable);
    }

    public static void addScrollPageDrawable(Drawable drawable) {
        scrollPageDrawables.add(drawable);
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Scales an image made for a density of 1 to the screen's density. */
    public static Bitmap scaleBitmap(Bitmap bitmap) {
        float density = CloudaryApplication.screenDensity;
        if (bitmap == null || density <= 0f || density == 1f) {
            return bitmap;
        }
        int width = Math.max(1, Math.round(bitmap.getWidth() * density));
        int height = Math.max(1, Math.round(bitmap.getHeight() * density));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
