/*
 * Background thread that deletes a book's stored data according to its typeCode. Type 0 deletes
 * the local book record when syncFlag is set, then the shelf entry with false; type 1 deletes the
 * shelf entry with true, plus the file named by extraText when syncFlag is set; type 3 only
 * deletes the local record; other types skip this step.
 */
package com.quararex.cloudary.shelf;

import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.BookFileUtils;

final class BookSyncTask extends Thread {
    final BookManagerImpl owner;
    final Book book;
    final String path;
    final Boolean syncFlag;
    
    BookSyncTask(BookManagerImpl owner, Book book, String path, Boolean syncFlag) {
        this.owner = owner;
        this.book = book;
        this.path = path;
        this.syncFlag = syncFlag;
    }

    public final void run() {
        switch (book.typeCode) {
            case 0:
                if (syncFlag) {
                    String bookKey = book.bookKey;
                    DatabaseUtil.deleteLocalBook2(bookKey);
                }
                ShelfBookDao.removeBook(book.bookKey, this.path, false);
                break;
            case 1:
                ShelfBookDao.removeBook(book.bookKey, this.path, true);
                if (this.syncFlag) {
                    DatabaseUtil.deleteFile(book.extraText);
                }
                break;
            case 3:
                if (syncFlag) {
                    DatabaseUtil.deleteLocalBook2(book.bookKey);
                }
                break;
            default:
                break;
        }
        // Runs after the switch for every type: format 5 books also lose their book directory.
        if (book.bookFormat == 5) {
            BookFileUtils.deleteDirectory(BookFileUtils.getBookDir(book.bookKey));
        }
    }
}
