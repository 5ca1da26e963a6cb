/*
 * Holds one conversation partner: who they are, whether replies are allowed, their unread count,
 * their last message and a two-level menu of tool bars. An instance is built from a local database
 * row or from a server JSON object. It is written back to the database with toContentValues and
 * passed between screens as a Parcelable. Tool bars are kept both as raw JSON in toolBarsJson,
 * which is what gets stored and parceled, and as parsed ToolBarItem objects in toolBars.
 */
package com.jaltelio.QDReader.message;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话发送者对象，每个发送者为一个会话的对方
 */
public class MsgSender implements Parcelable {

    public static final Creator CREATOR = new SenderCreator();
    /**
     * -1 marks an id that was never set; the JSON constructor leaves userId at -1.
     */
    public long userId = -1, senderId = -1;
    public String name, imageUrl, toolBarsJson;
    public ChatMessage lastMessage;
    public int unReadCount = 0;
    public ArrayList toolBars = new ArrayList();
    public int canReply;
    public int fromType;
    public long msgId;

    /**
     * Appends to the sender's existing list without clearing it, so parsing the same array twice
     * gives duplicate items.
     */
    static void parseToolBars(MsgSender sender, JSONArray jArray) {
        sender.parseToolBars(jArray);
    }

    public MsgSender() {
    }

    public MsgSender(Cursor cursor) {
        senderId = cursor.getLong(cursor.getColumnIndex("SenderID"));
        unReadCount = cursor.getInt(cursor.getColumnIndex("UnReadCount"));
        userId = cursor.getLong(cursor.getColumnIndex("Userid"));
        name = cursor.getString(cursor.getColumnIndex("Name"));
        imageUrl = cursor.getString(cursor.getColumnIndex("ImageUrl"));
        canReply = cursor.getInt(cursor.getColumnIndex("CanReply"));
        fromType = cursor.getInt(cursor.getColumnIndex("FromType"));
        toolBarsJson = cursor.getString(cursor.getColumnIndex("ToolBars"));
        // A null ToolBars column leaves toolBars empty; malformed JSON is logged and also leaves
        // it empty.
        if (toolBarsJson != null) {
            try {
                JSONArray array = new JSONArray(toolBarsJson);
                parseToolBars(array);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        msgId = cursor.getLong(cursor.getColumnIndex("MsgId"));
        // A MsgId of 0 means there is no last message, so lastMessage stays null; otherwise the
        // message is rebuilt from its id and the owner userId.
        if (msgId != 0) {
            lastMessage = ChatMessageFactory.create(msgId, userId);
        }
    }

    public MsgSender(JSONObject jObject) {
        // Missing keys give 0 from optLong and optInt and an empty string, not null, from
        // optString; userId, unReadCount and msgId are not read from JSON and keep their defaults.
        senderId = jObject.optLong("FromUserId");
        fromType = jObject.optInt("FromType");
        imageUrl = jObject.optString("UserHeadIcon");
        name = jObject.optString("NickName");
        canReply = jObject.optInt("CanReply");
        JSONArray jArray = jObject.optJSONArray("ToolBars");
        if (jArray != null) {
            toolBarsJson = jArray.toString();
            parseToolBars(jArray);
        }
    }

    private void parseToolBars(JSONArray jArray) {
        if (jArray != null) {
            try {
                int length = jArray.length();
                JSONObject jBar, jChild;
                ToolBarItem item;
                ChildToolBarItem child;
                JSONArray childArray;
                // A malformed entry at either level throws out of both loops; items finished
                // before it stay in toolBars and the rest are dropped.
                for (int i = 0; i < length; i++) {
                    jBar = jArray.getJSONObject(i);
                    item = new ToolBarItem(this);
                    item.actionUrl = jBar.optString("ActionUrl");
                    item.name = jBar.optString("Name");
                    item.toolBarType = jBar.optInt("ToolBarType");
                    childArray = jBar.optJSONArray("ChildBars");
                    if (childArray != null) {
                        int childLen = childArray.length();
                        for (int j = 0; j < childLen; j++) {
                            jChild = childArray.getJSONObject(j);
                            child = new ChildToolBarItem(this);
                            child.actionUrl = jChild.optString("ActionUrl");
                            child.name = jChild.optString("Name");
                            child.toolBarType = jChild.optInt("ToolBarType");
                            item.childBars.add(child);
                        }
                    }
                    toolBars.add(item);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keys match the column names the Cursor constructor reads, so a stored sender reads back the
     * same; for the last message only msgId is stored.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("Userid", userId);
        values.put("SenderID", senderId);
        values.put("Name", name);
        values.put("ImageUrl", imageUrl);
        values.put("UnReadCount", unReadCount);
        values.put("CanReply", canReply);
        values.put("ToolBars", toolBarsJson);
        values.put("FromType", fromType);
        values.put("MsgId", msgId);
        return values;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeLong(senderId);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeInt(unReadCount);
        dest.writeInt(canReply);
        dest.writeString(toolBarsJson);
        dest.writeInt(fromType);
        dest.writeLong(msgId);
    }
}
