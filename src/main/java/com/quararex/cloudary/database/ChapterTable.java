/*
 * Defines t_chapter, one row per chapter of a book with download state, ordering, price and
 * checksums, plus an index on rpid_bookid. The cons1 constraint makes the pair chapter_id and
 * rpid_bookid unique. ContentWriter.updateChapter targets rows by exactly that pair on newer SDKs.
 */
package com.quararex.cloudary.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class ChapterTable {

    public static final Uri contentUri = Uri.parse("content://com.quararex.cloudary/t_chapter");

    public static void createTable(SQLiteDatabase db) {
        // ch_order holds the local order and server_order the server's order. ContentWriter writes
        // both from displayOrder unless ChangeOrder is false or an explicit order is passed.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "t_chapter"
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "chapter_id INTEGER, name TEXT, rpid_bookid TEXT, word_count INTEGER, "
                        + "is_vip INTEGER, is_free INTEGER, updates TEXT, volume TEXT, "
                        + "is_ordered INTEGER, cryptkey TEXT DEFAULT '0', read_progress INTEGER, uri"
                        + " TEXT, REDIRECT_COUNT INTEGER, status INTEGER DEFAULT 0, download_trigger_time BIGINT, lastmod"
                        + " BIGINT, numfailed INTEGER, speak_duration INTEGER, total_bytes INTEGER, "
                        + "current_bytes INTEGER, snb_path TEXT, etag TEXT ,"
                        + "update_date TEXT DEFAULT '', filesize BIGINT, " + 
                        
                        "volume_code INTEGER ,"
						+ "md5 TEXT ," 
						+ "ch_order INTEGER ,"+ 
						"server_order INTEGER ,"+
						"is_changed_order INTEGER DEFAULT 0," + 

						"is_deleted INTEGER DEFAULT 0," + 

						"price INTEGER DEFAULT 0," + 
						"content_md5 TEXT DEFAULT NULL,  constraint cons1 unique("
						+ "chapter_id , rpid_bookid)" + ")");
		// This statement has no IF NOT EXISTS, so it throws if the index already exists even
		// though the table statement above tolerates an existing table. onUpgrade creates the same
		// index separately inside a try/catch.
		db.execSQL("CREATE INDEX uk_chapter_rbid ON t_chapter(rpid_bookid"
                + ")");
    }

    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS t_chapter");
    }

}
