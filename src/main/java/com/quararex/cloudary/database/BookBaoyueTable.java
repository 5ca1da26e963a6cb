/*
 * Builds and drops the t_book_baoyue table and exposes its content URI. CloudaryDbHelper creates
 * it on install, on upgrade from versions 6 or 7, and on rebuild.
 */
package com.quararex.cloudary.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class BookBaoyueTable {

    public static final Uri contentUri = Uri.parse("content://com.quararex.cloudary/t_book_baoyue");

    public static void createTable(SQLiteDatabase db) {
        // Because of the UNIQUE constraint on rpid_bookid, SQLite rejects a second row with the
        // same book key.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_book_baoyue ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "rpid_bookid TEXT UNIQUE, "
                + "name TEXT, "
                + "author TEXT, "
                + "cover_url TEXT, "
                + "description TEXT "
                + ")");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS t_book_baoyue");
    }

}
