package com.quararex.cloudary.epubreader;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class ChapterListGestureListener extends GestureDetector.SimpleOnGestureListener {
    ChapterListGestureListener(final EpubPageBookReadChapter page) {
        this.page = page;
    }

    ChapterListGestureListener(final EpubPageBookReadChapter page, final byte unused) {
        this(page);
    }

    @Override
    public final boolean onFling(final MotionEvent start, final MotionEvent stop, final float velocityX, final float velocityY) {
        boolean result = true;
        final float dx = Math.abs(start.getX() - stop.getX());
        final float dy = Math.abs(start.getY() - stop.getY());
        // Distances are raw pixels, not density-scaled; short flings go to the default, which
        // returns false.
        if (dx <= 80) {
            result = super.onFling(start, stop, velocityX, velocityY);
        } else {
            // A cosine below 0.75 is more than about 41 degrees off horizontal: dx 100, dy 100
            // gives 0.707, rejected.
            final double cosa = Math.abs(dx / Math.pow(dx * dx + dy * dy, 0.5f));
            if (cosa < 0.75d) {
                result = false;
            } else if (!(start.getX() - stop.getX() <= -80) && (start.getX() - stop.getX() >= 80)) {
                final int position = 1;
                page.activity.bookView.snapToScreen(position);
            } else {
                result = super.onFling(start, stop, velocityX, velocityY);
            }
        }
        return result;
    }

    final EpubPageBookReadChapter page;
}
