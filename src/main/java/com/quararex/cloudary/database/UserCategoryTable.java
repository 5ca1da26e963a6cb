/*
 * Creates and drops t_user_vs_category, the per-user category list keyed by sdid, and exposes its
 * content uri for queries.
 */
package com.quararex.cloudary.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class UserCategoryTable {

    public static final Uri uri = Uri.parse("content://com.quararex.cloudary/t_user_vs_category");

    public static final void createTable(final SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS").append(' ').append("t_user_vs_category");
        // columns and sql are the same builder, since append returns it, so the closing
        // parenthesis on sql ends this list.
        StringBuilder columns = sql.append(" (");
        columns.append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
        columns = columns.append("sdid TEXT").append(", ");
        // The name is unique per sdid, so two users can hold categories with the same name.
        columns = columns.append("category_name TEXT").append(", ");
        columns = columns.append("category_reserved_text TEXT DEFAULT ''").append(", ");
        columns = columns.append("category_reserved_int INTEGER DEFAULT 0").append(", ");
        columns.append("category_udid INTEGER DEFAULT 0").append(", ");
        // category_udid may also appear only once per sdid; the trailing comma is required because
        // a second constraint follows.
        columns.append(" constraint cons1 unique(category_udid , sdid)").append(", ");
        // One row per (category_name, sdid) pair.
        columns.append(" constraint cons2 unique(category_name , sdid)");
        sql.append(")");
        database.execSQL(sql.toString());
    }

    public static final void dropTable(final SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS t_user_vs_category");
    }
}
