/*
 * Builds and drops t_bookmark and exposes its content URI. ContentWriter routes matcher codes 5
 * and 6 to this table name.
 */
package com.quararex.cloudary.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class BookmarkTable {

    public static final Uri contentUri = Uri.parse("content://com.quararex.cloudary/t_bookmark");

    public static void createTable(SQLiteDatabase db) {
        // The offest column is also added by ALTER TABLE in onUpgrade for old versions 6 to 9, so
        // both created and upgraded databases end up with it.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_bookmark ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "sdid TEXT , rpid_bookid TEXT, chapter_name TEXT, date TEXT, "
                + "content TEXT, chapter_id INTEGER, column_id INTEGER, mark_point"
                + " INTEGER, offest INTEGER" + ")");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS t_bookmark");
    }

}
