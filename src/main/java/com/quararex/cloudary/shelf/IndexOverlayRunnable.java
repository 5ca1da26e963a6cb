/*
 * Attaches firstLetterView, the scrolling index letter, to the window through the page's
 * WindowManager as an overlay. It should run once per attach, since WindowManager throws when a
 * view that is already added is added again.
 */
package com.quararex.cloudary.shelf;

import android.graphics.PixelFormat;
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
        int size = WindowManager.LayoutParams.WRAP_CONTENT;
        // WRAP_CONTENT size, application window, not focusable or touchable,
        // translucent format.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(size, size, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.TRANSLUCENT);
        // Because the overlay is neither focusable nor touchable, touches pass through it to the
        // book list beneath.
        this.books.windowManager.addView(this.books.firstLetterView, layoutParams);
    }
}
