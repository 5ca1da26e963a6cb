/*
 * Before each draw, unless the decorator's pendingTurn is set, copies the watched view's measured
 * height and width into the decorator's menuHeight and menuWidth and calls postInvalidate.
 * Returning true never blocks the draw.
 */
package com.quararex.cloudary.bookreader;

import android.view.View;
import android.view.ViewTreeObserver;

final class ViewMeasureListener
    implements ViewTreeObserver.OnPreDrawListener
{

    ViewMeasureListener(BookReaderPageDecorator decorator, View view)
    {
        this.decorator = decorator;
        view1 = view;
    }

    @Override
    public final boolean onPreDraw()
    {
        if(!decorator.pendingTurn)
        {
            decorator.menuHeight = view1.getMeasuredHeight();
            decorator.menuWidth = view1.getMeasuredWidth();
            decorator.postInvalidate();
        }
        return true;
    }

    final BookReaderPageDecorator decorator;
    final View view1;
}
