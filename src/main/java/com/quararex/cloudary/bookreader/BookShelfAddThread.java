/*
 * Background thread that turns the loader's book key into a Book and asks the book manager for its
 * download URLs. It then posts message 1052 to the reader's handler, if one is set.
 */
package com.quararex.cloudary.bookreader;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.shelf.BookManagerImpl;

final class BookShelfAddThread extends Thread {
    final ChapterLoader loader;

    BookShelfAddThread(final ChapterLoader loader) {
        super();
        this.loader = loader;
    }

    @Override
    public final void run() {
        final Book book = new Book();
        book.bookKey = this.loader.bookKey;
        // The key must hold at least two underscore-separated integers. For example, "12_345"
        // gives rpId 12 and bookId 345; any other form throws on this thread.
        book.rpId = Integer.parseInt(this.loader.bookKey.split("_")[0]);
        book.bookId = Integer.parseInt(this.loader.bookKey.split("_")[1]);
        BookManagerImpl.getInstance().getDownloadUrls(book, 0L);
        if (BookReaderActivity.messageHandler != null) {
            BookReaderActivity.messageHandler.sendEmptyMessage(1052);
        }
    }
}
