package com.jaltelio.QDReader.message;

import android.os.Handler;

import com.jaltelio.QDReader.ui.BaseActivity;

import java.util.ArrayList;

/** What the message service offers the screens; MsgService hands each call to its current link. */
public interface MessageBridge {
	/** A screen that shows a conversation (message) is told of new messages through its handler. */
	void bindActivity(BaseActivity activity, Handler activityHandler, int type, ChatMessage message);

	/** Up to count messages of a user and sender, older than the given message id (0: the newest). */
	ArrayList getMessages(long userId, long senderId, long beforeId, int count);

	/** Messages of a user and sender after a time. */
	ArrayList getMessagesByTime(Long userId, long senderId, long since);

	/** All messages after a time. */
	ArrayList getMessagesSince(long since);

	long getUnreadCount(ChatMessage message);

	/** Marks the messages with ids from..to read. */
	void markRange(long from, long to);

	void markRead(long id);

	void registerSender(MsgSender sender);

	void removeListener(ChatMessage message);

	/** The book being read (its ids), sent with the next heartbeat. */
	void updateState(int bookId, int qdBookId);
}
