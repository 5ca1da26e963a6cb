/*
 * Runs on its own thread to cap stored books of type 3 at 30. It counts the T_CATEGORY rows of
 * that type. When the surplus reaches 5, it collects the ids of the oldest rows by
 * download_trigger_time and deletes each book's files. It then removes their rows from the
 * user-book, chapter and category tables and drops them from the shelf manager.
 */
package com.quararex.cloudary.database;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.shelf.ShelfManagerImpl;
import com.quararex.cloudary.util.DensityUtil;

// Removes the oldest books of type 3 once at least 35 of them are stored.
final class CategoryTrimThread extends Thread {

    final ReaderSettings helper;

    CategoryTrimThread(ReaderSettings helper) {
        this.helper = helper;
    }

    @Override
    public final void run() {
        Cursor cursor = DatabaseUtil.rawQuery2(" SELECT COUNT(_id) FROM T_CATEGORY WHERE book_type = 3");
        int excess;
        if (cursor != null && cursor.moveToFirst()) {
            // Surplus over 30. For example, 37 rows gives 7, so the 7 oldest go and 30 remain; 34
            // rows gives 4, and nothing is removed.
            excess = cursor.getInt(0) - 30;
            cursor.close();
        } else {
            // With no cursor or no count row, the surplus is 0 and nothing is trimmed.
            excess = 0;
        }
        if (excess >= 5) {
            Cursor bookCursor = DatabaseUtil.rawQuery2(" SELECT rpid_bookid FROM T_CATEGORY WHERE book_type = 3 ORDER BY download_trigger_time LIMIT " + excess + " OFFSET 0");
            String ids = "";
            if (bookCursor != null && bookCursor.moveToFirst()) {
                while (!bookCursor.isAfterLast()) {
                    // Builds a quoted, escaped, comma-separated list such as 'a','b','c' for the
                    // IN clause; only the last id goes without a trailing comma.
                    if (bookCursor.isLast()) {
                        ids = ids + DatabaseUtils.sqlEscapeString(String.valueOf(bookCursor.getString(0)));
                    } else {
                        ids = ids + (DatabaseUtils.sqlEscapeString(String.valueOf(bookCursor.getString(0))) + ",");
                    }
                    DensityUtil.deleteBookFiles(bookCursor.getString(0));
                    bookCursor.moveToNext();
                }
                bookCursor.close();
            }
            String strCondition = "rpid_bookid in (" + ids + ")";
            String sdid = UserAccount.getSdid();
            // User-book rows are removed only for the signed-in sdid, while chapter and category
            // rows are removed for every user.
            ReaderSettings.delete(UserBookTable.uri, strCondition + " AND sdid = " + DatabaseUtils.sqlEscapeString(String.valueOf(sdid)));
            ReaderSettings.delete(ChapterTable.contentUri, strCondition);
            ReaderSettings.delete(CategoryTable.contentUri, strCondition);
            if (ShelfManagerImpl.getInstance() != null) {
                // The shelf receives the same quoted list string, not a single id.
                ShelfManagerImpl.getInstance().deleteBookById(ids);
            }
        }
    }
}
