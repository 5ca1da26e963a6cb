/*
 * Fling listener for the more-settings side view: a long, mostly horizontal rightward swipe hides
 * the view and tells the activity its side view is no longer shown.
 */
package com.quararex.cloudary.epubreader;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.quararex.cloudary.CloudaryApplication;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    GestureListener(final EpubBookReaderMoreSetting settings) {
        this.settings = settings;
    }

    GestureListener(final EpubBookReaderMoreSetting settings, final byte unused) {
        this(settings);
    }

    @Override
    public final boolean onFling(final MotionEvent start, final MotionEvent stop, final float velocityX, final float velocityY) {
        boolean result = false;
        final float dx = start.getX() - stop.getX();
        final float dy = Math.abs(start.getY() - stop.getY());
        // dx is start X minus stop X, so it is negative for a rightward swipe. The fling counts
        // when dx ≤ -150×density and dy < |dx|/2×density, and only then is it returned as
        // consumed.
        if ((dx <= -(float)150 * CloudaryApplication.screenDensity) && (dy < Math.abs(dx) / 2 * CloudaryApplication.screenDensity)) {
            this.settings.setVisibility(View.GONE);
            this.settings.activity.setSideViewShown(false);
            result = true;
        }
        return result;
    }

    final EpubBookReaderMoreSetting settings;
}
