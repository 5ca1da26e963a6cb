/*
 * Exposes two SQLite tables, t_book and t_chapter, through a content provider, and supplies static
 * helpers that create and drop them. A shared UriMatcher maps each incoming URI to one of four
 * codes: the whole table or a single numeric-id row, for each of the two tables. Every data method
 * switches on that code to pick the table. For single-row codes it also adds an _id filter to the
 * caller's selection. onCreate must run first, because every data method opens the database
 * through the helper it builds; writes then notify the content resolver, and queries register
 * their cursors so observers can reload.
 */
package com.quararex.cloudary.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import unnamed.BookDatabaseHelper;
import com.quararex.cloudary.util.Logger;

/**
 * 
 * 内容提供者
 *
 */
public class BookContentProvider extends ContentProvider
{
    /**
     * Collection URI for t_book; appending a numeric id gives the single-book URI that the matcher
     * maps to code 2.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.quararex.cloudary.database.provider" +
            "/t_book");
    
    /**
     * Collection URI for t_chapter; appending a numeric id gives the single-chapter URI mapped to
     * code 4.
     */
    public static final Uri CHAPTER_CONTENT_URI = Uri.parse("content://com.quararex.cloudary.database.provider" +
            "/t_chapter");

    
    /**
     * Assigned in onCreate and null before it; every data method dereferences it to get a
     * database.
     */
    private SQLiteOpenHelper dbHelper = null;


    /**
     * Shared by all instances; a URI that matches nothing yields NO_MATCH, which each switch sends
     * to its default branch.
     */
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        // Codes 1 and 3 address a whole table and codes 2 and 4 a single row; # matches only a
        // numeric segment, so a non-numeric id gets no code.
        uriMatcher.addURI("com.quararex.cloudary.database.provider", "t_book", 1);
        uriMatcher.addURI("com.quararex.cloudary.database.provider", "t_book/#", 2);
        uriMatcher.addURI("com.quararex.cloudary.database.provider", "t_chapter", 3);
        uriMatcher.addURI("com.quararex.cloudary.database.provider", "t_chapter/#", 4);

    }
    
    /**
     * Both statements use IF NOT EXISTS, so running this on a database that already has the tables
     * leaves them and their rows unchanged.
     */
    public static void createTables(BookContentProvider bProvider, SQLiteDatabase db) {
        try {
            // Create Table t_book
            String sql =  "create table if not exists t_book (_id integer primary key autoincrement"
                    + ", rpid_bookid text"
                    + ", name text"
                    + ", author text"
                    + ", cover_url text"
                    + ", description text"
                    + ", book_type integer"
                    + ", book_format integer"
                    + ", billing_type text"
                    + ", book_status integer"
                    + ", audit_status integer"
                    + ", chapter_count integer"
                    + ", updates text"
                    + ", sync_status integer"
                    + ", download_status integer"
                    + " )";
            db.execSQL(sql);
            
            // Create Table t_chapter
            sql =  "create table if not exists t_chapter (_id integer primary key autoincrement"
                    + ", chapter_id integer"
                    + ", name text"
                    + ", rpid_bookid text"
                    + ", word_count integer"
                    + ", is_vip integer" 
                    + ", is_free integer"                    
                    + ", updates text"
                    + ", volume text"
                    + ", is_ordered integer"
                    + ", cryptkey text"
                    + ", read_progress real"
                    /* Download */
                    + ", uri TEXT"
                    + ", REDIRECT_COUNT INTEGER"
                    + ", status INTEGER"
                    + ", download_trigger_time BIGINT"
                    + ", numfailed INTEGER"
                    + ", lastmod BIGINT"
                    + ", total_bytes INTEGER"
                    + ", current_bytes INTEGER"
                    + ", etag TEXT"
                    /* END */
                    + ")";
            db.execSQL(sql);
        }
        catch (SQLException e) {
            // The exception is logged and then rethrown rather than swallowed, so the caller still
            // sees that table creation failed.
            e.printStackTrace();
            throw e;
        }
        return;
    }

    /**
     * Uses IF EXISTS, so this succeeds even when either table is absent; all book and chapter rows
     * are lost.
     */
    public static void dropTables(BookContentProvider bProvider, SQLiteDatabase db) {
        try {
            // drop t_book
            String sql = "DROP TABLE IF EXISTS t_book";
            db.execSQL(sql);
            
            // drop t_chapter
            sql =  "DROP TABLE IF EXISTS t_chapter";
            db.execSQL(sql);
        }
        catch (SQLiteException e) {
            e.printStackTrace();
            throw e; 
        }
        return;
    }
    /* (non-Javadoc)
     * @see android.content.ContentProvider#delete(android.net.Uri, java.lang.String, java.lang.String[])
     */
    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Logger.getInstance().debug("BookContentProvider", " delete()--------");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        String tableName;
        String where;
        switch (uriMatcher.match(uri)) {
        case 1:
            tableName = "t_book";
            // With a null selection every row of the table is deleted; count is the number of rows
            // removed.
            count = db.delete(tableName, selection, selectionArgs);
            break;
            
        case 2:
            tableName = "t_book";
            String bookId = uri.getPathSegments().get(1);
            where = "_id=" + bookId + (!TextUtils.isEmpty(selection) ? " AND (" 
                    + selection + ')' : "");
            count = db.delete(tableName, where,
                    selectionArgs);
            break;
          /*delete chapter*/
        case 3:
            tableName = "t_chapter";
            count = db.delete(tableName, selection, selectionArgs);
            break;
        case 4:
            tableName = "t_chapter";
            String chapterId = uri.getPathSegments().get(1);
            where = "_id=" + chapterId + (!TextUtils.isEmpty(selection) ? " AND (" 
                    + selection + ')' : "");
            count = db.delete(tableName, where,
                    selectionArgs);
            break;
        
        default:
            // An unmatched URI throws here, before any row is deleted and before observers are
            // notified.
            throw new UnsupportedOperationException(
                    "Cannot delete URI: " + uri);
        }
        // Observers of the exact URI passed in are notified even when count is zero.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#getType(android.net.Uri)
     */
    @Override
    public String getType(Uri uri) {
        Logger.getInstance().debug("BookContentProvider", " getType()--------");
        String ret;
        // Whole-table codes 1 and 3 get the dir MIME type and single-row codes 2 and 4 get the
        // item type, with the same book subtype for both tables.
        switch(uriMatcher.match(uri)) {
            case 1:
                ret = "vnd.android.cursor.dir/book";
                break;
            case 2:
                ret = "vnd.android.cursor.item/book";
                break;
            case 3:
                ret = "vnd.android.cursor.dir/book";
                break;
            case 4:
                ret = "vnd.android.cursor.item/book";
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return ret;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#insert(android.net.Uri, android.content.ContentValues)
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Logger.getInstance().debug("BookContentProvider", " insert()--------");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String tableName;
        long rowId = -1;
        // Acts as an upsert keyed on the _id in values: a row with that id is updated in place,
        // otherwise a new row is inserted. Only the table URIs (codes 1 and 3) are handled;
        // single-row and unknown URIs leave rowId at -1 and reach the SQLException below.
        switch (uriMatcher.match(uri)) {
        case 1:
            tableName = "t_book";
            // If values carry no _id, getAsString returns null and String.valueOf turns it into
            // the text null, which matches no integer id, so the row is inserted.
            String book_id = values.getAsString("_id");
            Cursor cursor = db.query(tableName, new String[] {"_id",},
                    "_id = ?", new String[] {String.valueOf(book_id)}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    // The update writes the full values, including _id, and the id found becomes
                    // rowId, so no second insert happens.
                    db.update(tableName, values, "_id = "+id, null);
                    rowId = id;
                }
                cursor.close();
            }
            if (rowId == -1) {
                // no book match found, insert this one
                rowId = db.insert(tableName, null, values);
            }
            break;
        case 3:
            tableName = "t_chapter";
            String chapterId = values.getAsString("_id");
            cursor = db.query(tableName, new String[] {"_id",},
                    "_id = ?", new String[] {String.valueOf(chapterId)}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int id = cursor.getInt(0);
                    db.update(tableName, values, "_id = "+id, null);
                    rowId = id;
                }
                cursor.close();
            }
            if (rowId == -1) {
                rowId = db.insert(tableName, null, values);
            }
            break;
        default:
            break;
        }
        if (rowId == -1) {
            throw new SQLException("Failed to insert row into " + uri);
        } else {
            Uri resultUri = ContentUris.withAppendedId(uri, rowId);
            getContext().getContentResolver().notifyChange(resultUri, null);
            return resultUri;
        }
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#onCreate()
     */
    @Override
    public boolean onCreate() {
        Logger.getInstance().debug("BookContentProvider", " onCreate()--------");
        // Only the helper is built here; each data method gets the database from it with
        // getReadableDatabase or getWritableDatabase.
        dbHelper = new BookDatabaseHelper(this, getContext());
        return true;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#query(android.net.Uri, java.lang.String[], java.lang.String, java.lang.String[], java.lang.String)
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, 
            String sort) {
        Logger.getInstance().debug("BookContentProvider", " query()--------");
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        switch(uriMatcher.match(uri)) {
        case 1:
            qb.setTables("t_book");
            break;
        case 2:
            qb.setTables("t_book");
            // For a single-row URI the numeric id goes into the builder's WHERE clause, and the
            // builder ANDs it with the caller's selection, as in (_id=5) AND (name=?).
            qb.appendWhere("_id=");
            qb.appendWhere(uri.getPathSegments().get(1));
            break;
        case 3:
            qb.setTables("t_chapter");
            break;
        case 4:
            qb.setTables("t_chapter");
            qb.appendWhere("_id=");
            qb.appendWhere(uri.getPathSegments().get(1));
            break;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Each query returns at most 1000 rows, taken in the caller's sort order when one is
        // given.
        String LimitStr = String.valueOf(1000);
        Cursor cursor = qb.query(db, projection, selection, selectionArgs, 
                null, null, sort, LimitStr);
        if (cursor != null) {
            // The cursor is registered on the requested URI, including its descendants, so
            // notifyChange from insert, update or delete on that URI or a child id URI lets
            // observers requery.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        } 
        return cursor;
    }

    /* (non-Javadoc)
     * @see android.content.ContentProvider#update(android.net.Uri, android.content.ContentValues, 
     * java.lang.String, java.lang.String[])
     */
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Logger.getInstance().debug("BookContentProvider", " update()--------");
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        String tableName;
        String where;
        // As in delete, single-row codes prepend an _id filter, here written as _id = 5 AND
        // (name=?); whole-table codes pass the selection through unchanged, and a null selection
        // updates every row.
        switch (uriMatcher.match(uri)) {
        case 1:
            tableName = "t_book";
            count = db.update(tableName, values, selection, selectionArgs);
            break;
            
        case 2:
            tableName = "t_book";
            String bookId = uri.getPathSegments().get(1);
            where = "_id = " +bookId + (!TextUtils.isEmpty(selection) ? 
                    " AND (" + selection + ')' : "");
            count = db.update(tableName, values, where, selectionArgs);
            break;
            
        case 3:
            tableName = "t_chapter";
            count = db.update(tableName, values, selection, selectionArgs);
            break;
        case 4:
            tableName = "t_chapter";
            String chapterId = uri.getPathSegments().get(1);
            where = "_id = " +chapterId + (!TextUtils.isEmpty(selection) ? 
                    " AND (" + selection + ')' : "");
            count = db.update(tableName, values, where, selectionArgs);
            break;
        
        default:
            throw new UnsupportedOperationException(
                    "Cannot update URI: " + uri);
        }
        // Notification is sent even when no row changed.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
