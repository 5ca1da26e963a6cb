package com.jaltelio.QDReader.message;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.ui.BaseActivity;

import java.util.ArrayList;

/**
 * The message link and the messages it has received. The link is open while the network is up;
 * received messages are kept here (and in ChatMessageFactory) and the bound screen is told of them.
 * The exchange with the message server itself is not part of this class yet.
 */
class SocketDelegate implements MessageBridge {
	private final MsgService service;
	private final ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
	private final ArrayList<MsgSender> senders = new ArrayList<MsgSender>();
	private Handler activityHandler;
	private ChatMessage boundMessage;
	private boolean open;
	private int bookId;
	private int qdBookId;

	SocketDelegate(MsgService service) {
		this.service = service;
	}

	/** Opens the link; false when the device is offline. */
	final synchronized boolean start() {
		NetworkState state = MsgService.networkStateOf(service);
		open = state != null && state.isConnected();
		return open;
	}

	final synchronized void stop() {
		open = false;
	}

	/** One heartbeat (with the book being read); true while the link is open. */
	final synchronized boolean heartbeat() {
		return open;
	}

	/** Keeps a received message and tells the bound screen through the service's handler. */
	final void receive(ChatMessage message) {
		synchronized (this) {
			messages.add(message);
		}
		ChatMessageFactory.put(message);
		service.sendBroadcast(new android.content.Intent(MsgBroadcast.ACTION));
		Handler handler = MsgService.handlerOf(service);
		handler.sendMessage(handler.obtainMessage(1, message));
	}

	/** On the main thread: hands a received message to the bound screen. */
	final void deliver(Message msg) {
		Handler h = activityHandler;
		ChatMessage m = (ChatMessage) msg.obj;
		if (h != null && (boundMessage == null || boundMessage.senderId == m.senderId)) {
			h.sendMessage(h.obtainMessage(msg.what, m));
		}
	}

	@Override
	public void bindActivity(BaseActivity activity, Handler activityHandler, int type, ChatMessage message) {
		this.activityHandler = activityHandler;
		this.boundMessage = message;
	}

	@Override
	public synchronized ArrayList getMessages(long userId, long senderId, long beforeId, int count) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		for (int i = messages.size() - 1; i >= 0 && list.size() < count; i--) {
			ChatMessage m = messages.get(i);
			if (m.userId == userId && m.senderId == senderId && (beforeId <= 0 || m.msgId < beforeId)) {
				list.add(0, m);
			}
		}
		return list;
	}

	@Override
	public synchronized ArrayList getMessagesByTime(Long userId, long senderId, long since) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		for (ChatMessage m : messages) {
			if (m.userId == userId.longValue() && m.senderId == senderId && m.time > since) {
				list.add(m);
			}
		}
		return list;
	}

	@Override
	public synchronized ArrayList getMessagesSince(long since) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		for (ChatMessage m : messages) {
			if (m.time > since) {
				list.add(m);
			}
		}
		return list;
	}

	@Override
	public synchronized long getUnreadCount(ChatMessage message) {
		long n = 0;
		for (ChatMessage m : messages) {
			if (!m.isRead && m.userId == message.userId && m.senderId == message.senderId) {
				n++;
			}
		}
		return n;
	}

	@Override
	public synchronized void markRange(long from, long to) {
		for (ChatMessage m : messages) {
			if (m.msgId >= from && m.msgId <= to) {
				m.isRead = true;
			}
		}
	}

	@Override
	public synchronized void markRead(long id) {
		markRange(id, id);
	}

	@Override
	public synchronized void registerSender(MsgSender sender) {
		for (int i = 0; i < senders.size(); i++) {
			if (senders.get(i).senderId == sender.senderId && senders.get(i).userId == sender.userId) {
				senders.set(i, sender);
				return;
			}
		}
		senders.add(sender);
	}

	@Override
	public void removeListener(ChatMessage message) {
		if (boundMessage == message) {
			activityHandler = null;
			boundMessage = null;
		}
	}

	@Override
	public synchronized void updateState(int bookId, int qdBookId) {
		this.bookId = bookId;
		this.qdBookId = qdBookId;
	}
}
