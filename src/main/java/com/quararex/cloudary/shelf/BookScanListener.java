/*
 * Runnable that, when run, calls hideFirstLetter on the PageLocalBooks page it was given.
 */
package com.quararex.cloudary.shelf;

final class BookScanListener
    implements Runnable
{

    BookScanListener(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }

    public final void run()
    {
        books.hideFirstLetter();
    }

    final PageLocalBooks books;
}
