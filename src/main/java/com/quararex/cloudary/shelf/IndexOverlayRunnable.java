package com.quararex.cloudary.shelf;

import android.view.WindowManager;

final class IndexOverlayRunnable implements Runnable
{
    final PageLocalBooks books;
    
    IndexOverlayRunnable(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final void run()
    {
        int size = -2;
        // WRAP_CONTENT size, application window, not focusable or touchable (8|16 = 24),
        // translucent format (-3).
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(size, size, 2, 24, -3);
        this.books.windowManager.addView(this.books.firstLetterView, layoutParams);
    }
}
