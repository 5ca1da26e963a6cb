package com.jaltelio.QDReader.message;

import java.util.HashMap;

/**
 * Keeps the messages the service has received, by id, and hands out the one a stored sender row
 * names as its last message.
 */
public class ChatMessageFactory {
    private static final HashMap messages = new HashMap();

    public static synchronized void put(ChatMessage message) {
        messages.put(Long.valueOf(message.msgId), message);
    }

    public static synchronized ChatMessage create(long msgId, long userId) {
        ChatMessage message = (ChatMessage) messages.get(Long.valueOf(msgId));
        if (message == null || message.userId != userId) {
            message = new ChatMessage(msgId, userId);
        }
        return message;
    }
}
