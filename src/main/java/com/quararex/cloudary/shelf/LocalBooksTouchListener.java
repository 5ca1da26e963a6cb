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
        // Any touch hides the menu.
        this.books.menuLayout.setVisibility(View.GONE);
        this.books.sortEnabled = true;
        // ACTION_MOVE sets updateEnabled and ACTION_UP clears it; false is always returned
        // so the list still handles the touch.
        if (event.getAction() == MotionEvent.ACTION_MOVE)
        {
            this.books.updateEnabled = true;
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            this.books.updateEnabled = false;
        }
        return false;
    }
}
