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
    public final boolean onFling(MotionEvent motionevent, MotionEvent motionevent1, float f, float f1)
    {
        boolean handled = true;
        float dx = Math.abs(motionevent.getX() - motionevent1.getX());
        float dy = Math.abs(motionevent.getY() - motionevent1.getY());
        // Horizontal travel of 80 px or less is left to default handling.
        if (dx <= 80F)
        {
            handled = super.onFling(motionevent, motionevent1, f, f1);
        } else if (Math.abs(dx / Math.pow(dx * dx + dy * dy, 0.5D)) < 0.75D)
        {
            handled = false;
        } else if (!(motionevent.getX() - motionevent1.getX() <= -80F) && motionevent.getX() - motionevent1.getX() >= 80F)
        {
            page.activity.viewGroup.snapToScreen(1);
        } else
        {
            handled = super.onFling(motionevent, motionevent1, f, f1);
        }
        return handled;
    }
}
