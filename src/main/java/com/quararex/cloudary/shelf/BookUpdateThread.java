/*
 * Runs a shelf-manager deletion of one book on its own thread, and only when that deletion returns
 * true removes the user book table entry matching the book path through reader settings.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.database.ReaderSettings;
import com.quararex.cloudary.database.UserBookTable;

final class BookUpdateThread extends Thread
{
    final String bookId;
    final String bookPath;

    BookUpdateThread(String bookId, String bookPath)
    {
        this.bookId = bookId;
        this.bookPath = bookPath;
    }

    public final void run()
    {
        if (CloudaryApplication.getInstance().getShelfManager().deleteBook(
                bookId))
            ReaderSettings.getInstance().delete(UserBookTable.uri,
                    bookPath);
    }
}
