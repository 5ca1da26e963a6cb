package com.jaltelio.QDReader.message;

/**
 * One message of a conversation.
 */
public class ChatMessage {
    public long msgId;
    public long userId;
    public long senderId;
    public String content;
    public long time;
    public int type;
    public boolean isRead;

    public ChatMessage() {
    }

    public ChatMessage(long msgId, long userId) {
        this.msgId = msgId;
        this.userId = userId;
    }
}
