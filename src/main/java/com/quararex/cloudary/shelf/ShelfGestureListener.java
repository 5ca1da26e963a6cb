package com.quararex.cloudary.shelf;

import android.view.MotionEvent;

import com.quararex.cloudary.util.Logger;

/**
 * Only logs gestures; every callback returns the superclass result, so none consume the event.
 */
final class ShelfGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

    final BookShelfAdapter shelf;

    ShelfGestureListener(BookShelfAdapter bookshelf) {
        super();
        shelf = bookshelf;
    }

    /**
     * Logs fling velocities under the "test" tag.
     */
    @Override
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float velocityX, float velocityY) {
        Logger.getInstance();
        Logger.debug("test", (new StringBuilder()).append("velocityX:").append(velocityX).append(", velocityY:").append(velocityY).toString());
        return super.onFling(motionevent, motionevent1, velocityX, velocityY);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent motionevent) {
        return super.onSingleTapConfirmed(motionevent);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent motionevent) {
        Logger.getInstance();
        Logger.debug("test", "onSingleTapUp");
        return super.onSingleTapUp(motionevent);
    }
}
