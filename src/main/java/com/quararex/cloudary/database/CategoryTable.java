/*
 * Defines t_category, one row per book keyed by a unique rpid_bookid, holding metadata, reading
 * position, download counters and sync tags. CloudaryDbHelper creates it on install and rebuild,
 * and its upgrade path adds several of these columns with ALTER TABLE, so the two column lists
 * must stay in step. ContentWriter maps matcher codes 1 and 2 to this table, and its
 * updateBookStats writes update_chapter_count and new_update_tag here.
 */
package com.quararex.cloudary.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class CategoryTable {

    public static final Uri contentUri = Uri.parse("content://com.quararex.cloudary/t_category");

    public static void createTable(SQLiteDatabase db) {
        // Most counters and tags default to 0, so rows inserted with only a few values read as
        // numbers rather than NULL. is_readed is the exception and defaults to 1. new_chapter_tag
        // defaults to an empty string.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_category"
                + " ("
                + "_id"
                + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "rpid_bookid TEXT UNIQUE, name TEXT, author TEXT, cover_url TEXT, "
                        + "description TEXT, clcategoryname TEXT, book_type INTEGER DEFAULT 0, "
                        + "book_format INTEGER, billing_type TEXT, book_status INTEGER, "
                        + "audit_status INTEGER DEFAULT 0, user_id INTEGER, chapter_count INTEGER, "
                        + "updates TEXT, last_read_chapter_id INTEGER, last_read_chapter_reading_progress INTEGER, "
                        + "last_read_time BIGINT DEFAULT 0, download_status INTEGER DEFAULT 0, user_behavior INTEGER DEFAULT 0,"
                        + "is_readed INTEGER DEFAULT 1,"

                        + "update_chapter_count INTEGER DEFAULT 0," 
                        + "local_chapter_count INTEGER DEFAULT 0,"
                        + "down_chapter_count INTEGER DEFAULT 0,"
                        + "down_shelf_status INTEGER DEFAULT 0," 
                        + "unread_chapter_count INTEGER DEFAULT 0,"
                        + "download_trigger_time BIGINT DEFAULT 0," 
                        + "book_speaker TEXT, " 
                        + "insert_tag BIGINT DEFAULT 0," 
                        + "update_tag BIGINT DEFAULT 0," 
                        + "new_insert_tag BIGINT DEFAULT 0," 
                        + "new_update_tag BIGINT DEFAULT 0, " 
                        + "sync_status INTEGER, " 
                        + "local_book_path TEXT, " 
                        + "new_chapter_tag TEXT DEFAULT ''"+")");
    }

    /**
     * Only the rebuild branch of onUpgrade calls this, after the DatabaseUtil restore step has
     * run, and createAllTables recreates the table right after.
     */
    public static void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS t_category");
    }

}
