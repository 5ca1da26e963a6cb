package com.quararex.cloudary.shelf;

import android.view.MotionEvent;
import android.view.View;

final class LocalBooksTouchListener implements View.OnTouchListener
{
    final PageLocalBooks books;
    
    LocalBooksTouchListener(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // 8 is View.GONE, so any touch hides the menu.
        this.books.menuLayout.setVisibility(8);
        this.books.sortEnabled = true;
        // ACTION_MOVE (2) sets updateEnabled and ACTION_UP (1) clears it; false is always returned
        // so the list still handles the touch.
        if (event.getAction() == 2)
        {
            this.books.updateEnabled = true;
            return false;
        }
        if (event.getAction() == 1) {
            this.books.updateEnabled = false;
        }
        return false;
    }
}
