/*
 * Exposes four SQLite tables (t_category, t_chapter, t_bookmark, t_user) as a ContentProvider
 * under the authority "com.quararex.cloudary". A static UriMatcher turns each URI into a code, and
 * query, insert, update and delete each switch on that code to pick the table and decide whether
 * the path's numeric id narrows the statement to one row. onCreate must run first, because it
 * fills the static context and database that every other method uses; it copies a default database
 * file into place when none exists and rebuilds the file if opening it throws. Writes notify
 * content observers after they run.
 */
package com.quararex.cloudary.book_reader_content_provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.quararex.cloudary.CloudaryApplication;

import java.io.File;

import unnamed.DatabaseHelper;
import unnamed.DatabaseInitializer;
import unnamed.ChapterProvider;
import unnamed.ShelfProvider;
import unnamed.DownloadProvider;
import unnamed.UserProvider;
import com.quararex.cloudary.util.Logger;

public class BookReaderContentProvider extends ContentProvider {

	/**
	 * Assigned in onCreate and public, so other classes can read the provider's context once the
	 * provider has been created.
	 */
	public static Context context;

	private static SharedPreferences preferences = null;
	/**
	 * A URI that matches nothing yields -1, which falls into the default branch of each switch and
	 * throws IllegalArgumentException.
	 */
	private static UriMatcher uriMatcher = new UriMatcher(-1);
	private static SQLiteDatabase database;

	static {
		// Odd codes 1 to 7 are single-row paths whose second segment is the row id; even codes 2
		// to 8 address a whole table.
		uriMatcher.addURI("com.quararex.cloudary", "t_category/#", 1);
		uriMatcher.addURI("com.quararex.cloudary", "t_category", 2);
		// Codes 101 and 102 are handled only by query, where they allow an "@limit" marker inside
		// the selection.
		uriMatcher.addURI("com.quararex.cloudary", "t_category".trim()
				+ "/limit", 101);
		uriMatcher.addURI("com.quararex.cloudary", "t_category".trim()
				+ "/join", 50);

		uriMatcher.addURI("com.quararex.cloudary", "t_chapter/#", 3);
		uriMatcher.addURI("com.quararex.cloudary", "t_chapter", 4);
		uriMatcher.addURI("com.quararex.cloudary", "t_chapter".trim()
				+ "/limit", 102);

		uriMatcher.addURI("com.quararex.cloudary", "t_bookmark/#", 5);
		uriMatcher.addURI("com.quararex.cloudary", "t_bookmark", 6);

		uriMatcher.addURI("com.quararex.cloudary", "t_user/#", 7);
		uriMatcher.addURI("com.quararex.cloudary", "t_user", 8);
	}

	@Override
	public int delete(Uri uri, String selection,
			String[] selectionArgs) {
		String table = null;
		String column = null;
		int byId = 0;
		switch (uriMatcher.match(uri)) {
		default:
			throw new IllegalArgumentException("unknown uri: " + uri);
		case 1:
			table = "t_category";
			column = "_id";
			byId = 1;
			break;
		case 2:
			table = "t_category";
			byId = 0;
			break;
		case 3:
			table = "t_chapter";
			column = "_id";
			byId = 1;
			break;
		case 4:
			table = "t_chapter";
			byId = 0;
			break;
		case 5:
			table = "t_bookmark";
			column = "_id";
			byId = 1;
			break;
		case 6:
			table = "t_bookmark";
			byId = 0;
			break;
		case 7:
			table = "t_user";
			column = "_id";
			byId = 1;
			break;
		case 8:
			table = "t_user";
			byId = 0;
			break;
		}
		int count;
		// For "t_category/5", getPathSegments() is ["t_category", "5"], so where becomes "_id=5";
		// a caller's selection is ANDed in parentheses so its own ORs cannot widen the match.
		if (byId != 0) {
			String where = column + "="
					+ uri.getPathSegments().get(1);
			if (selection != null && selection.length() > 0) {
				where += " and (" + selection + ")";
			}
			count = database.delete(table, where, selectionArgs);
		} else {
			count = database.delete(table, selection, selectionArgs);
		}
		// Observers of the given URI are notified even when no rows were deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public String getType(Uri uri) {
		switch (uriMatcher.match(uri)) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		case 8:
			return "";
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	/**
	 * Accepts only whole-table URIs (codes 2, 4, 6, 8); row URIs fall through to default and
	 * throw. The URI it returns is built from another class's CONTENT_URI with the new row id
	 * appended, e.g. a t_chapter row with id 12 returns DownloadProvider.CONTENT_URI + "/12".
	 */
	public Uri insert(Uri uri, ContentValues values) {
		String table = null;
		int matched = 0;
		Uri contentUri = uri;
		switch (uriMatcher.match(uri)) {
		case 1:
		case 3:
		case 5:
		case 7:
		default:
			throw new IllegalArgumentException("unknown uri: " + uri);
		case 2:
			contentUri = ShelfProvider.CONTENT_URI;
			table = "t_category";
			matched = 1;
			break;
		case 4:
			contentUri = DownloadProvider.CONTENT_URI;
			table = "t_chapter";
			matched = 1;
			break;
		case 6:
			contentUri = ChapterProvider.CONTENT_URI;
			table = "t_bookmark";
			matched = 1;
			break;
		case 8:
			contentUri = UserProvider.CONTENT_URI;
			table = "t_user";
			matched = 1;
		}
		if (matched != 0) {
			long rowId = database.insert(table, "", values);
			// SQLiteDatabase.insert returns -1 on failure, which this turns into an SQLException
			// instead of returning a URI.
			if (rowId <= 0L) {
				throw new SQLException("failed to insert row into " + uri);
			}
			contentUri = ContentUris.withAppendedId(contentUri, rowId);
			getContext().getContentResolver().notifyChange(contentUri, null);
		}
		return contentUri;
	}

	public boolean onCreate() {
		context = getContext();
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Logger.getInstance().log("loadDefaultDB", "loadDefaultDB-------");
		// The existence check runs before the helper opens the file, so the bundled default copy
		// is placed only when no database file is present yet.
		if (!context.getDatabasePath("book_reader2.db").exists()) {
			DatabaseInitializer.copyDefaultDatabase(context);
			// Marks for the rest of the app that the database came from the default copy on this
			// launch.
			CloudaryApplication.isNewDatabase = true;
		}

		try {
			database = new DatabaseHelper(context, "book_reader2.db", null, 3).getWritableDatabase();
		} catch (Exception e) {
			Logger.getInstance().log("BookReaderContentProvider", "onCreate----e = " + e);
			// Any failure while opening rebuilds the file and retries once; a second failure
			// propagates out of onCreate.
			DatabaseInitializer.recreateDatabase(context);
			database = new DatabaseHelper(context, "book_reader2.db", null, 3).getWritableDatabase();
		}
		return database != null;
	}

	public Cursor query(Uri uri, String projection[], String selection, String selectionArgs[],
			String sortOrder) {
		Cursor c;
		String column = null;
		String table = null;
		boolean byId = false;
		byte limited = 0;
		switch (uriMatcher.match(uri)) {
		default:
			throw new IllegalArgumentException("unknown uri: " + uri);
		case 1:
			column = "_id";
			byId = true;
			table = "t_category";
			limited = 0;
			break;
		case 2:
			table = "t_category";
			byId = false;
			limited = 0;
			break;
		case 3:
			column = "_id";
			byId = true;
			table = "t_chapter";
			limited = 0;
			break;
		case 4:
			table = "t_chapter";
			byId = false;
			limited = 0;
			break;
		case 5:
			column = "_id";
			byId = true;
			table = "t_bookmark";
			limited = 0;
			break;
		case 6:
			table = "t_bookmark";
			byId = false;
			limited = 0;
			break;
		case 7:
			column = "_id";
			byId = true;
			table = "t_user";
			limited = 0;
			break;
		case 8:
			table = "t_user";
			byId = false;
			limited = 0;
			break;
		case 101:
			table = "t_category";
			byId = false;
			limited = 1;
			break;
		case 102:
			table = "t_chapter";
			byId = false;
			limited = 1;
			break;
		}
		// Unlike delete and update, the selection is appended whenever it is non-null, without
		// checking its length.
		if (byId) {
			c = database.query(table, projection, column + "="
					+ uri.getPathSegments().get(1) + (selection != null ? " and (" + selection + ")" : ""), selectionArgs, null, null,
					sortOrder);
		} else {
			if (limited != 0) {
				// the selection carries the limit after an "@limit" marker
				String where;
				String limit;
				// For selection "bookId=1 @limit 10", j points at the marker, where becomes
				// "bookId=1 " and substring(j + 7) skips the six marker characters plus the
				// following space, leaving limit "10".
				if (selection != null && selection.contains("@limit")) {
					int j = selection.indexOf("@limit");
					where = selection.substring(0, j);
					// A marker with nothing before it leaves a blank where, which becomes null so
					// the whole table is read.
					if ("".equals(where.trim())) {
						where = null;
					}
					limit = selection.substring(j + 7);
				} else {
					// Without a marker the limit is empty, and SQLiteDatabase.query adds no LIMIT
					// clause for an empty limit.
					limit = "";
					where = selection;
				}
				c = database.query(table, projection, where, selectionArgs, null, null, sortOrder, limit);
			} else {
				c = database.query(table, projection, selection, selectionArgs, null, null, sortOrder);
			}
		}
		return c;
	}

	/**
	 * Follows the same table and row-id selection rules as delete, then notifies observers of the
	 * given URI whatever the count.
	 */
	public int update(Uri uri, ContentValues values,
			String selection, String[] selectionArgs) {
		String table = null;
		String column = null;
		int byId = 0;
		switch (uriMatcher.match(uri)) {
		default:
			throw new IllegalArgumentException("unknown uri: " + uri);
		case 1:
			table = "t_category";
			column = "_id";
			byId = 1;
			break;
		case 2:
			table = "t_category";
			byId = 0;
			break;
		case 3:
			table = "t_chapter";
			column = "_id";
			byId = 1;
			break;
		case 4:
			table = "t_chapter";
			byId = 0;
			break;
		case 5:
			table = "t_bookmark";
			column = "_id";
			byId = 1;
			break;
		case 6:
			table = "t_bookmark";
			byId = 0;
			break;
		case 7:
			table = "t_user";
			column = "_id";
			byId = 1;
			break;
		case 8:
			table = "t_user";
			byId = 0;
			break;
		}
		int count;
		if (byId != 0) {
			String where = column + "=" + uri.getPathSegments().get(1);
			if (selection != null && selection.length() > 0) {
				where += " and (" + selection + ")";
			}
			count = database.update(table, values, where, selectionArgs);
		} else {
			count = database
					.update(table, values, selection, selectionArgs);
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
}
