/*
 * Feeds every touch on the shelf list to the adapter's gesture detector; returning false leaves
 * the event to the ListView, so scrolling and item clicks still work.
 */
package com.quararex.cloudary.shelf;

import android.view.MotionEvent;
import android.view.View;

final class ShelfTouchListener implements View.OnTouchListener
{
    final BookShelfAdapter adapter;

    ShelfTouchListener(BookShelfAdapter adapter)
    {
        this.adapter = adapter;
    }

    public final boolean onTouch(View view, MotionEvent event)
    {
        adapter.gestureDetector.onTouchEvent(event);
        return false;
    }
}
