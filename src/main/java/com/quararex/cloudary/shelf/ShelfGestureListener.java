/*
 * Gesture listener for the shelf that only logs. It logs flings with both velocities and single
 * taps up by name under the "test" tag. Each callback returns what SimpleOnGestureListener
 * returns, which is false, so no gesture is consumed here.
 */
package com.quararex.cloudary.shelf;

import android.view.MotionEvent;

import com.quararex.cloudary.util.Logger;

final class ShelfGestureListener extends android.view.GestureDetector.SimpleOnGestureListener {

    final BookShelfAdapter shelf;

    ShelfGestureListener(BookShelfAdapter shelf) {
        super();
        this.shelf = shelf;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        Logger.getInstance();
        Logger.debug("test", (new StringBuilder()).append("velocityX:").append(velocityX).append(", velocityY:").append(velocityY).toString());
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        // This callback passes straight through without logging.
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public final boolean onSingleTapUp(MotionEvent e) {
        Logger.getInstance();
        Logger.debug("test", "onSingleTapUp");
        return super.onSingleTapUp(e);
    }
}
