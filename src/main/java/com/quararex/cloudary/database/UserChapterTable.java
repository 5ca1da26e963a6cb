/*
 * Creates and drops t_user_vs_chapter, which holds per-user chapter rows with an order flag, crypt
 * key and download uri. It also adds an index on rpid_bookid for lookups by book.
 */
package com.quararex.cloudary.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class UserChapterTable {
    
    public static final Uri uri = Uri.parse("content://com.quararex.cloudary/t_user_vs_chapter");
    
    public static final void createTable(final SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS").append(' ').append("t_user_vs_chapter");
        StringBuilder columns = sql.append(" (");
        columns.append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
        
        columns = columns.append("sdid TEXT").append(", ");
        columns.append("rpid_bookid TEXT").append(", ");
        columns = columns.append("is_ordered INTEGER DEFAULT 0").append(", ");
        columns.append("cryptkey TEXT").append(", ");
        columns = columns.append("chapter_id INTEGER").append(", ");
        columns.append("download_uri TEXT").append(", ");
        // A chapter_id may repeat across books and users, but appears once per book for each sdid.
        columns.append("constraint cons1 unique(chapter_id , rpid_bookid , sdid)");
        sql.append(")");
        
        database.execSQL(sql.toString());
        // This runs on every createTable call and, unlike the table statement, has no IF NOT
        // EXISTS, so it expects the index to be absent.
        database.execSQL("CREATE INDEX uk_uchapter_rbid ON t_user_vs_chapter(rpid_bookid)");
    }
    
    public static final void dropTable(final SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS t_user_vs_chapter");
    }
}
