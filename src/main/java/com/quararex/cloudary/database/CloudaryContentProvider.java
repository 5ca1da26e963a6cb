/*
 * Routes content URIs under the "com.quararex.cloudary" authority to SQLite tables and runs query,
 * insert, update and delete on them through the shared database opened by the base class. A static
 * UriMatcher turns each path into a code. Each table has a whole-table code and a "/#" single-row
 * code, and two tables also have a "/limit" code that only queries accept. For single-row codes
 * the numeric path segment becomes an "_id" condition that is ANDed with any caller selection. The
 * base class wraps these row methods in transactions and change notification, and onCreate here
 * publishes the helper and the application context through static fields.
 */
package com.quararex.cloudary.database;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.quararex.cloudary.util.Logger;

public class CloudaryContentProvider extends SQLiteContentProvider  {
	
	
	/**
	 * Match codes: odd values select one row by id and even values the whole table, while 101 and
	 * 102 are the limited-query forms.
	 */
	private static final int CATEGORY_ID = 1;
	private static final int CATEGORY = 2;
	private static final int CHAPTER_ID = 3;
	private static final int CHAPTER = 4;
	
	private static final int BOOKMARK_ID = 5;
	private static final int BOOKMARK = 6;
	
	private static final int USER_ID = 7;
	private static final int USER = 8;
	
	private static final int USER_BOOK_ID = 9;
	private static final int USER_BOOK = 10;
	
	private static final int USER_CHAPTER_ID = 11;
	private static final int USER_CHAPTER = 12;
	
	private static final int USER_CATEGORY_ID = 13;
	private static final int USER_CATEGORY = 14;
	
	private static final int BOOK_BAOYUE_ID = 15;
	private static final int BOOK_BAOYUE = 16;
	
	private static final int BOOK_DIGEST_ID = 17;
	private static final int BOOK_DIGEST = 18;
	
	private static final int CATEGORY_LIMIT = 101;
	private static final int CHAPTER_LIMIT = 102;
	
	/**
	 * Filled once in the static block. match() returns UriMatcher.NO_MATCH for any other URI,
	 * which each switch below sends to its default branch and an IllegalArgumentException.
	 */
	public static UriMatcher uriMatcher;

	static {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI("com.quararex.cloudary", "t_category/#", CATEGORY_ID);
		uriMatcher.addURI("com.quararex.cloudary", "t_category", CATEGORY);
		// "t_category/limit" does not collide with "t_category/#" because "#" matches only digits.
		uriMatcher.addURI("com.quararex.cloudary", "t_category" + "/limit", CATEGORY_LIMIT);
		uriMatcher.addURI("com.quararex.cloudary", "t_chapter/#", CHAPTER_ID);
		uriMatcher.addURI("com.quararex.cloudary", "t_chapter", CHAPTER);
		uriMatcher.addURI("com.quararex.cloudary", "t_chapter" + "/limit", CHAPTER_LIMIT);
		uriMatcher.addURI("com.quararex.cloudary", "t_bookmark/#", BOOKMARK_ID);
		uriMatcher.addURI("com.quararex.cloudary", "t_bookmark", BOOKMARK);
		uriMatcher.addURI("com.quararex.cloudary", "t_user/#", USER_ID);
		uriMatcher.addURI("com.quararex.cloudary", "t_user", USER);
		uriMatcher.addURI("com.quararex.cloudary", "t_user_vs_book/#", USER_BOOK_ID);
		uriMatcher.addURI("com.quararex.cloudary", "t_user_vs_book", USER_BOOK);
		uriMatcher.addURI("com.quararex.cloudary", "t_user_vs_chapter/#", USER_CHAPTER_ID);
		uriMatcher.addURI("com.quararex.cloudary", "t_user_vs_chapter", USER_CHAPTER);
		uriMatcher.addURI("com.quararex.cloudary", "t_user_vs_category/#", USER_CATEGORY_ID);
		uriMatcher.addURI("com.quararex.cloudary", "t_user_vs_category", USER_CATEGORY);
		uriMatcher.addURI("com.quararex.cloudary", "t_book_baoyue/#", BOOK_BAOYUE_ID);
		uriMatcher.addURI("com.quararex.cloudary", "t_book_baoyue", BOOK_BAOYUE);
		uriMatcher.addURI("com.quararex.cloudary", "t_bookdigest/#", BOOK_DIGEST_ID);
		uriMatcher.addURI("com.quararex.cloudary", "t_bookdigest", BOOK_DIGEST);
	}
	
	// db helper.
	public  static CloudaryDbHelper getDbHelper() {
		// Null until onCreate has run and found a helper.
		return dbHelper;
	}

	private static CloudaryDbHelper dbHelper = null;
	
	
	/**
	 * Assigned in onCreate so static code can reach a Context; null before that.
	 */
	public static Context appContext = null;

	public CloudaryContentProvider() {
		super();
	}
	
	@Override
	public boolean onCreate() {
		// Must come first: the base onCreate calls createHelper and opens the database, and
		// getOpenHelper returns null until it has run.
		super.onCreate();
		appContext = getContext();
		boolean success=false;
		try {
			// The cast holds because createHelper returns CloudaryDbHelper.getInstance. The result
			// reports only whether a helper was obtained; a failure to open the database is logged
			// in the base class and does not change it.
			dbHelper=(CloudaryDbHelper)getOpenHelper();
			  if(dbHelper!=null) success=true;
			  } catch( RuntimeException e) {
				  Logger.getInstance(); Logger.debug("CloudaryContentProvider", "Cannot start provider e = "+e);
		  }
		return success;
	}
	

	@Override
	public String getType(Uri uri) {
		return "";
	}

	/**
	 * Picks the table from the match code and, for single-row codes, narrows the selection to that
	 * row. Example: deleting .../t_bookmark/7 with where "type=?" runs "_id=7 and (type=?)" with
	 * the same whereArgs. Whole-table codes pass where unchanged, so a null where deletes every
	 * row of the table. The limit codes are not listed and throw.
	 */
	@Override
	protected int deleteRows(Uri uri, String where,String[] whereArgs) {
		String table = null;
		switch (uriMatcher.match(uri)) {
		case CATEGORY_ID: {
			// Segment 1 is the number after the table name. The parentheses keep an OR inside the
			// caller's clause from escaping the id condition.
			if (where != null)
				where = "_id=" + uri.getPathSegments().get(1)+" and ("
				+where+ ")";
			else
				where = "_id=" + uri.getPathSegments().get(1);
			table = "t_category";
			break;
		}
		case CATEGORY: {
			table = "t_category";
			break;
		}

		case CHAPTER_ID: {
			if (where != null)
				where = "_id=" + uri.getPathSegments().get(1)+" and ("
				+where+ ")";
			else
				where = "_id=" + uri.getPathSegments().get(1);
			table = "t_chapter";
			break;
		}
		case CHAPTER: {
			table = "t_chapter";
			break;
		}
		case BOOKMARK_ID: {
			if (where != null)
				where = "_id=" + uri.getPathSegments().get(1)+" and ("
				+where+ ")";
			else
				where = "_id=" + uri.getPathSegments().get(1);
			table = "t_bookmark";
			break;
		}
		case BOOKMARK: {
			table = "t_bookmark";
			break;
		}
		case USER_ID: {
			if (where != null)
				where = "_id=" + uri.getPathSegments().get(1)+" and ("
				+where+ ")";
			else
				where = "_id=" + uri.getPathSegments().get(1);
			table = "t_user";
			break;
		}
		case USER: {
			table = "t_user";
			break;
		}
		// user vs book
		case USER_BOOK_ID: {
			if (where != null)
				where = "_id=" + uri.getPathSegments().get(1)+" and ("
				+where+ ")";
			else
				where = "_id=" + uri.getPathSegments().get(1);
			table = "t_user_vs_book";
			break;
		}
		case USER_BOOK: {
			table = "t_user_vs_book";
			break;
		}
		// user vs chapter
		case USER_CHAPTER_ID: {
			if (where != null)
				where = "_id=" + uri.getPathSegments().get(1)+" and ("
				+where+ ")";
			else
				where = "_id=" + uri.getPathSegments().get(1);
			table = "t_user_vs_chapter";
			break;
		}
		case USER_CHAPTER: {
			table = "t_user_vs_chapter";
			break;
		}
		
		//user vs category
		case USER_CATEGORY_ID: {
			if (where != null)
				where = "_id=" + uri.getPathSegments().get(1)+" and ("
				+where+ ")";
			else
				where = "_id=" + uri.getPathSegments().get(1);
			table = "t_user_vs_category";
			break;
		}
		case USER_CATEGORY: {
			table = "t_user_vs_category";
			break;
		}

		// book_baoyue
		case BOOK_BAOYUE_ID: {
			if (where != null)
				where = "_id=" + uri.getPathSegments().get(1)+" and ("
				+where+ ")";
			else
				where = "_id=" + uri.getPathSegments().get(1);
			table = "t_book_baoyue";
			break;
		}
		case BOOK_BAOYUE: {
			table = "t_book_baoyue";
			break;
		}

		// book_digest
		case BOOK_DIGEST_ID: {
			if (where != null)
				where = "_id=" + uri.getPathSegments().get(1)+" and ("
				+where+ ")";
			else
				where = "_id=" + uri.getPathSegments().get(1);
			table = "t_bookdigest";
			break;
		}
		case BOOK_DIGEST: {
			table = "t_bookdigest";
			break;
		}

		default: {
			throw new IllegalArgumentException("unknown uri: " + uri);
		}
		}
		// Uses the static database opened by the base class. The returned count decides whether
		// the base delete sends a notification.
		return database.delete(table, where, whereArgs);
	}

	/**
	 * Called from the base onCreate; returns the CloudaryDbHelper instance for the context.
	 */
	@Override
	protected SQLiteOpenHelper createHelper(Context context) {
		return CloudaryDbHelper.getInstance(context);
	}

	/**
	 * Resolves the table and one of three query shapes. Single-row codes set addId so the id is
	 * prepended to the selection. Limit codes set isRawQuery so a row limit is cut out of the
	 * selection. Plain codes query the table with the arguments as given.
	 */
	@Override
	protected Cursor queryRows(Uri uri, String[] columns, String where,
			String[] whereArgs, String sortBy) {

		String table = null;
		boolean isRawQuery = false;
		boolean addId = false;
		// Set to "_id" in every case that sets addId.
		String idCol = null;
		switch (uriMatcher.match(uri)){
		case CATEGORY_ID:
			table = "t_category";
			addId = true;
			idCol = "_id";	
			break;
		case CATEGORY:
			table = "t_category";
			break;
		case CHAPTER_ID:
			table = "t_chapter";
			addId = true;
			idCol = "_id";	
			break;
		case CHAPTER:
			table = "t_chapter";
			break;
			
		case BOOKMARK_ID:
			table = "t_bookmark";
			addId = true;
			idCol = "_id";	
			break;
		case BOOKMARK:
			table = "t_bookmark";
			break;	
			
		case USER_ID:
			table = "t_user";
			addId = true;
			idCol = "_id";	
			break;
		case USER:
			table = "t_user";
			break;	
		// user vs book
		case USER_BOOK_ID:
			table = "t_user_vs_book";
			addId = true;
			idCol = "_id";	
			break;
		case USER_BOOK:
			table = "t_user_vs_book";
			break;
			
		// user vs chapter
		case USER_CHAPTER_ID:
			table = "t_user_vs_chapter";
			addId = true;
			idCol = "_id";	
			break;
		case USER_CHAPTER:
			table = "t_user_vs_chapter";
			break;
		// user vs category
		case USER_CATEGORY_ID:
			table = "t_user_vs_category";
			addId = true;
			idCol = "_id";	
			break;
		case USER_CATEGORY:
			table = "t_user_vs_category";
			break;
		// book_baoyue
		case BOOK_BAOYUE_ID:
			table = "t_book_baoyue";
			addId = true;
			idCol = "_id";	
			break;
		case BOOK_BAOYUE:
			table = "t_book_baoyue";
			break;
		// book_digest
		case BOOK_DIGEST_ID:
			table = "t_bookdigest";
			addId = true;
			idCol = "_id";	
			break;
		case BOOK_DIGEST:
			table = "t_bookdigest";
			break;
			
		// The limit codes appear only here; insertRow, updateRows and deleteRows reject them.
		case CATEGORY_LIMIT:
			table = "t_category";
			isRawQuery = true;
			break;
			
		case CHAPTER_LIMIT:
			table = "t_chapter";
			isRawQuery = true;
			break;
			
		default:
			throw new IllegalArgumentException("unknown uri: " + uri);
	
		}	
		Cursor cursor;
		if (addId) {
			String id = uri.getPathSegments().get(1);
			// Same narrowing as deleteRows, e.g. .../t_user/3 with where "name=?" queries "_id=3
			// and (name=?)".
			cursor = database.query(table, columns, where != null ? idCol+"="+id+" and ("+where+")" : idCol+"="+id,whereArgs, null, null, sortBy);
		} else if (isRawQuery) {
			// the selection carries the limit after an "@limit" marker
			String mlimitString="";
			// The caller appends "@limit" plus one more character and the limit to the selection.
			// The offset 7 skips the six characters of "@limit" and that character. Example:
			// "read=1 @limit 20" gives where "read=1 " and limit "20". "@limit 5" alone leaves a
			// blank where, which becomes null so no WHERE clause is built.
			if(where != null && where.contains("@limit"))
			{
				String tmpStr= where.substring(0, where.indexOf("@limit"));
				mlimitString = where.substring(where.indexOf("@limit")+7);
				where=tmpStr;
				if("".equals(where.trim()))
				{
					where=null;
				}
			}
			// Without the marker the limit stays "", and SQLiteDatabase adds no LIMIT clause for
			// an empty limit string.
			cursor = database.query(table, columns, where,whereArgs, null, null, sortBy,mlimitString);
		} else {
			cursor = database.query(table, columns, where,whereArgs, null, null, sortBy);
		}
		return cursor;
	}

	/**
	 * Accepts only whole-table codes; single-row and limit codes fall to default and throw. The
	 * new row id is appended to that table's content URI, e.g. row 12 in t_chapter gives
	 * ChapterTable.contentUri followed by "/12".
	 */
	@Override
	protected Uri insertRow(Uri uri, ContentValues values) {
		String table = null;
		Uri contentUri = null;
		switch (uriMatcher.match(uri)) {
		case CATEGORY: {
			table = "t_category";
			contentUri = CategoryTable.contentUri;
			break;
		}
		case CHAPTER:{
			table = "t_chapter";
			contentUri = ChapterTable.contentUri;
			break;
		}
		case BOOKMARK:{
			table = "t_bookmark";
			contentUri = BookmarkTable.contentUri;
			break;
		}
		case USER:{
			table = "t_user";
			contentUri = UserTable.uri;
			break;
		}
		// user vs book
		case USER_BOOK:{
			table = "t_user_vs_book";
			contentUri = UserBookTable.uri;
			break;
		}
		// user vs chapter
		case USER_CHAPTER:{
			table = "t_user_vs_chapter";
			contentUri = UserChapterTable.uri;
			break;
		}
		// user vs category
		case USER_CATEGORY:{
			table = "t_user_vs_category";
			contentUri = UserCategoryTable.uri;
			break;
		}
		// book_baoyue
		case BOOK_BAOYUE:{
			table = "t_book_baoyue";
			contentUri = BookBaoyueTable.contentUri;
			break;
		}
		// book_digest
		case BOOK_DIGEST:{
			table = "t_bookdigest";
			contentUri = BookDigestTable.contentUri;
			break;
		}
		default:
			throw new IllegalArgumentException("unknown uri: " + uri);
		}

		// insert returns -1 on error. A result of 0 is treated the same way, and both throw
		// instead of returning null.
		long rowId = database.insert(table, "", values);
		if (rowId > 0)
			return ContentUris.withAppendedId(contentUri, rowId);

		// The exception leaves the base insert before setTransactionSuccessful, so its finally
		// ends the transaction and rolls the row back.
		throw new SQLException("failed to insert row into " + uri);
	}

	/**
	 * Called by the base class after a committed change. A null URI notifies both the category and
	 * chapter URIs. The false argument asks for no network sync.
	 */
	@Override
	protected void notifyUriChanged(Uri uri) {
		if (null != uri) {
			getContext().getContentResolver().notifyChange(uri, null, false);
		} else {
			getContext().getContentResolver().notifyChange(
					CategoryTable.contentUri, null, false);
			getContext().getContentResolver().notifyChange(
					ChapterTable.contentUri, null, false);

		}
	}

	/**
	 * Same table choice and id narrowing as deleteRows, written "_id = 9 and (...)" for
	 * .../t_bookmark/9. The returned count decides notification in the base update, and a null
	 * where updates every row.
	 */
	@Override
	protected int updateRows(Uri uri, ContentValues values, String where,
			String[] whereArgs) {
		String table = null;
		switch (uriMatcher.match(uri)) {
		case CATEGORY_ID:
			table = "t_category";
			if (where != null)
				where = "_id" + " = "
						+ uri.getPathSegments().get(1) + " and (" + where + ")";
			else
				where = "_id" + " = "
						+ uri.getPathSegments().get(1);
			break;
		case CATEGORY:
			table = "t_category";
			break;
		case CHAPTER_ID:
			table = "t_chapter";
			if (where != null)
				where = "_id" + " = "
						+ uri.getPathSegments().get(1) + " and (" + where + ")";
			else
				where = "_id" + " = "
						+ uri.getPathSegments().get(1);
			break;
		case CHAPTER:
			table = "t_chapter";
			break;
		case BOOKMARK_ID:
			table = "t_bookmark";
			if (where != null)
				where = "_id" + " = "
						+ uri.getPathSegments().get(1) + " and (" + where + ")";
			else
				where = "_id" + " = "
						+ uri.getPathSegments().get(1);
			break;
		case BOOKMARK:
			table = "t_bookmark";
			break;
			
		case USER_ID:
			table = "t_user";
			if (where != null)
				where = "_id" + " = "
						+ uri.getPathSegments().get(1) + " and (" + where + ")";
			else
				where = "_id" + " = "
						+ uri.getPathSegments().get(1);
			break;
		case USER:
			table = "t_user";
			break;
			
		// user vs book
		case USER_BOOK_ID:
			table = "t_user_vs_book";
			if (where != null)
				where = "_id" + " = "
						+ uri.getPathSegments().get(1) + " and (" + where + ")";
			else
				where = "_id" + " = "
						+ uri.getPathSegments().get(1);
			break;
		case USER_BOOK:
			table = "t_user_vs_book";
			break;
		// user vs chapter
		case USER_CHAPTER_ID:
			table = "t_user_vs_chapter";
			if (where != null)
				where = "_id" + " = "
						+ uri.getPathSegments().get(1) + " and (" + where + ")";
			else
				where = "_id" + " = "
						+ uri.getPathSegments().get(1);
			break;
		case USER_CHAPTER:
			table = "t_user_vs_chapter";
			break;
		// user vs category
		case USER_CATEGORY_ID:
			table = "t_user_vs_category";
			if (where != null)
				where = "_id" + " = "
						+ uri.getPathSegments().get(1) + " and (" + where + ")";
			else
				where = "_id" + " = "
						+ uri.getPathSegments().get(1);
			break;
		case USER_CATEGORY:
			table = "t_user_vs_category";
			break;
		// book_baoyue
		case BOOK_BAOYUE_ID:
			table = "t_book_baoyue";
			if (where != null)
				where = "_id" + " = "
						+ uri.getPathSegments().get(1) + " and (" + where + ")";
			else
				where = "_id" + " = "
						+ uri.getPathSegments().get(1);
			break;
		case BOOK_BAOYUE:
			table = "t_book_baoyue";
			break;
		// book_digest
		case BOOK_DIGEST_ID:
			table = "t_bookdigest";
			if (where != null)
				where = "_id" + " = "
						+ uri.getPathSegments().get(1) + " and (" + where + ")";
			else
				where = "_id" + " = "
						+ uri.getPathSegments().get(1);
			break;
		case BOOK_DIGEST:
			table = "t_bookdigest";
			break;
			
		default:
			throw new IllegalArgumentException("unknown uri: " + uri);
		}
		return database.update(table, values, where, whereArgs);
	}

}
