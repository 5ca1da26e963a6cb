/*
 * Static helpers for the app's SQLite data and the files around it. Content-provider writes go
 * through one shared lock object, so inserts, updates, deletes and batches never overlap. Reads
 * mostly do not take that lock. copyTable migrates an older database: it picks a table by index
 * into tableNames, reads every row, and hands the cursor to a per-table copy method that rebuilds
 * each row as ContentValues for the current tables. Other helpers map joined cursor rows into Book
 * and BookRecord objects and edit digests and bookmarks. File helpers stage database files and
 * preinstalled chapter files from assets and compute an MD5 hex string.
 */
package com.quararex.cloudary.database;

import android.content.ContentProviderOperation;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.basetype.Book;
import com.quararex.cloudary.basetype.BookRecord;
import com.quararex.cloudary.basetype.FileInfo;
import com.quararex.cloudary.basetype.UserAccount;
import com.quararex.cloudary.shelf.PreInstallBooks;
import com.quararex.cloudary.shelf.ShelfBookDao;
import com.quararex.cloudary.util.Logger;
import com.quararex.cloudary.util.PathUtil;

import unnamed.BookListManager;
import unnamed.CoverUrls;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

public final class DatabaseUtil {
	/**
	 * Source tables for copyTable, which uses the position here as its nType. For example, 0 reads
	 * t_category and routes to copyBooks, and 4 reads t_user_vs_book and routes to copyVsBooks.
	 */
	public static final String[] tableNames = {"t_category",
		"t_chapter", "t_bookmark",
		"t_user", "t_user_vs_book",
		"t_user_vs_chapter", "t_user_vs_category"
		};
	
	/**
	 * Shared monitor for the write helpers, applyBatchOperations, rawQueryProvider, rawQuery2 and
	 * execSql. It keeps their database calls from interleaving across threads.
	 */
	private static Object lockObject = new Object();
	/**
	 * Every content-resolver and asset call here reaches the application context through this, so
	 * none of them needs a caller's Context.
	 */
	public static Context getAppContext()
	{
		return CloudaryApplication.getAppContext();
	}
	
	/**
	 * Internal application-data database folder. The *RootPath fields and cloudaryDbPath hang off
	 * it, and the db-file helpers fall back to it when external storage is unavailable.
	 */
	private static final String dataRootDir = PathUtil.getAppDataDir() + "databases" + File.separator;
	public static final String cloudaryDbPath = dataRootDir + "cloudary.db";
	
	/**
	 * Folder from PathUtil.getAppDir. copyLatestDbFile and copyDefaultDbFile2 choose the paths
	 * built on it only when external storage is available.
	 */
	public static final String dbDir = PathUtil.getAppDir("databases");
	
	public static final String cloudaryDbFile = dbDir + "cloudary.db";
	/**
	 * Staging copy of an older database. It is filled either from an asset (copyLatestDbFile) or
	 * from the live cloudary.db (restoreOldDb).
	 */
	public static final String oldDbFile = dbDir + "cloudary_old.db";
	public static final String oldDbRootPath = dataRootDir + "cloudary_old.db";
	
	/**
	 * Destination for a freshly extracted asset database. copyDefaultDbFile2 rewrites it on every
	 * call.
	 */
	public static final String defaultDbFile = dbDir + "default.db";
	public static final String defaultDbRootPath = dataRootDir + "default.db";
	
	/**
	 * 获取String类型字段
	 * @param cs Cursor对象 
	 * @param columnName 字段名
	 */
	public static String getStringColumn(Cursor cs, String columnName) {
		String value = null;
		// getColumnIndex gives -1 for an absent column. In that case the value stays null instead
		// of throwing, so a projection without this column is tolerated.
		int index = cs.getColumnIndex(columnName);
		if (index >= 0) {
			value = cs.getString(index);
		}

		return value;
	}
	/**
	 * 获取int类型字段
	 * @param cs Cursor对象 
	 * @param columnName 字段名
	 */
	public static int getIntColumn(Cursor cs, String columnName) {
		int value = 0;
		int index = cs.getColumnIndex(columnName);
		// A missing column yields 0, the same as a stored 0, so callers cannot tell the two apart.
		if (index >= 0) {
			value = cs.getInt(index);
		}

		return value;
	}
	/**
	 * 获取long类型字段
	 * @param cs Cursor对象 
	 * @param columnName 字段名
	 */
	public static long getLongColumn(Cursor cs, String columnName) {
		long value = 0l;
		int index = cs.getColumnIndex(columnName);
		// Same rule as getIntColumn: a missing column gives 0L.
		if (index >= 0) {
			value = cs.getLong(index);
		}

		return value;
	}
	
	/**
	 * 查询ContentProvider
	 * @param uri Content URI
	 * @param columns 列
	 * @param where 条件
	 * @return Cursor对象
	 */
    public static Cursor queryContent(Uri uri, String[] columns, String where) {
        // The selection is used verbatim, with no selection arguments and no sort order. Any
        // values inside where must already be quoted by the caller. This read does not take
        // lockObject.
        Cursor cursor = CloudaryApplication.getAppContext().getContentResolver().query(uri, columns, where,
                null, null);
        return cursor;
    }
    
    /**
     * 查询ContentProvider
     * @param ctxt
     * @param uri
     * @param where
     */
    public static Cursor queryContentWithContext(Context ctxt, Uri uri, String where) {
    	// Passes a null projection, so every column of the provider's result is returned. The
    	// caller's context is used instead of the application one.
    	Cursor cursor = ctxt.getContentResolver().query(uri, null, where,
                null, null);
        return cursor;
    }
    
	/**
	 * Behaves exactly like queryContent: same resolver, projection handling, raw selection and no
	 * lock.
	 */
	public static Cursor queryContentAlt(Uri uri, String[] columns, String where) {
		Cursor cursor = CloudaryApplication.getAppContext().getContentResolver().query(uri, columns, where,
		                null, null);
		        return cursor;
	}
	
	/**
	 * 插入ContentProvider
	 * @param uri Content URI
	 * @param values 值
	 * @return Content URI
	 */
	public static Uri insertContent(Uri uri, ContentValues values) {
		// The resolver insert runs while lockObject is held, so it cannot overlap another write
		// issued through this class.
		synchronized (lockObject)
		{
			Uri res;
			res = CloudaryApplication.getAppContext().getContentResolver().insert(uri, values);
			return res;
		}
	}
	
	/**
	 * 更新ContentProvider
	 * @param uri Content URI
	 * @param values 值
	 * @param where 条件
	 * @return 更新的记录数
	 */
	public static int updateContent(Uri uri, ContentValues values, String where) {
		// The where string is raw SQL with no selection arguments. The returned count is what the
		// resolver reports for this one update.
		synchronized (lockObject)
		{
			int res;
			res = CloudaryApplication.getAppContext().getContentResolver().update(uri, values, where, null);
			return res;
		}
        
	}
	
	/**
	 * Same locked update as updateContent, but it resolves through the supplied context.
	 */
	public static int updateContentWithContext(Context ctxt, Uri uri, ContentValues values, String where) {
		synchronized (lockObject)
		{
			int res;
			res = ctxt.getContentResolver().update(uri, values, where, null);
			return res;
		}
	}
	
	/**
	 * 删除数据
	 * @param uri Content URI
	 * @param where 条件
	 * @return 删除的记录数
	 */
	public static int deleteContent(Uri uri, String where) {
		// The where text is passed as is. A null where leaves the choice of rows to the provider's
		// delete.
		synchronized (lockObject)
		{
			int res;
			res = CloudaryApplication.getAppContext().getContentResolver().delete(uri, where, null);
			return res;
		}
        
	}
	
	/**
	 * 执行事务
	 * @param operations 操作列表
	 */
	public static void applyBatchOperations(ArrayList<ContentProviderOperation> operations) {
		// Hands the whole list to SQLiteContentProvider.applyBatchOps under lockObject, so no
		// single write from this class runs in the middle of the batch.
		synchronized (lockObject)
		{
			SQLiteContentProvider.applyBatchOps(operations);
		}
	}

	
	/**
	 * lockObject is held only while the query is issued. The returned cursor is read by the caller
	 * after the lock is released, and the caller must close it.
	 */
	public static Cursor rawQueryProvider(String sql) {
		Cursor cursor = null;
		synchronized (lockObject)
		{
			cursor = SQLiteContentProvider.rawQuery(sql);
		}
		
		return cursor;
	}
	
	/**
	 * Removes the shelf row of one book for one user (t_user_vs_book).
	 */
	public static int clearUserBookData(String sdid, String rpidBookId) {
		// Unlike the string-built deletes elsewhere here, sdid and rpidBookId go in as bound
		// arguments, so quotes in them need no escaping. This call does not take lockObject.
		return getAppContext().getContentResolver().delete(UserBookTable.uri,
				"sdid = ? AND rpid_bookid = ?", new String[] { sdid, rpidBookId });
	}

	/**
	 * Goes straight to the helper's readable database rather than through the provider. The SQL
	 * string runs as given, and the caller owns the returned cursor.
	 */
	public static Cursor rawQuery2(String sql) {
		SQLiteDatabase db;
		synchronized (lockObject)
		{
			db = CloudaryContentProvider.getDbHelper().getReadableDatabase();
			
			Cursor cs = db.rawQuery(sql, null);

			return cs;
		}
	}
	
	/**
	 * Runs a statement without bind arguments on the database returned by getReadableDatabase,
	 * under lockObject.
	 */
	public static void execSql(String sql) {
		
		SQLiteDatabase db;
		synchronized (lockObject)
		{
			db = CloudaryContentProvider.getDbHelper().getReadableDatabase();
			db.execSQL(sql);
		} // synchronized

	}

	// query the table of database
	private static Cursor queryTable(SQLiteDatabase db, String tableName) {
		Cursor cursor = null;
		try {
			// Reads all rows and columns of one table. A SQLiteException, such as a table absent
			// from an older database, is logged and leaves the result null. copyTable then skips
			// the copy.
			cursor = db.query(tableName, null, null, null, null, null, null);
		} catch (SQLiteException e) {
			Logger logger = Logger.getInstance();
			logger.debug("DatabaseUtil", "queryDataSet()----e = " + e);
		}
		return cursor;
	}

	// copy the whole table from one database to another one.
	public static boolean copyTable(SQLiteDatabase dbFrom, int nType) {
		boolean bRet = false;
		// nType must be 0 to 6: any other value indexes past tableNames and throws before the
		// switch is reached. An empty or unreadable table returns false without calling a copy
		// method.
		Cursor cursorFrom = queryTable(dbFrom, tableNames[nType]);

		// Only a non-empty cursor reaches a copy method. Every copy method returns true once its
		// loop finishes, so a true result here means at least one row was processed.
		if (null != cursorFrom && cursorFrom.getCount() > 0) {
			switch (nType) {
			case 0: // copy book
			{
				bRet = copyBooks(cursorFrom);
			}
				break;
			case 1: // copy chapter
			{
				bRet = copyChapters(cursorFrom);
			}
				break;
			case 2: // copy bookmark
			{
				bRet = copyBookmarks(cursorFrom);
			}
				break;
			case 3: // copy user
			{
				bRet = copyUsers(cursorFrom);
			}
				break;
			case 6: // copy vs_Category
			{
				bRet = copyVsCategories(cursorFrom);
			}
				break;
			case 4: // copy vs_User&Book
			{
				bRet = copyVsBooks(cursorFrom);
			}
				break;
			case 5: // copy vs_Chapter
			{
				bRet = copyVsChapters(cursorFrom);
			}
				break;
			default:
				break;
			}
		}

		// The source cursor is closed here whether or not a copy ran, so queryTable's result never
		// leaks.
		if (null != cursorFrom)
			cursorFrom.close();
		return bRet;
	}

	// copy book table
	private static boolean copyBooks(Cursor cFrom) {
		ContentValues values;

		// Each row of the old book table becomes one insert into CategoryTable, and may also add a
		// user-to-book row. Throughout this copy, a column is copied only when getColumnIndex
		// returns a value above 0; a column the old schema lacks gives -1, and its key is left out
		// of values.
		Logger logger = Logger.getInstance();
		logger.debug("DatabaseUtil", "copyBooksCursor()-------c.getCount() = " + cFrom.getCount()
				+ ", PreInstallBooks.m_nOldVersion = " + PreInstallBooks.oldVersion);

		int nCol = -1;
		cFrom.moveToFirst();
		
        // Read once before the loop, so every user-to-book row written for this copy uses the same
        // account id.
        String strSdid = UserAccount.getSdid();
        // Seconds since the epoch. It is decremented after each row, so old databases (version
        // below 4) get strictly descending last_read_time values in cursor order.
        long currentTime = System.currentTimeMillis() / 1000;
		while (!cFrom.isAfterLast()) {
			values = new ContentValues();

			nCol = cFrom.getColumnIndex("rpid_bookid");
			if (nCol > 0)
				values.put("rpid_bookid",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("name");
			if (nCol > 0)
				values.put("name",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("author");
			if (nCol > 0)
				values.put("author", cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("cover_url");
			if (nCol > 0)
				values.put("cover_url",
						cFrom.getString(nCol));
			
			nCol = cFrom.getColumnIndex("description");
			if (nCol > 0)
				values.put("description",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("book_type");
			if (nCol > 0)
				values.put("book_type", cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("book_format");
			if (nCol > 0)
				values.put("book_format",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("sync_status");
			if (nCol > 0)
				values.put("sync_status", cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("billing_type");
			if (nCol > 0)
				values.put("billing_type",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("book_status");
			if (nCol > 0)
				values.put("book_status",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("audit_status");
			if (nCol > 0)
				values.put("audit_status",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("user_id");
			if (nCol > 0)
				values.put("user_id",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("chapter_count");
			if (nCol > 0)
				values.put("chapter_count",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("book_type");
			if (nCol > 0)
				values.put("book_type", cFrom.getInt(nCol));
			
			nCol = cFrom.getColumnIndex("updates");
			if (nCol > 0)
				values.put("updates", cFrom.getString(nCol));


			nCol = cFrom.getColumnIndex("last_read_chapter_id");
			if (nCol > 0)
				values.put("last_read_chapter_id",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("last_read_chapter_reading_progress");
			if (nCol > 0)
				values.put("last_read_chapter_reading_progress",
						cFrom.getInt(nCol));

			// Schemas before version 4 are treated as lacking is_readed and last_read_time.
			// is_readed is filled from unread_chapter_count, and the read time is synthesised. For
			// example, three rows copied at time T get T, T-1 and T-2.
			if (PreInstallBooks.oldVersion < 4)
			{
				nCol = cFrom.getColumnIndex("unread_chapter_count");
				if (nCol > 0)
					values.put("is_readed",
							cFrom.getLong(nCol));

				// each older row gets a read time one second earlier than the previous one
				values.put("last_read_time",
						currentTime);
			} else {
				// From version 4 on, both values exist in the source and are copied as stored.
				nCol = cFrom.getColumnIndex("is_readed");
				if (nCol > 0)
					values.put("is_readed",
							cFrom.getInt(nCol));
				nCol = cFrom.getColumnIndex("last_read_time");
				if (nCol > 0)
					values.put("last_read_time",
							cFrom.getLong(nCol));
			}

			nCol = cFrom.getColumnIndex("download_status");
			if (nCol > 0)
				values.put("download_status",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("user_behavior");
			if (nCol > 0)
				values.put("user_behavior", cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("download_trigger_time");
			if (nCol > 0)
				values.put("download_trigger_time",
						cFrom.getLong(nCol));

			nCol = cFrom.getColumnIndex("update_chapter_count");
			if (nCol > 0)
				values.put("update_chapter_count",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("local_chapter_count");
			if (nCol > 0)
				values.put("local_chapter_count",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("down_chapter_count");
			if (nCol > 0)
				values.put("down_chapter_count",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("unread_chapter_count");
			if (nCol > 0)
				values.put("unread_chapter_count",
						cFrom.getInt(nCol));

			// The book row always goes to CategoryTable, before any user link is decided.
			ContentWriter.insert(CategoryTable.contentUri, values);

			
			//add to user vs book
			if (!BookListManager.getInstance(CloudaryApplication.getAppContext()).isS1Mode()) {
				values = new ContentValues();
				if (!UserAccount.isLoggedIn() && PreInstallBooks.oldVersion < 6)
				{
					nCol = cFrom.getColumnIndex("rpid_bookid");
		            if (nCol > 0)
		                values.put("rpid_bookid", cFrom.getString(nCol));
					
					
					nCol = cFrom.getColumnIndex("unread_chapter_count");
		            if (nCol > 0)
		                values.put("unread_chapter_count", cFrom.getInt(nCol));

		            values.put("sdid", "guest");
		            ContentWriter.insert(UserBookTable.uri, values);
				}
				else	if (PreInstallBooks.oldVersion < 4) 
					{
					// Only the book id and unread count are carried; other user-book columns are
					// left for the provider's defaults.
					nCol = cFrom.getColumnIndex("rpid_bookid");
		            if (nCol > 0)
		                values.put("rpid_bookid", cFrom.getString(nCol));
					
					
					nCol = cFrom.getColumnIndex("unread_chapter_count");
		            if (nCol > 0)
		                values.put("unread_chapter_count", cFrom.getInt(nCol));
		            
		            values.put("sdid", strSdid);
		            ContentWriter.insert(UserBookTable.uri, values);
				}
			}
			

			// The cursor advance and the time decrement stay together, so each row's synthetic
			// read time is one second below the previous row's.
			cFrom.moveToNext();
			currentTime -= 1;
		}

		// All inserts queued through ContentWriter for this table are followed by one flush, and
		// the method reports true whatever the individual inserts did.
		ContentWriter.flush();
		return true;
	}

	// copy chapter table
	private static boolean copyChapters(Cursor cFrom) {

		ContentValues values;
		int nCol = -1;

		// Each old chapter row is copied column by column into ChapterTable. Missing columns, and
		// any at index 0, are omitted.
		cFrom.moveToFirst();
		String strSdid = UserAccount.getSdid();
		
		Logger logger = Logger.getInstance();
		logger.debug("DatabaseUtil", "copyChaptersCursor()-------c.getCount() = " + cFrom.getCount());
		
		while (!cFrom.isAfterLast()) {
			values = new ContentValues();
			nCol = cFrom.getColumnIndex("chapter_id");
			if (nCol > 0)
				values.put("chapter_id",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("name");
			if (nCol > 0)
				values.put("name", cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("rpid_bookid");
			if (nCol > 0)
				values.put("rpid_bookid",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("word_count");
			if (nCol > 0)
				values.put("word_count", cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("is_vip");
			if (nCol > 0)
				values.put("is_vip", cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("is_free");
			if (nCol > 0)
				values.put("is_free", cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("updates");
			if (nCol > 0)
				values.put("updates", cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("volume");
			if (nCol > 0)
				values.put("volume", cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("is_ordered");
			if (nCol > 0)
				values.put("is_ordered", cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("cryptkey");
			if (nCol > 0)
				values.put("cryptkey", cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("read_progress");
			if (nCol > 0)
				values.put("read_progress",
						cFrom.getInt(nCol));

			nCol = cFrom
					.getColumnIndex("uri");
			if (nCol > 0)
				values.put("uri",
						cFrom.getString(nCol));

			nCol = cFrom
					.getColumnIndex("REDIRECT_COUNT");
			if (nCol > 0)
				values.put("REDIRECT_COUNT",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("status");
			if (nCol > 0)
				values.put("status",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("download_trigger_time");
			if (nCol > 0)
				values.put("download_trigger_time",
						cFrom.getLong(nCol));

			nCol = cFrom.getColumnIndex("numfailed");
			if (nCol > 0)
				values.put("numfailed",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("speak_duration");
			if (nCol > 0)
				values.put("speak_duration",
						cFrom.getLong(nCol));

			nCol = cFrom.getColumnIndex("total_bytes");
			if (nCol > 0)
				values.put("total_bytes",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("current_bytes");
			if (nCol > 0)
				values.put("current_bytes",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("etag");
			if (nCol > 0)
				values.put("etag",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("snb_path");
			if (nCol > 0)
				values.put("snb_path",
						cFrom.getString(nCol));

			// The chapter row is inserted before its user link. Each chapter gets at most one
			// UserChapterTable row from this method.
			ContentWriter.insert(ChapterTable.contentUri, values);
			
			//add to user vs chapter
			if (UserAccount.isLoggedIn() && PreInstallBooks.oldVersion < 4)
			{
				// Only when a user is logged in and the source is older than version 4 is a
				// user-to-chapter link made for the current sdid. It carries the book id, the key,
				// the chapter id and is_ordered from the same row.
				ContentValues userValues = new ContentValues();
				userValues.put("sdid", strSdid);

				nCol = cFrom
						.getColumnIndex("rpid_bookid");
				if (nCol > 0)
					userValues.put("rpid_bookid",
							cFrom.getString(nCol));

				nCol = cFrom.getColumnIndex("cryptkey");
				if (nCol > 0)
					userValues.put("cryptkey", cFrom.getString(nCol));

				nCol = cFrom.getColumnIndex("chapter_id");
				if (nCol > 0)
					userValues.put("chapter_id",
							cFrom.getInt(nCol));

				nCol = cFrom.getColumnIndex("is_ordered");
				if (nCol > 0)
					userValues.put("is_ordered", cFrom.getInt(nCol));

				ContentWriter.insert(UserChapterTable.uri, userValues);
			}
			cFrom.moveToNext();
		}
		ContentWriter.flush();
		return true;
	}

	// copy bookmark table
	private static boolean copyBookmarks(Cursor cFrom) {

		ContentValues values;

		Logger logger = Logger.getInstance();
		logger.debug("DatabaseUtil", "copyBookMarkCursor()-------c.getCount() = " + cFrom.getCount());
		
		int nCol = -1;
		cFrom.moveToFirst();
		// Bookmarks keep their stored sdid; no remapping to the current account happens here.
		while (!cFrom.isAfterLast()) {
			values = new ContentValues();
			nCol = cFrom.getColumnIndex("sdid");
			if (nCol > 0)
				values.put("sdid", cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("rpid_bookid");
			if (nCol > 0)
				values.put("rpid_bookid",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("chapter_name");
			if (nCol > 0)
				values.put("chapter_name",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("content");
			if (nCol > 0)
				values.put("content",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("mark_point");
			if (nCol > 0)
				values.put("mark_point",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("date");
			if (nCol > 0)
				values.put("date", cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("chapter_id");
			if (nCol > 0)
				values.put("chapter_id",
						cFrom.getInt(nCol));

			nCol = cFrom.getColumnIndex("column_id");
			if (nCol > 0)
				values.put("column_id",
						cFrom.getInt(nCol));

			ContentWriter.insert(BookmarkTable.contentUri, values);

			cFrom.moveToNext();
		}
		// This method closes the cursor it was handed, and copyTable closes the same cursor again
		// after it returns.
		if (null != cFrom)
			cFrom.close();
		
		ContentWriter.flush();
		return true;
	}

	// copy user table
	private static boolean copyUsers(Cursor cursor) {

		ContentValues values;
		int iCol = -1;

		Logger logger = Logger.getInstance();
		logger.debug("DatabaseUtil", "copyUserCursor()-------c.getCount() = " + cursor.getCount());
		
		cursor.moveToFirst();
		// Copies only sdid, pfx and sn for each user row into UserTable.
		while (!cursor.isAfterLast()) {
			values = new ContentValues();
			iCol = cursor.getColumnIndex("sdid");
			if (iCol > 0)
				values.put("sdid", cursor.getString(iCol));

			iCol = cursor.getColumnIndex("pfx");
			if (iCol > 0)
				values.put("pfx", cursor.getString(iCol));

			iCol = cursor.getColumnIndex("sn");
			if (iCol > 0)
				values.put("sn", cursor.getString(iCol));

			// Each user row is queued on its own. The flush after the loop pushes the whole table
			// out.
			ContentWriter.insert(UserTable.uri, values);

			cursor.moveToNext();
		}
		if (null != cursor)
			cursor.close();
		ContentWriter.flush();
		return true;
	}

	// copy user&vs table
	private static boolean copyVsBooks(Cursor cursor) {

		ContentValues values;
		int nCol = -1;

		Logger logger = Logger.getInstance();
		logger.debug("DatabaseUtil", "copyVsBookCursor()-------c.getCount() = " + cursor.getCount());
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			values = new ContentValues();
			
			logger = Logger.getInstance();
			// Logs the category id and sdid of every row before copying it. getIntColumn and
			// getStringColumn give 0 or null here when a column is absent.
			logger.debug("DatabaseUtil", "copyVsBookCursor() uid = " + getIntColumn(cursor, "category_udid")
					+ ", sdid = " + getStringColumn(cursor, "sdid"));
			
			nCol = cursor.getColumnIndex("rpid_bookid");
			if (nCol > 0)
				values.put("rpid_bookid",
						cursor.getString(nCol));

			nCol = cursor.getColumnIndex("unread_chapter_count");
			if (nCol > 0)
				values.put("unread_chapter_count",
						cursor.getInt(nCol));

			nCol = cursor.getColumnIndex("sdid");
			if (nCol > 0)
				values.put("sdid",
						cursor.getString(nCol));
			
			nCol = cursor.getColumnIndex("category_udid");
			if (nCol > 0)
				values.put("category_udid",
						cursor.getInt(nCol));
			
			nCol = cursor.getColumnIndex("user_behavior");
			if (nCol > 0)
				values.put("user_behavior",
						cursor.getInt(nCol));
			
			nCol = cursor.getColumnIndex("order_chapter_count");
			if (nCol > 0)
				values.put("order_chapter_count", cursor.getInt(nCol));
			
			nCol = cursor.getColumnIndex("is_readed");
			if (nCol > 0)
				values.put("is_readed", cursor.getInt(nCol));
			
			// The source link is copied with its original sdid first.
			ContentWriter.insert(UserBookTable.uri, values);
			
			String strSdid = UserAccount.getSdid();
			// When a user is logged in in S1 mode, a second link is also written for the current
			// account. It carries only the book id and unread count, so each old row can yield two
			// UserBookTable inserts.
			if (UserAccount.isLoggedIn()
					&& BookListManager.getInstance(CloudaryApplication.getAppContext()).isS1Mode())
			{
				values = new ContentValues();
				nCol = cursor.getColumnIndex("rpid_bookid");
				if (nCol > 0)
					values.put("rpid_bookid", cursor.getString(nCol));
				
				nCol = cursor.getColumnIndex("unread_chapter_count");
	            if (nCol > 0)
	                values.put("unread_chapter_count", cursor.getInt(nCol));	
	            
	            values.put("sdid", strSdid);
	            ContentWriter.insert(UserBookTable.uri, values);
			}
			cursor.moveToNext();
		}
		if (null != cursor)
			cursor.close();
		ContentWriter.flush();
		return true;
	}

	// copy user&vs table
	private static boolean copyVsChapters(Cursor cFrom) {

		ContentValues values;
		int nCol = -1;

		Logger logger = Logger.getInstance();
		logger.debug("DatabaseUtil", "copyVsChapterCursor()-------c.getCount() = " + cFrom.getCount());
		
		cFrom.moveToFirst();
		while (!cFrom.isAfterLast()) {
			values = new ContentValues();
			nCol = cFrom.getColumnIndex("sdid");
			if (nCol > 0)
				values.put("sdid",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("rpid_bookid");
			if (nCol > 0)
				values.put("rpid_bookid",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("cryptkey");
			if (nCol > 0)
				values.put("cryptkey",
						cFrom.getString(nCol));

			nCol = cFrom.getColumnIndex("chapter_id");
			if (nCol > 0)
				values.put("chapter_id",
						cFrom.getInt(nCol));
			
			nCol = cFrom.getColumnIndex("is_ordered");
			if (nCol > 0)
				values.put("is_ordered",
						cFrom.getInt(nCol));
			
			// The original user-to-chapter link is kept under its stored sdid.
			ContentWriter.insert(UserChapterTable.uri, values);
			
			String strSdid = UserAccount.getSdid();
			// Same duplication rule as copyVsBooks: a logged-in S1 session adds a copy of the link
			// under the current sdid.
			if (UserAccount.isLoggedIn()
					&& BookListManager.getInstance(CloudaryApplication.getAppContext()).isS1Mode())
			{
				values = new ContentValues();
		
		        nCol = cFrom.getColumnIndex("rpid_bookid");
				if (nCol > 0)
					values.put("rpid_bookid",
							cFrom.getString(nCol));

				nCol = cFrom.getColumnIndex("cryptkey");
				if (nCol > 0)
					values.put("cryptkey",
							cFrom.getString(nCol));

				nCol = cFrom.getColumnIndex("chapter_id");
				if (nCol > 0)
					values.put("chapter_id",
							cFrom.getInt(nCol));
				
				nCol = cFrom.getColumnIndex("is_ordered");
				if (nCol > 0)
					values.put("is_ordered",
							cFrom.getInt(nCol));
				
	            values.put("sdid", strSdid);
	            ContentWriter.insert(UserChapterTable.uri, values);
			}
			cFrom.moveToNext();
		}
		
		if (null != cFrom)
			cFrom.close();
		ContentWriter.flush();

		return true;
	}

	// copy new category table
	private static boolean copyVsCategories(Cursor cFrom) {

		ContentValues values;
		int nCol = -1;
		String strSdid = null;

		Logger logger = Logger.getInstance();
		logger.debug("DatabaseUtil", "copyVsCategory()-------c.getCount() = " + cFrom.getCount());
			
		// Current account id, used to take over categories stored for the "guest" sdid.
		String sdid = UserAccount.getSdid();

		cFrom.moveToFirst();
		while (!cFrom.isAfterLast()) {
			values = new ContentValues();

			nCol = cFrom
					.getColumnIndex("sdid");
			// Here a column at index 0 is accepted, so strSdid can be read even where the
			// non-guest copy below would leave sdid out.
			strSdid = nCol >= 0 ? cFrom.getString(nCol) : null;
			
			logger = Logger.getInstance();
			logger.debug("copyVsCategory", "copyVsCategory()-------name = " 
					+ getStringColumn(cFrom, "category_name")
					+ ", strSdid = " + strSdid + ", name = "
					+ getIntColumn(cFrom, "category_name"));
						
			// A guest-owned category is reassigned to the current account. For example, a row with
			// sdid "guest" is stored under UserAccount.getSdid(), and any other sdid is kept as it
			// was.
			if (strSdid != null && strSdid.equals("guest")) {
				values.put("sdid",
						sdid);
			} else {
				nCol = cFrom
						.getColumnIndex("sdid");
				if (nCol > 0)
					values.put(
							"sdid",
							cFrom.getString(nCol));
			}

			nCol = cFrom
					.getColumnIndex("category_name");
			if (nCol > 0)
				values.put(
						"category_name",
						cFrom.getString(nCol));

			nCol = cFrom
					.getColumnIndex("category_reserved_text");
			if (nCol > 0)
				values.put(
						"category_reserved_text",
						cFrom.getString(nCol));

			nCol = cFrom
					.getColumnIndex("category_udid");
			if (nCol > 0)
				values.put(
						"category_udid",
						cFrom.getInt(nCol));

			nCol = cFrom
					.getColumnIndex("category_reserved_int");
			if (nCol > 0)
				values.put(
						"category_reserved_int",
						cFrom.getInt(nCol));
			ContentWriter.insert(UserCategoryTable.uri, values);
			
			cFrom.moveToNext();
		}
		ContentWriter.flush();
		return true;
	}
	
	/**
	 * Removes every row whose rpid_bookid is in PreInstallBooks.getBookIdList() from four tables,
	 * in a fixed order. Each delete takes the lock on its own, so the four are not one
	 * transaction.
	 */
	public static void deleteRecordsNotOnShelf() {
		// The id list is pasted into the SQL text. Its entries must already be valid SQL literals,
		// separated by commas.
		String where = "rpid_bookid IN ("
				+ PreInstallBooks.getBookIdList() + ") ";
		DatabaseUtil.deleteContent(UserBookTable.uri, where);
		DatabaseUtil.deleteContent(CategoryTable.contentUri, where);
		DatabaseUtil.deleteContent(ChapterTable.contentUri, where);
		DatabaseUtil.deleteContent(UserChapterTable.uri, where);
	}
		
	public static Book cursorToBook(Cursor cursor) {
		Book book = new Book();
		int iCol = -1;

		// Every field falls back to 0 or null when its column is absent, so a cursor from a
		// narrower join still yields a Book.
		iCol = cursor.getColumnIndex("_id");
		book.id = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("name");
		book.bookName = iCol >= 0 ? cursor.getString(iCol) : null;

		iCol = cursor.getColumnIndex("author");
		book.authorName = iCol >= 0 ? cursor.getString(iCol) : null;

		iCol = cursor.getColumnIndex("rpid_bookid");
		book.bookKey = iCol >= 0 ? cursor.getString(iCol) : null;
		// The cover URL below reads book.rpId and book.bookId, so it is built only after
		// Book.parseKey has been given the key read here.
		Book.parseKey(book);

		// The "" + concatenation turns the ids into strings, so a null field would give "null"
		// inside the URL.
		book.coverUrl = CoverUrls.buildCoverUrl("" + book.rpId, "" + book.bookId);

		iCol = cursor.getColumnIndex("clcategoryname");
		book.categoryName = iCol >= 0 ? cursor.getString(iCol) : null;

		iCol = cursor.getColumnIndex("category_udid");
		book.categoryUdid = iCol >= 0 ? cursor.getInt(iCol) : 0;
		
		iCol = cursor.getColumnIndex("download_status");
		book.downloadStatus = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("chapter_count");
		book.allChapterCount = iCol >= 0 ? cursor.getInt(iCol) : 0;
		
		iCol = cursor.getColumnIndex("update_chapter_count");
		book.allUpdateCount = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("local_chapter_count");
		book.allLocalChapterCount = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("audit_status");
		book.bookAuditStatus = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("book_status");
		book.bookStatus = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("billing_type");
		book.billingType = iCol >= 0 ? cursor.getString(iCol) : null;
		
		iCol = cursor.getColumnIndex("book_type");
		book.typeCode = iCol >= 0 ? cursor.getInt(iCol) : 0;
		
		iCol = cursor.getColumnIndex("book_format");
		book.bookFormat = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("user_behavior");
		book.userBehavior = iCol >= 0 ? cursor.getInt(iCol) : 0;
		
		iCol = cursor.getColumnIndex("shelf_update_time");
		book.shelfUpdateTime = iCol >= 0 ? cursor.getLong(iCol) : 0;

		iCol = cursor
				.getColumnIndex("unread_chapter_count_book");
		book.allUnreadChapterCount = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("book_is_order");
		book.bookIsOrder = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("book_update_reminder");
		book.bookUpdateReminder = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("book_is_user_vip");
		book.bookIsUserVip = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("user_last_read_time");
		book.userLastReadTime = iCol >= 0 ? cursor.getLong(iCol) : 0;

		iCol = cursor.getColumnIndex("sync_status");
		book.syncStatus = iCol >= 0 ? cursor.getInt(iCol) : 0;
		
		iCol = cursor.getColumnIndex("book_speaker");
		book.bookSpeaker = iCol >= 0 ? cursor.getString(iCol) : null;
		
		iCol = cursor.getColumnIndex("auth_code");
		book.authCode = iCol >= 0 ? cursor.getString(iCol) : null;
		
		iCol = cursor.getColumnIndex("insert_tag");
		book.insertTag = iCol >= 0 ? cursor.getLong(iCol) : 0;
		
		iCol = cursor.getColumnIndex("new_update_tag");
		book.newUpdateTag = iCol >= 0 ? cursor.getLong(iCol) : 0;
		
		iCol = cursor.getColumnIndex("update_tag");
		book.updateTag = iCol >= 0 ? cursor.getLong(iCol) : 0;
		
		iCol = cursor.getColumnIndex("order_chapter_count");
		book.orderChapterCount = iCol >= 0 ? cursor.getInt(iCol) : 0;
		
		iCol = cursor.getColumnIndex("new_auth_count");
		book.newAuthCount = iCol >= 0 ? cursor.getInt(iCol) : 0;
		
		iCol = cursor.getColumnIndex("user_is_readed");
		book.isRead = iCol >= 0 ? cursor.getInt(iCol) : 0;

		// typeCode picks the extra text. 0 reads updates. 1 reads local_book_path, and its unread
		// count is copied into bookUnreadChapterNum. Other codes read neither.
		switch (book.typeCode) {
		case 0:
			iCol = cursor.getColumnIndex("updates");
			book.updates = iCol >= 0 ? cursor.getString(iCol) : null;
			break;
		case 1:
			// local_book_path is read first; updates is read only when it is null or empty.
			iCol = cursor.getColumnIndex("local_book_path");
			book.extraText = iCol >= 0 ? cursor.getString(iCol) : null;
			
			// older rows keep the local path in the updates column
			if ( TextUtils.isEmpty(book.extraText)) {
				iCol = cursor.getColumnIndex("updates");
				book.extraText = iCol >= 0 ? cursor.getString(iCol) : null;
			}
			
        		// Only type-1 books get bookUnreadChapterNum here; other types keep the Book
        		// default.
        		book.bookUnreadChapterNum = book.allUnreadChapterCount;
			break;
		default:
			break;
		}

		return book;
	}
	
	
	
	/**
	 * A lighter mapping than cursorToBook. It does not parse the key or build a cover URL, and it
	 * stores the type in bookType rather than typeCode.
	 */
	public static Book cursorToBookBrief(Cursor cursor) {
		Book book = new Book();
		int iCol = -1;

		iCol = cursor.getColumnIndex("_id");
		book.id = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("name");
		book.bookName = iCol >= 0 ? cursor.getString(iCol) : null;

		iCol = cursor.getColumnIndex("author");
		book.authorName = iCol >= 0 ? cursor.getString(iCol) : null;

		iCol = cursor.getColumnIndex("rpid_bookid");
		book.bookKey = iCol >= 0 ? cursor.getString(iCol) : null;

		iCol = cursor.getColumnIndex("clcategoryname");
		book.categoryName = iCol >= 0 ? cursor.getString(iCol) : null;
		
		iCol = cursor.getColumnIndex("audit_status");
		book.bookAuditStatus = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("book_status");
		book.bookStatus = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("billing_type");
		book.billingType = iCol >= 0 ? cursor.getString(iCol) : null;
		
		iCol = cursor.getColumnIndex("book_type");
		// The fields set here go into bookType and leave typeCode untouched, unlike cursorToBook.
		book.bookType = iCol >= 0 ? cursor.getInt(iCol) : 0;

		iCol = cursor.getColumnIndex("user_last_read_time");
		book.userLastReadTime = iCol >= 0 ? cursor.getLong(iCol) : 0;
		
		iCol = cursor.getColumnIndex("book_format");
		book.bookFormat = iCol >= 0 ? cursor.getInt(iCol) : 0;
		
		iCol = cursor.getColumnIndex("unread_chapter_count_book"	);
		book.allUnreadChapterCount = iCol >= 0 ? cursor.getInt(iCol) : 0;
		// The unread count is mirrored for every book here, not only type 1 as in cursorToBook.
		book.bookUnreadChapterNum = book.allUnreadChapterCount;

		  return book;
    }
	
    /**
     * Builds one CategoryTable row from a Book and inserts it under lockObject. The returned Uri
     * is the resolver's result for that insert.
     */
    public static Uri insertBook(Book book) {
		ContentValues values = new ContentValues();
    
        values.put("rpid_bookid",
				book.bookKey);
        values.put("name",
				book.bookName);
        values.put("author",
				book.authorName);
        values.put("billing_type",
				book.billingType);
        // cover_url is left out entirely when null, so the provider's default applies instead of
        // an explicit NULL.
        if(book.coverUrl!= null){ 
        values.put("cover_url",
				book.coverUrl);
        }
        values.put("book_format",book.bookFormat);
        values.put("audit_status",book.bookAuditStatus);
        values.put("chapter_count",book.allChapterCount);
        values.put("clcategoryname",book.categoryName);
        values.put("book_type",book.typeCode);
        values.put("book_format",book.bookFormat);
        values.put("book_status",book.bookStatus);
        values.put("sync_status",book.syncStatus);
        
        // Mirrors cursorToBook: type 0 stores updates and type 1 stores local_book_path from
        // extraText. Other types store neither.
        switch (book.typeCode) {
		case 0:
			values.put("updates",
					book.updates);
			break;
		case 1:
			values.put("local_book_path", book.extraText);
			break;
		default:
			break;

		}
		
		// The speaker is written only for audio books with a non-empty speaker name.
		if(book.isAudioBook() && !TextUtils.isEmpty(book.bookSpeaker))
		    values.put("book_speaker",book.bookSpeaker);

    	Uri uri=insertContent(CategoryTable.contentUri, values);
    	return uri;
		
	}
	
	/**
	 * Fills a BookRecord from a bookmark-style row. Fields receive columns with unrelated names:
	 * chapter_id goes into status, _id into type, sdid into title, mark_point into updateTime,
	 * column_id into wordCount, date into intro and offest into position.
	 */
	public static BookRecord cursorToChapter(Cursor cursor) {
		BookRecord  bookRecord = new BookRecord();
		int nCol = -1;

		nCol = cursor.getColumnIndex("chapter_id");
		bookRecord.status = nCol >= 0 ? cursor.getInt(nCol) : 0;
		
		nCol = cursor.getColumnIndex("content");
		bookRecord.cover = nCol >= 0 ? cursor.getString(nCol) : null;
		
		nCol = cursor.getColumnIndex("_id");
		bookRecord.type = nCol >= 0 ? cursor.getInt(nCol) : 0;
		
		nCol = cursor.getColumnIndex("rpid_bookid");
		bookRecord.authorName = nCol >= 0 ? cursor.getString(nCol) : null;
		
		
		nCol = cursor.getColumnIndex("sdid");
		bookRecord.title = nCol >= 0 ? cursor.getString(nCol) : null;

		nCol = cursor.getColumnIndex("mark_point");
		bookRecord.updateTime = nCol >= 0 ? cursor.getInt(nCol) : 0;

		nCol = cursor.getColumnIndex("column_id");
		bookRecord.wordCount = nCol >= 0 ? cursor.getInt(nCol) : 0;

		nCol = cursor.getColumnIndex("chapter_name");
		bookRecord.lastChapter = nCol >= 0 ? cursor.getString(nCol) : null;
		
		nCol = cursor.getColumnIndex("date");
		bookRecord.intro = nCol >= 0 ? cursor.getString(nCol) : null;
		
		nCol = cursor.getColumnIndex("offest");
		bookRecord.position = nCol >= 0 ? cursor.getInt(nCol) : 0;

		return bookRecord;
	}
	
	/**
	 * Stores a digest row. FileInfo fields are mapped positionally, for example title into
	 * rpid_bookid and path into create_time. It then returns the digest's id.
	 */
	public static int insertDigest(FileInfo fi) {
		ContentValues values = new ContentValues();
		values.put("rpid_bookid", fi.title);
			values.put("sdid", fi.author);
			values.put("chapter_id", fi.size);
			values.put("notation", fi.format);
			values.put("startpos", fi.startTime);
			values.put("endpos", fi.endTime);
			values.put("create_time", fi.path);
			values.put("content", fi.cover);

		// The insert takes lockObject, but the MAX(_id) lookup below locks separately. A digest
		// inserted by another thread in between would be the id returned.
		DatabaseUtil.insertContent(BookDigestTable.contentUri, values);
		
		// id of the digest just inserted
		int id = -1;
		// Returns the largest _id in t_bookdigest. For example, if rows 3, 8 and 9 exist after the
		// insert, the result is 9.
		Cursor cs = DatabaseUtil
				.rawQuery2(" select MAX(_id) as identity from t_bookdigest");
		if (null != cs) {
			cs.moveToFirst();
			id = cs.getInt(0);
		}
		cs.close();
		
		return id;
	}
	
	/**
	 * Deletes the digests listed in builder, then inserts fi as a new digest and returns its id
	 * from insertDigest.
	 */
	public static int replaceDigests(FileInfo fi, StringBuilder builder) {
		// builder is expected to hold an opening parenthesis and ids, each followed by a comma.
		// Dropping the last character and appending ")" turns "(4,7," into "_id in (4,7)". An
		// empty builder makes substring throw.
		String condition = builder.substring(0, builder.length() - 1);
		condition = "_id in " + condition + ")";
		condition = condition + "";

		DatabaseUtil.deleteContent(BookDigestTable.contentUri, condition);
		int id = insertDigest(fi);
		return id;

	}
	
	public static int updateDigest(FileInfo fi) {
		// Deletes the digest whose _id equals fi.sourceId and returns the number of rows deleted. No row
		// is written.
		String condition = "_id = " + fi.sourceId;
		condition += "";
		return DatabaseUtil.deleteContent(BookDigestTable.contentUri, condition);
	}
	
	/**
	 * Deletes bookmarks for a user, optionally narrowed to one book, and returns the provider's
	 * deleted-row count.
	 */
	public static int deleteBookmarks(String sdid, String rpidBookId) {
		String where;
		// A null sdid means the guest account, so guest bookmarks are matched by the literal
		// "guest".
		sdid = sdid == null ? "guest" : sdid;

    	StringBuilder whereBuilder = new StringBuilder("");
    	whereBuilder.append("sdid");
    	whereBuilder.append("==");
    	String ownSdid = (sdid == null ? "guest" : sdid);
    	// sqlEscapeString wraps the value in single quotes and doubles inner quotes. For example,
    	// sdid null and book "12" give sdid=='guest' AND rpid_bookid=='12'.
    	whereBuilder.append(DatabaseUtils.sqlEscapeString(ownSdid));

    	// With a null book id the condition covers every bookmark of that sdid.
    	if (rpidBookId != null) {
			whereBuilder.append(" AND ");
			whereBuilder.append("rpid_bookid");
			whereBuilder.append("==");
			whereBuilder.append(DatabaseUtils.sqlEscapeString(rpidBookId));
    	}

    	where = whereBuilder.toString();
    		
		int nRet = DatabaseUtil.deleteContent(BookmarkTable.contentUri, where);
		
		return nRet;
	}

	// book methond=============================
	public static String getBookFilePath(String rpIdBook, String idDocument) {
		String fileName;

		// Builds <book dir>/<idDocument>.snb, for example rpIdBook "r1" and idDocument "c5" give
		// .../book/r1/c5.snb. It returns null without external storage. As a side effect,
		// getBookDir creates the folder.
		if (CloudaryApplication.isExternalStorageAvailable()) {
			StringBuilder builder = new StringBuilder().append(
					getBookDir(rpIdBook)).append(idDocument).append(".snb");
			fileName = builder.toString();
		} else
			fileName = null;

		return fileName;
	}
	/**
	 * Directory for one book's chapter files under the app's "book" folder. The path ends with a
	 * separator, and the folder is created on each call.
	 */
	private static String getBookDir(String rpIdBook) {
		String dirString = null;
		if (CloudaryApplication.isExternalStorageAvailable()) {
			
			dirString = PathUtil.getAppDir("book") + rpIdBook + File.separator;
			ensureDirectory(dirString);
		}
		
		return dirString;
	}
	
	/**
	 * Copies the bundled .snb chapter files of one book from the asset folder named by its id.
	 * Each copied chapter is marked with status 200, and afterwards the book's local and
	 * downloaded chapter counts are refreshed.
	 */
	public static void importPreinstalledBooks(final String mRpIdBookId) {
		if (!CloudaryApplication.isExternalStorageAvailable())
			return;

		AssetManager am = getAppContext().getAssets();
		String[] filelist = null;
		try {
			// Assets are listed from a folder named exactly like the book id. An IOException from
			// the asset manager ends the whole import after logging.
			filelist = am.list(mRpIdBookId);
			if (filelist != null) {
				int length = filelist.length;

				String strDestPath;
				String strSrcPath;

				String strBookDir = getBookDir(mRpIdBookId);
				ensureDirectory(strBookDir);

				for (int i = 0; i < length; i++) {

					String strFileName = filelist[i];

					// Only names containing ".snb" are used. The chapter id is the name minus its
					// last four characters, so "123.snb" yields chapter "123".
					if (null == mRpIdBookId || null == strFileName
							|| !strFileName.contains(".snb")
							|| strFileName.length() < 4) {
						continue;
					}

					String strChapterId = strFileName.substring(0, strFileName
							.length() - 4);
					strDestPath = getBookFilePath(mRpIdBookId, strChapterId);
					if (null == strDestPath)
						continue;

					strBookDir = getBookDir(mRpIdBookId);
					ensureDirectory(strBookDir);

					strSrcPath = mRpIdBookId + "/" + strFileName;
					// The asset path always uses "/", whatever the file separator, since asset
					// paths are not file-system paths.
					boolean bRet = copyAssetToFile(getAppContext(), strDestPath,
							strSrcPath);

					// Only a successful copy marks the chapter row as status 200. A failed copy
					// leaves the row untouched, and no error reaches the caller.
					if (bRet) {
						ContentValues values = new ContentValues();
						values.put("status",
								200);

						// The ids are put inside single quotes with no escaping, so a quote inside
						// an id would break this condition.
						String condition = "chapter_id"
								+ " == '" + strChapterId + "' AND "
								+ "rpid_bookid"
								+ " == '" + mRpIdBookId + "'";

						DatabaseUtil.updateContent(ChapterTable.contentUri,
								values, condition);

					}
				}

				// local_chapter_count is set to the count from ShelfBookDao.countChapters, and
				// only when it is positive; 0 leaves the stored value as it was.
				int nAllChapterCount = ShelfBookDao.countChapters(mRpIdBookId);
				if (nAllChapterCount > 0) {
					ShelfBookDao.updateBookColumn(mRpIdBookId,
							nAllChapterCount,
							"local_chapter_count");
				}

				// Counts the chapters of this book already at status 200 with a COUNT(*)
				// projection. That count becomes down_chapter_count when positive.
				int nDownloadChapterCount = 0;
				if (null != mRpIdBookId) {
					StringBuilder where = new StringBuilder();
					where.append("rpid_bookid").append(
							"=='").append(mRpIdBookId).append("'").append(
							" AND ").append("status")
							.append(" == ").append(200);
					String where_ = where.toString();
					ReaderSettings.getInstance();
					String[] columns = { " COUNT(*) " };
					Cursor cursor = ReaderSettings.query(ChapterTable.contentUri, columns, where_);
					if (cursor != null) {
						cursor.moveToFirst();
						if (cursor.getCount() > 0) {
							nDownloadChapterCount = cursor.getInt(0);
						}
						cursor.close();
					}
				}

				if (nDownloadChapterCount > 0) {
					ShelfBookDao.updateBookColumn(mRpIdBookId,
							nDownloadChapterCount,
							"down_chapter_count");
				}

				Logger logger = Logger.getInstance();
				logger.debug("DatabaseUtil", "listAllChapters()-----" + "mRpIdBookId = " + mRpIdBookId
						+ ", nAllChapterCount = " + nAllChapterCount
						+ ", nDownloadChapterCount = " + nDownloadChapterCount);

			}
		} catch (IOException e) {
			Logger logger = Logger.getInstance();
			logger.debug("DatabaseUtil", "listAllChapters()-----" + "e = " + e);
		}
	}

	/**
	 * 将数据流写入到这个文件中的SD卡
	 * @param in 输入流
	 * @param fileName 文件路径
	 */
	private synchronized static boolean writeStreamToFile(InputStream in, String fileName) {
		// Replaces fileName with the full content of in, in 8 KB chunks. It returns true only if
		// the loop reaches end of stream. The input stream is left open for the caller to close.
		boolean bRet = false;

		if (null != in && null != fileName) {
			FileOutputStream fos = null;
			// The old file is deleted first, so a failed write leaves no file or a partial one,
			// never the previous content.
			deleteFile(fileName);
			try {
				{
					File f = new File(fileName);

					// A false result from createNewFile is only logged. The exists check below
					// decides whether writing goes ahead.
					boolean bCreate = f.createNewFile();
					if (!bCreate) {
						Logger logger = Logger.getInstance();
						logger.debug("DatabaseUtil", "writeToFile()  f.createNewFile() fail!");
					}

					// If the file still does not exist, the method returns false before any stream
					// is opened.
					if (!f.exists()) {
						return bRet;
					}
					fos = new FileOutputStream(f, false);
					byte[] buf = new byte[8192];
					while (true) {
						int i = in.read(buf);
						if (i == -1) {
							break;
						}
						fos.write(buf, 0, i);
					}
					bRet = true;

				}
			} catch (Exception e) {
				Logger logger = Logger.getInstance();
				logger.debug("DatabaseUtil", "writeToFile()  Exception e = " + e);
			} finally {
				try {
					if (null != fos) {
						fos.close();
						fos = null;
					}
				} catch (IOException ex) {
					Logger logger = Logger.getInstance();
					logger.debug("DatabaseUtil", "writeToFile()  IOException e = " + ex);
				}
			}
		} else {
			Logger logger = Logger.getInstance();
			logger.debug("DatabaseUtil", "writeToFile()===in == null || fileName == null");
		}

		return bRet;
	}
	
	/**
	 * 拷贝文件
	 * @param destFileName
	 * @param srcFileName
	 */
	private static boolean copyFileTo(final String destFileName, final String srcFileName) {
		// Argument order is destination first, then source. A missing source logs and returns
		// false without touching the destination.
		boolean bRet = false;
		InputStream is = null;

		if (null != destFileName && null != srcFileName) {
			File srcFile = new File(srcFileName);
			if (!srcFile.exists()) {
				Logger logger = Logger.getInstance();
				logger.debug("DatabaseUtil", "copyFile()---" + "!file.exists()---strSrc = " + srcFileName);
				return bRet;
			}

			try {
				is = new BufferedInputStream(new FileInputStream(srcFile));
				// writeStreamToFile deletes the destination before writing, so callers need not
				// clear it themselves.
				bRet = writeStreamToFile(is, destFileName);
				Logger logger = Logger.getInstance();
				logger.debug("DatabaseUtil", "copyFile()----" + "bRet = " + bRet);
			} catch (FileNotFoundException e) {
				e.printStackTrace();				
			} finally {
				if (null != is) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
						Logger logger = Logger.getInstance();
						logger.debug("DatabaseUtil", "copyAssetsFile()--finally--e = " + e);
					}
				}
			}
		}

		return bRet;
	}
	
	public static boolean copyAssetToFile(Context cxt, String destPath, String assetPath) {
		// destPath is the destination file and assetPath the asset path. Any exception, including a missing
		// asset, is logged and gives false.
		boolean bRet = false;
		if (null != destPath && null != assetPath) {
			AssetManager am = cxt.getResources().getAssets();
			InputStream is = null;

			try {
				is = am.open(assetPath);
				// The asset is opened before the destination is deleted, so a missing asset leaves
				// an existing destination in place.
				deleteFile(destPath);
				bRet = writeStreamToFile(is, destPath);

			} catch (Exception e) {
				Logger logger = Logger.getInstance();
				logger.debug("DatabaseUtil", "copyAssetsFile()----e = " + e);

			} finally {

				try {
					if (null != is) {
						is.close();
						is = null;
					}
				} catch (IOException e) {
					Logger logger = Logger.getInstance();
					logger.debug("DatabaseUtil", "copyAssetsFile()--finally--e = " + e);
				}
			}
		}
		return bRet;
	}
	
	/**
	 * Returns true when the file existed, even if File.delete then failed; a missing file or null
	 * name gives false.
	 */
	public static boolean deleteFile(final String fileName) {
		boolean bRet = false;

		if (null != fileName) {
			File f = new File(fileName);
			if (f.exists()) {
				bRet = true;
				f.delete();
			}

		}
		return bRet;
	}
	
	/**
	 * Creates dirPath with all parents when it is absent or is not a directory, and returns what
	 * mkdirs reports. If the directory already exists, both loop passes see it and the method
	 * returns false. Null or empty input also gives false.
	 */
	private synchronized static boolean ensureDirectory(final String dirPath) {
		boolean bRet = false;
		if (null != dirPath && dirPath.length() != 0) {
			int nTry = 0;
			while (true) {
				File dirFile = new File(dirPath);				
				// An existing plain file at this path makes mkdirs fail, and that false is
				// returned.
				if (!dirFile.exists() || !dirFile.isDirectory()) {
					return dirFile.mkdirs();
				}

				nTry++;

				if (nTry >= 2)
					break;
			}
		}
		return bRet;
	}
	
	/**
	 * Returns the path of the staging database, which lies under the external database folder or
	 * the internal root depending on storage.
	 */
	public static String copyLatestDbFile(Context context) {
		
		String strDestPath = oldDbFile;
		if(!CloudaryApplication.isExternalStorageAvailable())
		{
			strDestPath = oldDbRootPath;
		}
		ensureDirectory(dbDir);
		ensureDirectory(dataRootDir);
		
		String strAssetFile = null;
		File file = new File(strDestPath);
		// The asset is copied only when the staging file is missing. An existing file, even one
		// from an earlier run, is reused as is.
		if (!file.exists()) {
			strAssetFile = "default.db";
			// S1 mode uses the asset name from BookListManager.getDefaultDbName() instead of
			// "default.db".
			if (BookListManager.getInstance(context).isS1Mode()) {
				BookListManager.getInstance(context);
				strAssetFile = BookListManager.getDefaultDbName();
			}

			copyAssetToFile(context, strDestPath, strAssetFile);
		}

		Logger logger = Logger.getInstance();
		// Logged at error level on every call. strAssetFile stays null when no copy was needed.
		logger.error("DatabaseUtil", "copyLatestVersionDbFile()---strDestPath = " + strDestPath
				+", strAssetFile = " + strAssetFile);
		
		return strDestPath;
	}
	
	/**
	 * Always extracts a fresh copy of the default database asset and returns its path. The storage
	 * choice and asset choice match copyLatestDbFile.
	 */
	public static String copyDefaultDbFile2(Context context) {
		
		String strDestPath = defaultDbFile;
		if(!CloudaryApplication.isExternalStorageAvailable())
		{
			strDestPath = defaultDbRootPath;
		}
		ensureDirectory(dbDir);
		ensureDirectory(dataRootDir);
		
		// The destination is removed first, so the result never reuses a copy left by an earlier
		// call.
		deleteFile(strDestPath);

		String strAssetFile = "default.db";
		if (BookListManager.getInstance(context).isS1Mode()) {
			BookListManager.getInstance(context);
			strAssetFile = BookListManager.getDefaultDbName();
		}

		copyAssetToFile(context, strDestPath, strAssetFile);

		Logger logger = Logger.getInstance();
		logger.error("DatabaseUtil", "copyDefaultDbFile()---strDestPath = " + strDestPath
				+", strAssetFile = " + strAssetFile);
		
		return strDestPath;
	}
	
	/**
	 * Copies the live internal cloudary.db into the old-db staging path, on external storage when
	 * available, otherwise internally. It returns the copy result.
	 */
	public static boolean restoreOldDb() {
		boolean bRet = false;
		// Without external storage the internal old-db path is written directly. No directory is
		// ensured, and nothing is deleted first beyond what writeStreamToFile does.
		if(!CloudaryApplication.isExternalStorageAvailable())
		{
			bRet = copyFileTo(oldDbRootPath,cloudaryDbPath);
		}
		else {
			ensureDirectory(dbDir);
			deleteFile(oldDbFile);
			bRet = copyFileTo(oldDbFile,cloudaryDbPath);
		}
		return bRet;
	}
	
	/**
	 * Without external storage this does nothing and returns false.
	 */
	public static boolean restoreUserDb(String dbName) {
		boolean bRet = false;
		if(!CloudaryApplication.isExternalStorageAvailable())
		{
			bRet = false;
		}
		else {
			ensureDirectory(dbDir);
			deleteFile(cloudaryDbFile);
			// Copies the internal database named dbName into the external old-db path. The
			// external cloudary.db is removed beforehand.
			bRet = copyFileTo(oldDbFile,dataRootDir+dbName);
		}
		return bRet;
	}
	
	/**
	 * Removes only the external copies; the internal databases under dataRootDir are untouched.
	 */
	public static void deleteDbFiles() {
	    deleteFile(cloudaryDbFile);
	    deleteFile(oldDbFile);
	}
	
	/** delete the files in the sd card directory of the given book
	 * @param rpidBookId the name of the directory 
	 ***/
	public static void deleteLocalBook2(String rpidBookId) {
		// Without external storage nothing is deleted.
		if (!CloudaryApplication.isExternalStorageAvailable())
			return;

		// getBookDir recreates the folder if it was absent, so the delete below always has a
		// directory to work on.
		String strDir = getBookDir(rpidBookId);
		Logger logger = Logger.getInstance();
		logger.debug("DatabaseUtil", "deleteLocalBook()------dir = " + strDir);
		if (null != strDir) {
			File dir=new File(strDir);
			try {
				if(dir.exists())
				{
					// Deletes only the direct entries and then the folder. A subfolder would not
					// be removed, and the folder delete would then fail without being reported.
					File[] files=dir.listFiles();
					if(files!=null)
					{
						for(int i=0;i<files.length;i++)
						{
							files[i].delete();
						}
					}
				dir.delete();
			}
			} catch (Exception e) {
				logger.debug("DatabaseUtil", "Exception:" +e);
				logger.debug("DatabaseUtil", "delete snb files fails");
				
			}
		}

	}
	/**compute Md5 value of a String
	 *@return String the value of md5
	 ***/
	public static String md5(StringBuilder builder) {	
		// Hashes the builder's text with MD5 and returns 32 uppercase hex characters. It returns
		// "" if MD5 is unavailable.
		try {
			MessageDigest instance = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII text hashes according to
			// that charset.
			instance.update(builder.toString().getBytes());
			byte[] md5 = instance.digest();
			String result = "";		
			for (int i = 0; i < md5.length; i++) {			
				// The high nibble is masked with 0xf after the shift, which removes sign
				// extension. For example, byte -1 (0xFF) shifts to -1, masks to 15 and gives 'F'.
				int temp = md5[i]>>4&0xf;			
				String hexString = "0123456789ABCDEF";	
				result += hexString.charAt(temp);		
				// The low nibble completes the pair, so byte 0x3A appends "3A".
				temp = md5[i]&0xf;		
				result += hexString.charAt(temp);	
			}
			return result;
		}
		catch (NoSuchAlgorithmException e) {	
			e.printStackTrace();
		}
		return "";
	}

}
