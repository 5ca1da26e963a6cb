/*
 * Opens one writable SQLite database in onCreate, keeps it in a static field and wraps the
 * subclass row methods in transactions. insert, update and delete each run their row method in a
 * transaction of their own and notify after the commit when something changed. When the calling
 * thread is in batch mode they run directly inside the enclosing transaction and do not notify.
 * applyBatchOps sets that per-thread flag and replays a list of ContentValues as inserts, updates
 * and replaces in one transaction. All instances and static helpers share the database, so
 * onCreate must have run before any of them is used.
 */
package com.quararex.cloudary.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.quararex.cloudary.util.Logger;

import java.util.ArrayList;

public abstract class SQLiteContentProvider extends ContentProvider {
    /**
     * Shared by every instance. Null until onCreate opens it, and still null if opening throws.
     */
    protected static SQLiteDatabase database = null;
    /**
     * Per-thread Boolean that is true only while applyBatchOps runs on that thread; an unset value
     * reads as false.
     */
    protected static final ThreadLocal batchMode = new ThreadLocal();
    private SQLiteOpenHelper openHelper;
    /**
     * Set when a row method reports a change and cleared when the notification goes out. In batch
     * mode it stays set.
     */
    private volatile boolean changed;

    /**
     * Returns true even when opening fails; the SQLiteException is only logged.
     */
    public boolean onCreate() {
        Context ctx = getContext();

        try {
            openHelper = createHelper(ctx);

            if (openHelper != null) {
                database = openHelper.getWritableDatabase();
            }
        } catch (SQLiteException e) {
        	Logger.getInstance(); Logger.debug("SQLiteContentProvider", "onCreate() e = "+e);
        }

        return true;
    }

    protected abstract SQLiteOpenHelper createHelper(Context ctx);
    
    protected final SQLiteOpenHelper getOpenHelper() {
        return openHelper;
    }
    
    /**
     * creates the data into storage and returns the URI
     *
     * @param uri         the content:// URI to insert to.
     * @param values  values for the query. 
     * @return the created URI or null if nothing created. 
     */
    protected abstract Uri insertRow(Uri uri,
                                     ContentValues values);

    /**
     * update the rows/data specified by the passed uri
     *
     * @param uri         the content:// URI to update.
     * @param values  values for the query. 
     * @param selection	  condition to update.
     * @param selectionArgs  arguments for the condition.
     * @return the rows updated with the uri.
     */
    protected abstract int updateRows(Uri uri,
                                     ContentValues values,
                                     String selection,
                                     String selectionArgs[]);

    protected abstract void notifyUriChanged(Uri uri);


    protected abstract int deleteRows(Uri uri,
            String selection, String selectionArg[]);


    protected abstract Cursor queryRows(Uri uri, String projection[],
        String selection, String selectionArgs[], String sortOrder);

    public Cursor query(Uri uri, String projection[], String selection,
            String selectionArgs[], String sortOrder) {
        return queryRows(uri, projection, selection, selectionArgs, sortOrder);
    }

    /**
     * Runs SQL on the shared database with no bound arguments, skipping URI matching.
     */
    public static Cursor rawQuery(String query) {
        return database.rawQuery(query, null);
    }

    @Override public Uri insert(Uri uri, ContentValues values) {
        Uri retv = null;        
        // An unset flag counts as not batching; the cast unboxes the stored Boolean.
        boolean isBatch = batchMode.get()!=null&&(Boolean)batchMode.get();
        if (!isBatch) {            
            database.beginTransaction();
            try {
                retv = insertRow(uri, values);
                if (retv != null) {
                    changed = true;   
                }        
                // Reached only if insertRow did not throw. Otherwise endTransaction in finally
                // rolls the insert back.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }            
            // Notification waits until after endTransaction, so observers that re-query see
            // committed rows.
            if (retv != null) {
                changed = false;
                notifyUriChanged(uri);
            }        
        } else {
            // The batch caller owns the transaction, so there is no begin or end and no
            // notification here.
            retv = insertRow(uri, values);
            if (retv != null) {
                changed = true;   
            }              
        }
        return retv;
    }

    /**
     * Uses its own transaction even in batch mode and notifies once if any row went in. It returns
     * values.length, not the number inserted, and an exception from any insertRow rolls back the
     * whole set.
     */
    @Override public int bulkInsert(Uri uri, ContentValues values[]) {
        int retv = values.length;        
        database.beginTransaction();
        boolean inserted = false;
        try {
            for (int i = 0,n=values.length; i < n; i++) {
                if (insertRow(uri, values[i]) != null) {
                    inserted = true;
                }
                // Lets another thread use the database between rows; the work done so far may be
                // committed at this point.
                database.yieldIfContendedSafely();
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
        
        if (inserted) {
            changed = false;
            notifyUriChanged(uri);
        }
        return retv;
    }     

    /**
     * Same transaction and notification pattern as insert, keyed on a positive row count.
     */
    @Override public int update(Uri uri,
            ContentValues values, String where, String whereArgs[]) {
        int retv = 0;
        boolean isBatch = batchMode.get()!=null&&(Boolean)batchMode.get();
        if (!isBatch) {
            database.beginTransaction();
            try {
                retv = updateRows(uri, values, where, whereArgs);
                if (retv > 0) {
                    changed = true;
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }       
            if (retv > 0) {
                changed = false;
                notifyUriChanged(uri);
            }            
        } else {
            retv =  updateRows(uri, values, where, whereArgs);
                if (retv > 0) {
                    changed = true;
                }           
        }
        return retv;
    }
    
    /**
     * Same pattern as update; notifies only when at least one row was deleted.
     */
    @Override public int delete(Uri uri, String selection, String whereArgs[]) {
        int retv = 0;
        boolean isBatch = batchMode.get()!=null&&(Boolean)batchMode.get();
        if (!isBatch) {
            database.beginTransaction();
            try {
                retv = deleteRows(uri, selection, whereArgs);
                if (retv > 0) {
                    changed = true;
                }
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }            
            if (retv > 0) {
                changed = false;
                notifyUriChanged(uri);
            }            
        } else {
            retv =  deleteRows(uri, selection, whereArgs);
            if (retv > 0) {
                changed = true;
            }           
        }
        return retv;
    }
    
    /**
     * Each element is a ContentValues with "table" and an integer "sqlType": 1 insert, 2 update
     * using "whereClause", 3 replace. These control keys are removed so the rest are column
     * values. Example: table t_bookmark, sqlType 2, whereClause "_id=4", title "x" sets the title
     * of row 4. Does nothing when the database is null.
     */
    public static void applyBatchOps(ArrayList operations) {         
        if (database!=null) {
            database.beginTransaction();               
                        
            try {
                // Set inside try so finally always clears it. While it is true, provider insert,
                // update and delete calls on this thread join this transaction.
                batchMode.set(true);
                int size = operations.size();
                for (int i = 0; i < size; i++) {
                    try {
                    // An exception in one element, such as a missing sqlType failing to unbox, is
                    // logged and skipped, and the remaining elements still commit.
                    ContentValues value = (ContentValues)operations.get(i);
                    String table = value.getAsString("table");
                    value.remove("table");
                    int type = value.getAsInteger("sqlType");
                    switch(type) {
                    case 1:                        
                        value.remove("sqlType");
                        database.insert(table, null, value);
                        break;
                    case 2:
                        String whereClause = value.getAsString("whereClause");
                        value.remove("whereClause");
                        value.remove("sqlType");
                        database.update(table, value, whereClause, null);
                        break;
                    case 3:
                        value.remove("sqlType");
                        database.replace(table, null, value);
                        break;
                    default:
                            break;
                    }        
                    // Empties each element after use.
                    value.clear();
                    } catch(Exception e) {
                    	Logger.getInstance(); Logger.debug("SQLiteContentProvider", "applyBatchOP()---Exception =  "+e);
                    }
                }
                database.setTransactionSuccessful();                
            } finally {
                batchMode.set(false);
                database.endTransaction();
                // The caller's list is emptied on return whether the operations succeeded or not.
                operations.clear();
                System.gc();
            }
        }
    }  

}
