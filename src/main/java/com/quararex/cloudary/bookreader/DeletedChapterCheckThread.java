/*
 * Background job that deletes a book's chapter rows flagged is_deleted = 1 through the chapter
 * content URI. It notifies the reader only when at least one row was removed. In that case it
 * first posts message 1054 with arg1 2 unless chapters are already marked changed, then posts 1052
 * with arg1 1.
 */
package com.quararex.cloudary.bookreader;

import android.database.DatabaseUtils;
import android.os.Message;

import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.DatabaseUtil;

final class DeletedChapterCheckThread extends Thread
{

    final BookPageFactory reader;

    DeletedChapterCheckThread(BookPageFactory bookpagefactory)
    {
        super();
        reader = bookpagefactory;
    }

    @Override
    public final void run()
    {
        String bookKey = reader.activity.getBook().getBookKey();
        // The key is escaped with sqlEscapeString before it is placed in the selection.
        if (DatabaseUtil.deleteContent(ChapterTable.contentUri,
                "rpid_bookid = " + DatabaseUtils.sqlEscapeString(bookKey) + " AND is_deleted = 1") > 0)
        {
            if (!reader.activity.isChapterChanged)
            {
                Message message = new Message();
                message.arg1 = 2;
                message.what = 1054;
                BookReaderActivity.messageHandler.sendMessage(message);
            }
            Message message2 = new Message();
            message2.what = 1052;
            message2.arg1 = 1;
            BookReaderActivity.messageHandler.sendMessage(message2);
        }
    }
}
