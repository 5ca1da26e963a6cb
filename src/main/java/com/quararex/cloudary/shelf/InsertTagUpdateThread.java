/*
 * Background thread that fills t_category.insert_tag for books of book_type 0. For each such book
 * it takes the latest chapter updates value, converts it from ticks into seconds plus one day, and
 * writes the result back. After the whole cursor is processed it flushes ContentWriter, clears the
 * is_need_init_insert_tag preference and sends the force_update_shelf action through
 * LocalBroadcastManager. All of this happens only when the query returns a cursor.
 */
package com.quararex.cloudary.shelf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.database.CategoryTable;
import com.quararex.cloudary.database.ChapterTable;
import com.quararex.cloudary.database.ContentWriter;
import com.quararex.cloudary.database.DatabaseUtil;
import com.quararex.cloudary.util.DensityUtil;

import android.support.v4.content.LocalBroadcastManager;

final class InsertTagUpdateThread extends Thread {

    final Context context;

    InsertTagUpdateThread(Context context) {
        super();
        this.context = context;
    }

    @Override
    public final void run() {

        // Chapter rows are grouped per book, and the largest updates value is selected as
        // update_date; only books whose t_category row has book_type 0 are included.
        Cursor cursor = DatabaseUtil.queryContentAlt(
                ChapterTable.contentUri,
                new String[]{"rpid_bookid", "MAX(updates) AS " + "update_date"},
                (new StringBuilder()).append("rpid_bookid").append(" in (SELECT ")
                        .append("rpid_bookid").append(" from ").append("t_category")
                        .append(" where ").append("book_type").append(" = ")
                        .append(0).append(") GROUP BY ").append("rpid_bookid").toString());
        if (cursor != null) {
            int bookIdIndex = cursor.getColumnIndex("rpid_bookid");
            int dateIndex = cursor.getColumnIndex("update_date");
            do {
                // The loop exits once the cursor runs past the last row, so an empty result still
                // goes on to the flush and the broadcast.
                if (!cursor.moveToNext())
                    break;
                // Column 1 is update_date in the projection, so a book whose maximum is NULL is
                // skipped.
                if (cursor.isNull(1))
                    continue;
                String updateDate = cursor.getString(dateIndex);
                if (!TextUtils.isEmpty(updateDate)) {
                    // 由 ticks 换算为秒，再加一天
                    long insertTag = (DensityUtil.parseTicks(updateDate) - 621356256000000000L) / 10000000L + 86400L;
                    // Results of zero or below are not written.
                    if (insertTag > 0L) {
                        ContentValues values = new ContentValues();
                        values.put("insert_tag", Long.valueOf(insertTag));
                        ContentWriter.update(
                                CategoryTable.contentUri,
                                values,
                                (new StringBuilder()).append("rpid_bookid").append(" = '")
                                        .append(BookShelfDao.escapeSql(cursor.getString(bookIdIndex))).append("'").toString());
                    }
                }
            } while (true);
            cursor.close();
            // The flush runs after every update call and before the preference change and the
            // broadcast.
            ContentWriter.flush();
            // commit() writes the flag synchronously. With a null cursor this line never runs, so
            // the flag stays set.
            CloudaryApplication.getDefaultPrefs().edit()
                    .putBoolean("is_need_init_insert_tag", false).commit();
            LocalBroadcastManager broadcaster = LocalBroadcastManager.getInstance(context);
            if (broadcaster != null) {
                Intent intent = new Intent("com.quararex.cloudary.action.force_update_shelf");
                broadcaster.sendBroadcast(intent);
            }
        }
    }
}
