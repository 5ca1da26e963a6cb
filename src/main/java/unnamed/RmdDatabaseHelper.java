/*
 * Creates and versions the SQLite database sn_rmd.db, with tables for downloads, cached app info
 * and key-value rows that have an expire column.
 */
package unnamed;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

final class RmdDatabaseHelper extends SQLiteOpenHelper {
    public RmdDatabaseHelper(Context context) {
       // Version 6. Raising this number makes the next open run onUpgrade, which discards all
       // stored rows.
       super(context, "sn_rmd.db", null, 6);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
       if(db != null) {
          // The statements run in order inside one try block. An SQLException skips the tables
          // after the failing statement, and the exception is only printed.
          try {
             // IF NOT EXISTS lets onUpgrade call this method right after dropping the tables, and
             // makes repeat calls harmless.
             db.execSQL("CREATE TABLE IF NOT EXISTS  r_downloaded( id INTEGER PRIMARY KEY AUTOINCREMENT, cookie INTENGER ,appkey VARCHAR(256) NOT NULL, pkgname VARCHAR(64), pkgversion INTEGER, apptitle VARCHAR(256) NOT NULL, filename VARCHAR(256), filesize INTEGER, downloadedsize INTEGER, downloaddate INTEGER, fileurl VARCHAR(256), filepath VARCHAR(256),status INTEGER,wifidownload INTEGER)");
             db.execSQL("CREATE TABLE IF NOT EXISTS  r_appinfo( appid VARCHAR(64) NOT NULL, isbrief INTEGER, isnew INTEGER, isshowinlist INTEGER, name VARCHAR(256)  , desc VARCHAR(2048)  , author VARCHAR(256)  , sortno INTEGER, pkgname VARCHAR(128) , pkgversioncode VARCHAR(64) , iconurl VARCHAR(256)  , downurl VARCHAR(256)  , size VARCHAR(64) , language VARCHAR(64) , version INTEGER, createtime INTEGER  , screenshoturl VARCHAR(2048)  , downnum INTEGER, pkgversionname VARCHAR(64)  , pkgsize VARCHAR(16) )");
             db.execSQL("CREATE TABLE IF NOT EXISTS  r_appkeyvalue( key VARCHAR(64) , value TEXT , expire INTEGER )");
          } catch (SQLException e) {
             e.printStackTrace();
          }
       }

    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
       super.onOpen(db);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       if(db != null) {
          try {
             // Upgrades keep no data: all three tables are dropped and recreated empty, whatever
             // the old and new versions are.
             db.execSQL("DROP TABLE IF EXISTS r_downloaded");
             db.execSQL("DROP TABLE IF EXISTS r_appinfo");
             db.execSQL("DROP TABLE IF EXISTS r_appkeyvalue");
             this.onCreate(db);
          } catch (SQLException e) {
             e.printStackTrace();
          }
       }

    }
 }
