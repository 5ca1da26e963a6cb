/*
 * Creates and drops the t_user_vs_book table, which links a user's sdid to a book id and keeps
 * per-user reading, order and update fields for it. uri is the content address that other code
 * uses to query or delete these rows.
 */
package com.quararex.cloudary.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class UserBookTable {

    public static final Uri uri = Uri.parse("content://com.quararex.cloudary/t_user_vs_book");

    public static final void createTable(final SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS");
        sql.append(' ');
        sql.append("t_user_vs_book");
        // append returns the same builder, so columns and sql are one object, and the closing
        // parenthesis added to sql ends the column list.
        StringBuilder columns = sql.append(" (");
        columns.append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
        columns.append("sdid TEXT").append(" ").append(", ");
        columns.append("user_behavior INTEGER DEFAULT 0").append(",");
        columns.append("unread_chapter_count INTEGER DEFAULT 0").append(",");
        columns.append("is_readed INTEGER DEFAULT 0").append(",");
        columns.append("category_udid INTEGER DEFAULT 0").append(",");
        columns.append("rpid_bookid TEXT").append(", ");
        columns.append("order_chapter_count INTEGER DEFAULT 0").append(",");
        columns.append("new_auth_count INTEGER").append(",");
        columns.append("book_update_reminder INTEGER DEFAULT 0").append(",");
        columns.append("book_is_user_vip INTEGER DEFAULT 0").append(",");
        columns.append("book_is_order INTEGER DEFAULT 0").append(",");
        columns.append("last_read_time BIGINT DEFAULT 0").append(", ");
        columns.append("shelf_update_time BIGINT DEFAULT 0").append(", ");
        columns.append("auth_code TEXT DEFAULT NULL").append(" ");
        // A second row with the same sdid and rpid_bookid pair violates this constraint, so each
        // user holds a book at most once.
        columns.append(", constraint cons1 unique(sdid , rpid_bookid)");
        sql.append(")");
        database.execSQL(sql.toString());
    }

    public static final void dropTable(final SQLiteDatabase database) {
        // IF EXISTS keeps the drop from failing when the table was never created.
        database.execSQL("DROP TABLE IF EXISTS t_user_vs_book");
    }

}
