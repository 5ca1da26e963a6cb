/*
 * Reads and writes the local t_message table, which keeps a read state and an upload flag for each
 * message. Every data method is static and gets its database from MessageDatabaseHelper's
 * singleton, so getInstance only serves callers that call through an instance. ItemClickListener
 * inserts a tapped message, DeleteClickListener sets state 2, the list activity reads states back
 * by id, and SyncMessagesTask reads rows with isupload 0 and sets them to 1 after a successful
 * upload.
 */
package com.quararex.cloudary.message;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quararex.cloudary.basetype.MessageInfo;
import com.quararex.cloudary.database.DatabaseUtil;

import java.util.ArrayList;

public final class MessageDao {

    private static MessageDao instance = null;
    private Context context;
    /**
     * Serializes obtaining a database or starting a query; reading rows from a returned cursor
     * happens outside the lock.
     */
    private static Object LOCK = new Object();

    /**
     * Creates the instance on the first call with DatabaseUtil's app context; none of the methods
     * below use that context.
     */
    public static synchronized MessageDao getInstance() {
        if (instance == null) {
            instance = new MessageDao(DatabaseUtil.getAppContext());
        }
        return instance;
    }

    private MessageDao(Context ctx) {
        context = ctx;
    }

    private static SQLiteDatabase getWritableDb() {
        synchronized (LOCK) {
            return MessageDatabaseHelper.getInstance()
                    .getWritableDatabase();
        }
    }

    /**
     * Returns an open cursor that the caller must close; both loaders below close it after walking
     * all rows.
     */
    private static Cursor queryCursor(String sql, String[] args) {
        synchronized (LOCK) {
            Cursor cursor = MessageDatabaseHelper.getInstance()
                    .getReadableDatabase().rawQuery(sql, args);
            return cursor;
        }
    }

    /**
     * 查询未上传状态的消息
     * 
     * @return 未上传状态的消息列表
     */
    public static ArrayList loadUnuploaded() {
        ArrayList result = new ArrayList();
        // SQLite applies the column's INTEGER affinity to the '0' literal, so this matches rows
        // holding 0, including those that took the column default.
        String sql = "select * from t_message where isupload = '0'";
        Cursor cursor = queryCursor(sql, null);
        if (cursor != null) {
            // On an empty result the cursor already reports isAfterLast, so the loop runs zero
            // times and an empty list is returned.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MessageInfo item = new MessageInfo();
                item.msgId = DatabaseUtil.getStringColumn(cursor, "msgid");
                // Only the id, read state and upload flag are filled in; no other fields are set.
                item.isRead = DatabaseUtil.getIntColumn(cursor, "isreaded");
                item.flag = DatabaseUtil.getIntColumn(cursor, "isupload");
                result.add(item);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * 通过msgid的列表查询出相应的message
     * 
     * @param sdid
     * @param messages 要查询的消息
     * @return 本地保存的、与被查询消息msgid相同的消息列表
     */
    public static ArrayList queryByIds(String sdid, ArrayList messages) {
    	// Builds one placeholder per message and binds sdid first, then each msgId in list order.
    	// Example: three messages give "(?,?,?," trimmed to "(?,?,?)" with four bound arguments.
    	StringBuilder ids = new StringBuilder("(");
    	String[] args = new String[messages.size() + 1];
    	args[0] = String.valueOf(sdid);
        for (int i = 0; i < messages.size(); i++)
        {
            ids.append("?,");
            args[i + 1] = String.valueOf(((MessageInfo)messages.get(i)).msgId);
        }
        String newIds = ids.substring(0, -1 + ids.length()) + ")";
        ArrayList result = new ArrayList();
        String sql = "select * from t_message where sdid = ? and msgid in " + newIds;
        Cursor cursor = queryCursor(sql, args);
        if (cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                MessageInfo item = new MessageInfo();
                item.msgId = DatabaseUtil.getStringColumn(cursor, "msgid");
                // Every stored column is copied back, although refreshReadStatus uses only msgId
                // and isRead.
                item.msgType =DatabaseUtil.getIntColumn(cursor, "type");
                item.isRead =DatabaseUtil.getIntColumn(cursor, "isreaded");
                item.userId = DatabaseUtil.getStringColumn(cursor, "sdid");
                item.content = DatabaseUtil.getStringColumn(cursor, "content");
                item.title = DatabaseUtil.getStringColumn(cursor, "title");
                item.fromUserId = DatabaseUtil.getStringColumn(cursor, "fromUserId");
                item.fromUserNickname = DatabaseUtil.getStringColumn(cursor, "fromUserNickname");
                item.toUserId = DatabaseUtil.getStringColumn(cursor, "toUserId");
                item.toUserNickname = DatabaseUtil.getStringColumn(cursor, "toUserNickname");
                item.time = DatabaseUtil.getStringColumn(cursor, "create_time");
                item.flag = DatabaseUtil.getIntColumn(cursor, "isupload");
                result.add(item);
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }
    
    /**
     * Writes every MessageInfo field to its column, including the current isRead and flag values,
     * with msgid as the row key.
     */
    public static void insert2(MessageInfo message) {
        ContentValues cv = new ContentValues();
        cv.put("msgid", message.msgId);
        cv.put("sdid", message.userId);
        cv.put("type", message.msgType);
        cv.put("content", message.content);
        cv.put("title", message.title);
        cv.put("fromUserId", message.fromUserId);
        cv.put("fromUserNickname", message.fromUserNickname);
        cv.put("toUserId", message.toUserId);
        cv.put("toUserNickname", message.toUserNickname);
        cv.put("create_time", message.time);
        cv.put("isreaded", message.isRead);
        cv.put("isupload", message.flag);
        getWritableDb().insert("t_message", null, cv);
    }
    /**
     * 将该消息的已读标志置为2（已删除）
     */
    public static boolean markReaded(MessageInfo message) {
        // Matches on msgid alone, without sdid; returns true only when at least one row changed,
        // so false means no row with that id is stored.
        String where = "msgid = ?";
        ContentValues cv = new ContentValues();
        cv.put("isreaded", 2);
        return getWritableDb().update("t_message", cv, where, new String[] { String.valueOf(message.msgId) }) > 0;
    }

    /**
     * 将该消息的上传标志标记为已上传
     */
    public static boolean markUploaded(MessageInfo message) {
        String where = "msgid = ?";
        ContentValues cv = new ContentValues();
        // With flag 1 set, loadUnuploaded no longer returns this row.
        cv.put("isupload", 1);
        return getWritableDb().update("t_message", cv, where, new String[] { String.valueOf(message.msgId) }) > 0;
    }
}
