/*
 * Touch listener that resets the page provider's repeatCount to 0 on every touch event and then
 * lets the view group handle it; the touched view must be a BookReaderPageDecorator.
 */
package com.quararex.cloudary.bookreader;

import android.view.MotionEvent;
import android.view.View;

final class ViewGroupTouchListener
    implements android.view.View.OnTouchListener
{

    final BookReaderViewGroup viewGroup;

    ViewGroupTouchListener(BookReaderViewGroup bookreaderviewgroup)
    {
        super();
        viewGroup = bookreaderviewgroup;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent)
    {
        viewGroup.activity.getPageProvider().repeatCount = 0;
        return viewGroup.handleTouch((BookReaderPageDecorator)view, motionevent);
    }
}
