/*
 * Gesture listener that treats a mostly horizontal right-to-left fling of at least 80 px as a
 * request to snap the reader to screen 1; other flings go to the default handling.
 */
package com.quararex.cloudary.bookreader;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class PageFlingListener extends GestureDetector.SimpleOnGestureListener
{

    final PageBookReadChapter page;

    PageFlingListener(PageBookReadChapter pagebookreadchapter)
    {
        super();
        page = pagebookreadchapter;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        boolean handled = true;
        float dx = Math.abs(e1.getX() - e2.getX());
        float dy = Math.abs(e1.getY() - e2.getY());
        if (dx <= 80F)
        {
            handled = super.onFling(e1, e2, velocityX, velocityY);
        } else if (Math.abs(dx / Math.pow(dx * dx + dy * dy, 0.5D)) < 0.75D)
        {
            handled = false;
        } else if (!(e1.getX() - e2.getX() <= -80F) && e1.getX() - e2.getX() >= 80F)
        {
            page.activity.viewGroup.snapToScreen(1);
        } else
        {
            handled = super.onFling(e1, e2, velocityX, velocityY);
        }
        return handled;
    }
}
