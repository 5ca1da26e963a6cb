/*
 * Thread whose run passes the stored book to bookManager.removeBook, keeping that work off the
 * thread that starts it.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.basetype.Book;

final class BookUpdateTask extends Thread {
    final BookManagerImpl bookManager;
    final Book newBook;

    BookUpdateTask(BookManagerImpl manager, Book book) {
        super();
        bookManager = manager;
        newBook = book;
    }

    public final void run() {
    	bookManager.removeBook(newBook);
    }
}
