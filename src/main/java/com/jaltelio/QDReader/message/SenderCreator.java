package com.jaltelio.QDReader.message;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Rebuilds a MsgSender from a parcel, reading the fields in the order writeToParcel writes them;
 * the tool bars are parsed again from their JSON text.
 */
class SenderCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        MsgSender sender = new MsgSender();
        sender.userId = source.readLong();
        sender.senderId = source.readLong();
        sender.name = source.readString();
        sender.imageUrl = source.readString();
        sender.unReadCount = source.readInt();
        sender.canReply = source.readInt();
        sender.toolBarsJson = source.readString();
        sender.fromType = source.readInt();
        sender.msgId = source.readLong();
        if (sender.toolBarsJson != null) {
            try {
                MsgSender.parseToolBars(sender, new JSONArray(sender.toolBarsJson));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (sender.msgId != 0) {
            sender.lastMessage = ChatMessageFactory.create(sender.msgId, sender.userId);
        }
        return sender;
    }

    @Override
    public Object[] newArray(int size) {
        return new MsgSender[size];
    }
}
