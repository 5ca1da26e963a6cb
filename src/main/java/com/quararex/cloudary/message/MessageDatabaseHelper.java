/*
 * Owns the message.db SQLite file at schema version 1 as a lazily created singleton that
 * MessageDao uses. onCreate builds t_message when the file is first created. onUpgrade does
 * nothing, so a schema change needs a new version number and upgrade code here.
 */
package com.quararex.cloudary.message;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.quararex.cloudary.CloudaryApplication;
import com.quararex.cloudary.util.Logger;

public final class MessageDatabaseHelper extends SQLiteOpenHelper {

    private static MessageDatabaseHelper instance = null;

    public synchronized static MessageDatabaseHelper getInstance() {
        if (instance == null) {
            try {
                // If construction throws, the error is logged and null is returned; instance stays
                // null, so the next call tries again.
                instance = new MessageDatabaseHelper(CloudaryApplication.getAppContext());
            } catch (Exception e) {
                Logger.getInstance().debug("MessageContentProvider", "onCreate----e = " + e);
            }
        }
        return instance;
    }

    public void onCreate(SQLiteDatabase database) {
        // msgid is the INTEGER PRIMARY KEY, so there is at most one row per message id; isreaded
        // and isupload start at 0.
        database.execSQL("CREATE TABLE IF NOT EXISTS " + "t_message" + " ("
                + "msgid" + " INTEGER PRIMARY KEY , " + "sdid" + " TEXT , "
                + "type"+ " INTEGER, " + "create_time" + " TEXT, "
                + "content" + " TEXT, " + "title" + " TEXT, " 
                + "fromUserId" + " TEXT, " + "fromUserNickname" + " TEXT, " 
                + "toUserId" + " TEXT, " + "toUserNickname" + " TEXT, " 
                + "isreaded" + " INTEGER DEFAULT 0 ," + "isupload" + " INTEGER DEFAULT 0 )");
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private MessageDatabaseHelper(Context context) {
        this(context, "message.db");
    }

    private MessageDatabaseHelper(Context context, String name) {
        super(context, name, null, 1);
    }
}
