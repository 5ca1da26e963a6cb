/*
 * Gives the page a fresh taskId from the current time when a dialog is dismissed;
 * LocalBooksHandler then drops books from the earlier run, whose cacheKey no longer matches.
 */
package com.quararex.cloudary.shelf;

import android.content.DialogInterface;

final class LocalBooksDismissListener implements DialogInterface.OnDismissListener
{
    final PageLocalBooks books;
    
    LocalBooksDismissListener(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final void onDismiss(DialogInterface dialog)
    {
        this.books.taskId = ("" + System.currentTimeMillis());
    }
}
