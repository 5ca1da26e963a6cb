/*
 * Adds scanned books to the page's adapter on the handler's thread. It only acts on message 0
 * carrying a book whose cacheKey equals the page's current taskId; other messages, null books and
 * stale books are ignored.
 */
package com.quararex.cloudary.shelf;

import android.os.Handler;
import android.os.Message;

import com.quararex.cloudary.basetype.Book;

final class LocalBooksHandler extends Handler
{
    final PageLocalBooks books;
    
    LocalBooksHandler(PageLocalBooks localBooks)
    {
        this.books = localBooks;
    }
    
    @Override
    public final void handleMessage(Message message)
    {
        switch (message.what)
        {
        default:
            return;
        case 0:
            Book book = (Book)message.obj;
            if ((book != null) && (this.books.taskId.equals(book.cacheKey)))
            {
                LocalBookAdapter adapter = this.books.adapter;
                // An arg1 of 0 is passed to addItem as true, and any other value as false.
                adapter.addItem(book, message.arg1 == 0);
            }
            return;
        }
    }
}
