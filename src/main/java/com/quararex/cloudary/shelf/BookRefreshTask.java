/*
 * Thread that, once started, calls bookManager.removeBook for the given book so the caller's
 * thread does not block.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.basetype.Book;

final class BookRefreshTask extends Thread {
    final BookManagerImpl bookManager;
    final Book newBook;

    BookRefreshTask(BookManagerImpl manager, Book book) {
        super();
        bookManager = manager;
        newBook = book;
    }

    public final void run() {
        bookManager.removeBook(newBook);
    }
}
