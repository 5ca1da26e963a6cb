/*
 * Builds and drops t_bookdigest, whose rows tie an sdid and book key to a chapter range (startpos
 * to endpos) with content and notation text. CloudaryDbHelper creates it on install, on upgrade
 * from versions 6 to 8, and on rebuild.
 */
package com.quararex.cloudary.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class BookDigestTable {

    public static final Uri contentUri = Uri.parse("content://com.quararex.cloudary/t_bookdigest");

    public static void createTable(SQLiteDatabase db) {
        // No unique constraint is declared, so identical ranges can be stored more than once.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_bookdigest ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "sdid TEXT , "
                + "rpid_bookid TEXT, "
                + "create_time TEXT, "
                + "content TEXT, "
                + "notation TEXT, "
                + "chapter_id INTEGER, "
                + "column_id INTEGER, "
                + "startpos INTEGER, "
                + "endpos INTEGER "
                + ")");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS t_bookdigest");
    }

}
