/*
 * Opens cloudary.db through a single lazily created SQLiteOpenHelper and brings its schema to
 * version 11. A fresh database gets every table from createAllTables. An upgrade from versions 6
 * to 10 runs cumulative blocks of ALTER TABLE steps and data fixes, each keyed to the old-version
 * range it serves. Any other old version takes the rebuild branch instead: it restores user data
 * through DatabaseUtil, drops and recreates every table, then sets CloudaryApplication.ready. The
 * table classes supply the create and drop statements used here.
 */
package com.quararex.cloudary.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.shelf.PreInstallBooks;
import com.quararex.cloudary.util.DensityUtil;
import com.quararex.cloudary.util.Logger;

final class CloudaryDbHelper extends SQLiteOpenHelper {

    /**
     * When the stored version is lower, SQLiteOpenHelper calls onUpgrade with it as oldVersion.
     * Every range test in onUpgrade assumes 11 is the target.
     */
    private static final int DATABASE_VERSION = 11;
    private static CloudaryDbHelper instance = null;

    /**
     * Lazily builds the helper under the class lock. If the constructor throws, the error is only
     * logged and null is returned. Because instance stays null, the next call tries again.
     */
    public static synchronized CloudaryDbHelper getInstance(Context context){
        if (instance==null){
            try{
                instance = new CloudaryDbHelper(context);
            }catch (Exception e) {
                Logger.getInstance();
                Logger.debug("CloudaryContentProvider","onCreate----e = "+e);
            }
        }
        return instance;
    }

    private CloudaryDbHelper(Context context) {
        // Uses the fixed file name cloudary.db and passes no cursor factory.
        this(context, "cloudary.db");
    }

    private CloudaryDbHelper(Context context, String name) {
        super(context, name, null, DATABASE_VERSION);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // A new database gets the full current schema at once, so none of the ALTER steps in
        // onUpgrade run for it.
        createAllTables(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 6 and 7 receive columns that the current CREATE statements already contain, and
        // t_book_baoyue is created here for them.
        if (oldVersion == 6 || oldVersion == 7) {
            db.execSQL("ALTER TABLE t_category ADD insert_tag BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE t_category ADD update_tag BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE t_category ADD new_insert_tag BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE t_category ADD new_update_tag BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE t_category ADD new_chapter_tag TEXT DEFAULT ''");

            db.execSQL("ALTER TABLE t_chapter ADD volume_code INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE t_chapter ADD md5 TEXT DEFAULT ''");
            db.execSQL("ALTER TABLE t_chapter ADD ch_order INTEGER DEFAULT 0");

            db.execSQL("ALTER TABLE t_user_vs_book ADD book_update_reminder INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE t_user_vs_book ADD book_is_user_vip INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE t_user_vs_book ADD book_is_order INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE t_user_vs_book ADD last_read_time BIGINT DEFAULT 0");
            
            // Sets fixed chapter counts and billing types for three preset books, each picked by
            // its rpid_bookid.
            db.execSQL("update t_category set local_chapter_count = 109, billing_type = '0121' where rpid_bookid = '2_207182' ;update t_category set local_chapter_count = 160, billing_type = '0000' where rpid_bookid = '10_1122201' ;update t_category set local_chapter_count = 120, billing_type = '0000' where rpid_bookid = '20050_6116627'");
            BookBaoyueTable.createTable(db);
        } 
        
        // For versions 6 and 7 this block runs after the one above, so blocks apply cumulatively
        // in source order. Version 8 enters here first.
        if (oldVersion < 9 && oldVersion > 5) {

            db.execSQL("ALTER TABLE t_user_vs_book ADD shelf_update_time BIGINT DEFAULT 0");
            db.execSQL("ALTER TABLE t_user_vs_book ADD auth_code TEXT ");
            db.execSQL("ALTER TABLE t_category ADD book_speaker TEXT ");
            db.execSQL("ALTER TABLE t_category ADD local_book_path TEXT ");
            db.execSQL("ALTER TABLE t_chapter ADD speak_duration INTEGER ");
            
            db.execSQL("update t_category set update_chapter_count = 0 where rpid_bookid in ('20050_6116627','2_207182','10_1122201')");
            // createTable uses IF NOT EXISTS, so it does nothing if the digest table is already
            // present.
            BookDigestTable.createTable(db);       
        }
        // Versions 6 to 9 run this block in one transaction. If a statement outside the inner try
        // blocks throws, setTransactionSuccessful is skipped, endTransaction rolls the block back,
        // and the exception propagates.
        if (oldVersion < 10 && oldVersion > 5) {

            db.beginTransaction();
            try {
            db.execSQL("ALTER TABLE t_user_vs_chapter ADD download_uri TEXT ");
            db.execSQL("ALTER TABLE t_bookmark ADD offest INTEGER ");
            db.execSQL("ALTER TABLE t_user_vs_book ADD new_auth_count  INTEGER  ");
            db.execSQL("ALTER TABLE t_chapter ADD is_changed_order  INTEGER DEFAULT 0");
            db.execSQL("ALTER TABLE t_chapter ADD is_deleted  INTEGER  DEFAULT 0");
            db.execSQL("ALTER TABLE t_chapter ADD server_order  INTEGER  ");

            db.execSQL("ALTER TABLE t_chapter ADD content_md5 TEXT DEFAULT NULL");
            db.execSQL("ALTER TABLE t_chapter ADD price INTEGER DEFAULT 0");

            // A failure adding filesize is caught and printed so the remaining steps still run and
            // the transaction can still commit.
            try {
                db.execSQL("ALTER TABLE t_chapter ADD filesize BIGINT ");
            } catch (Exception e) {
                System.out.println("TChapter.COLUMN_FILE_SIZE alter exception ");
            }

            // Both index creations and the counter reset share one try. If the first index already
            // exists, the second index and the reset are skipped.
            try {

                db.execSQL("CREATE INDEX uk_chapter_rbid ON t_chapter(rpid_bookid)");
                db.execSQL("CREATE INDEX uk_uchapter_rbid ON t_user_vs_chapter(rpid_bookid)");
                // Resets update_chapter_count and chapter_count to 0 for every book row.
                db.execSQL("UPDATE t_category SET update_chapter_count = 0 ,chapter_count = 0");
            } catch (Exception e) {
                System.out.println("CREATE INDEX exception ");
            }
            
            // Copies each book's last_read_time from t_category into the per-user row with the
            // same rpid_bookid. A user row with no matching category gets NULL from the subquery.
            db.execSQL("update t_user_vs_book set last_read_time = (select last_read_time from t_category "
                    + " where t_user_vs_book.rpid_bookid=t_category.rpid_bookid)");

            // yyincekore sets download_status 1 for a list of preset books, and kore sets
            // download_status 0 for three others. Only one of the two runs.
            String yyincekore = "update t_category set download_status = 1 where rpid_bookid in ('10_1275403','30272_6365033','10_1899280','20071_6358739','20071_6158177','30072_6236627','10_1689934','30274_6365782','20100_6187398','10_1212606','30110_6379606','10_1799257','20071_6331438','20071_6316262','30010_6426006','30010_6221202','20071_6268979','20071_6299648','10_1080529','10_1903108')";
            String kore = "update t_category set download_status = 0 where rpid_bookid in ('10_1122201','2_207182','20050_6116627')";
            CloudaryApplication.getAppContext();
            // 根据当前版本选择要标记下载状态的预置书籍
            if (DensityUtil.usesNewPresetBooks()) {
                db.execSQL(yyincekore);
            } else {
                db.execSQL(kore);
            }

            // Expands to: update t_user_vs_book set is_readed = 0 where rpid_bookid not in (select
            // rpid_bookid from t_bookmark group by rpid_bookid). This marks every book that has no
            // bookmark as unread.
            String sql1 = "update %s set %s = 0 where %s not in (select %s from %s group by %s)";
            db.execSQL(String.format(sql1, "t_user_vs_book", "is_readed", "rpid_bookid", "rpid_bookid", "t_bookmark", "rpid_bookid"));

            db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        }

        // Versions 6 to 10 divide 13-digit timestamps by 1000 with integer division, for example
        // 1234567890123 becomes 1234567890. Values of other lengths are left alone, and errors are
        // ignored.
        if (oldVersion < 11 && oldVersion > 5) {
            try{
                db.execSQL("update t_user_vs_book set last_read_time = last_read_time / 1000 where length(last_read_time) = 13");
            } catch (Exception e){} 
            try{
                db.execSQL("update t_user_vs_book set shelf_update_time = shelf_update_time / 1000 where length(shelf_update_time) = 13");
            }catch (Exception e ) {}
        } else {
            // Reached for old versions 5 and below. The old version is recorded in PreInstallBooks
            // before anything is restored or dropped.
            PreInstallBooks.oldVersion = oldVersion;
            // Below version 4, data is restored from book_reader2.db, with restoreOldDb as the
            // fallback when that returns false. Versions 4 and 5 call restoreOldDb directly.
            if (oldVersion < 4) {
                if (!DatabaseUtil.restoreUserDb("book_reader2.db")) {
                    DatabaseUtil.restoreOldDb();
                }
            } else {
                DatabaseUtil.restoreOldDb();
            }

            // The drops run only after the restore calls. Their order mirrors createAllTables, and
            // each table created there has a matching drop here.
            CategoryTable.dropTable(db);
            ChapterTable.dropTable(db);
            BookmarkTable.dropTable(db);
            UserTable.dropTable(db);
            UserBookTable.dropTable(db);
            UserChapterTable.dropTable(db);
            UserCategoryTable.dropTable(db);
            BookBaoyueTable.dropTable(db);
            BookDigestTable.dropTable(db);
            createAllTables(db);
            // Only this rebuild branch sets the ready flag.
            CloudaryApplication.ready = true;
        }
        
        
    }

    /**
     * Creates all nine tables for onCreate and the rebuild path. A table added here also needs a
     * drop in the rebuild branch, or a rebuild keeps its old schema because CREATE TABLE IF NOT
     * EXISTS does nothing.
     */
    private static void createAllTables(SQLiteDatabase db) {
        CategoryTable.createTable(db);
        ChapterTable.createTable(db);
        BookmarkTable.createTable(db);
        UserTable.createTable(db);
        UserBookTable.createTable(db);
        UserChapterTable.createTable(db);
        UserCategoryTable.createTable(db);
        BookBaoyueTable.createTable(db);
        BookDigestTable.createTable(db);
    }
    
}
