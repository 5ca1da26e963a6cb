/*
 * Creates and drops t_user, holding one row per sdid with its pfx and sn text values, and exposes
 * the table's content uri.
 */
package com.quararex.cloudary.database;

import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class UserTable {

    public static final Uri uri = Uri.parse("content://com.quararex.cloudary/t_user");

    public static final void createTable(final SQLiteDatabase database) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE IF NOT EXISTS");
        sql.append(' ');
        sql.append("t_user");
        StringBuilder columns = sql.append(" (");
        columns.append("_id INTEGER PRIMARY KEY AUTOINCREMENT").append(", ");
        // UNIQUE makes a second row with an existing sdid violate the constraint.
        columns = columns.append("sdid TEXT UNIQUE");
        columns.append(", ");
        columns.append("pfx TEXT").append(", ").append("sn TEXT");
        sql.append(")");
        database.execSQL(sql.toString());
    }

    public static final void dropTable(final SQLiteDatabase database) {
        database.execSQL("DROP TABLE IF EXISTS t_user");
    }
}
