/*
 * Background job that resets a book's chapter order to the server order. Unless text-to-speech is
 * paused, it first posts message 1054 with arg1 1. It then copies server_order into ch_order for
 * the book's rows in t_chapter, calls ShelfBookDao.setChangedOrder with -1 and false, reloads
 * changed chapters and posts message 1052 with arg1 1.
 */
package com.quararex.cloudary.bookreader;

import android.database.DatabaseUtils;
import android.os.Message;

import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.shelf.ShelfBookDao;

final class ChapterOrderThread extends Thread
{

    final BookPageFactory reader;

    ChapterOrderThread(BookPageFactory bookpagefactory)
    {
        super();
        reader = bookpagefactory;
    }

    @Override
    public final void run()
    {
        if (!reader.activity.isTtsPaused)
        {
            Message message = new Message();
            message.arg1 = 1;
            message.what = 1054;
            BookReaderActivity.messageHandler.sendMessage(message);
        }
        // The book key goes through sqlEscapeString so it is quoted as an SQL string literal.
        DatabaseUtil.execSql("UPDATE t_chapter SET ch_order = server_order WHERE rpid_bookid = "
                + DatabaseUtils.sqlEscapeString(reader.activity.getBook().getBookKey()));
        ShelfBookDao.setChangedOrder(reader.activity.getBook().getBookKey(), -1, false);
        // Runs after the update so the reload sees the new order.
        reader.activity.loadChangedChapters();
        Message message2 = new Message();
        message2.what = 1052;
        message2.arg1 = 1;
        BookReaderActivity.messageHandler.sendMessage(message2);
    }
}
