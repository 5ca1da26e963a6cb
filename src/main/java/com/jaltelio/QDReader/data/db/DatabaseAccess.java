package com.jaltelio.QDReader.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jaltelio.QDReader.ui.BaseApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Program B's own database (QDReader.db). The shelf tables are created by their stores; a table
 * that other code only writes (statistics, search keys, ImeiTable ...) is created, or widened, from
 * the columns of its first insert; one whose insert leaves out its Id has the table give each row that Id.
 */
public class DatabaseAccess extends SQLiteOpenHelper {
	private static DatabaseAccess instance;

	private DatabaseAccess(Context context) {
		super(context, "QDReader.db", null, 1);
	}

	public static synchronized DatabaseAccess getInstance() {
		if (instance == null) {
			instance = new DatabaseAccess(BaseApplication.getInstance());
		}
		return instance;
	}

	public static DatabaseAccess getDatabase() {
		return getInstance();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void close() {
		super.close();
		instance = null;
	}

	public SQLiteDatabase db() {
		return getWritableDatabase();
	}

	/** Creates the table when missing and adds any column of values that it lacks. */
	public synchronized void ensureTable(String table, ContentValues values) {
		SQLiteDatabase db = db();
		Set<String> have = new HashSet<String>();
		Cursor c = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
		try {
			while (c.moveToNext()) {
				have.add(c.getString(1).toLowerCase());
			}
		} finally {
			c.close();
		}
		if (have.isEmpty()) {
			String key0 = values.containsKey("Id") ? "_rowid" : "Id";
			StringBuilder sb = new StringBuilder("CREATE TABLE \"" + table + "\" (" + key0 + " INTEGER PRIMARY KEY AUTOINCREMENT");
			for (String key : values.keySet()) {
				sb.append(", \"").append(key).append('"').append(affinity(values.get(key)));
			}
			db.execSQL(sb.append(')').toString());
			return;
		}
		for (String key : values.keySet()) {
			if (!have.contains(key.toLowerCase())) {
				db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + key + "\"" + affinity(values.get(key)));
			}
		}
	}

	/** Numbers get INTEGER columns, so that a where clause's string arguments ("BookId=?") compare as numbers. */
	private static String affinity(Object value) {
		return value instanceof Number ? " INTEGER" : "";
	}

	public synchronized long insert(String table, ContentValues values) {
		ensureTable(table, values);
		return db().insert(table, null, values);
	}

	public synchronized int update(String table, ContentValues values, String where, String[] args) {
		ensureTable(table, values);
		return db().update(table, values, where, args);
	}

	public synchronized int delete(String table, String where, String[] args) {
		if (!hasTable(table)) {
			return 0;
		}
		return db().delete(table, where, args);
	}

	public synchronized boolean hasTable(String table) {
		Cursor c = db().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?", new String[] { table });
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	/** Rows of a table, or null when the table does not exist yet. */
	public synchronized Cursor query(String table, String where, String[] args, String orderBy) {
		if (!hasTable(table)) {
			return null;
		}
		return db().query(table, null, where, args, null, null, orderBy);
	}
}
