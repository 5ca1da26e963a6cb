/*
 * Base for the per-format downloaders. Subclasses write chapter status, while the static helper
 * sets one chapter row of a book to status 200 through either writer.
 */
package com.quararex.cloudary.download;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.database.ReaderSettings;

public abstract class DownloadStatusWriter {

    public abstract int updateChapterStatus(String bookId, String chapterIds,
            String value);

    /**
     * Sets the chapter's status to 200; isOnline picks ContentWriter.update, otherwise
     * ReaderSettings.updateRows. chapterId must not be null.
     */
    public static void markChapterDone(String bookId, Integer chapterId, boolean isOnline) {
        // chapter_id is written as a quoted literal, such as '7', and the book id is escaped; a
        // null bookId becomes the text null.
        String where = "chapter_id = '" + chapterId.intValue() + "'" + " AND " + "rpid_bookid" + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(bookId));
        ContentValues values = new ContentValues();
        values.put("status", Integer.valueOf(200));
        if (isOnline) {
            ContentWriter.update(ChapterTable.contentUri, values, where);
        } else {
            ReaderSettings.getInstance();
            ReaderSettings.updateRows(ChapterTable.contentUri, values, where);
        }
    }

    /**
     * Empty hook that subclasses may override to react to data changes.
     */
    public void onDataChanged() {
    }

}
