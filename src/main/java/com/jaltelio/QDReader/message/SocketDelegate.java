package com.jaltelio.QDReader.message;

import android.os.Handler;
import android.os.Message;

import com.jaltelio.QDReader.AppConfig2.Logger;
import com.jaltelio.QDReader.common.ConfigStore;
import com.jaltelio.QDReader.core.SettingsStore;
import com.jaltelio.QDReader.ui.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The message link and the messages it has received. It talks to the message server that the
 * server's configuration names (MsgServer: "host:port") in lines of JSON, one frame a line:
 *   to the server:   {"Cmd":"Login","Token":<the sign-in token, "" for a guest>}
 *                    {"Cmd":"Heartbeat","BookId":..,"QDBookId":..} (the book being read)
 *                    {"Cmd":"Ack","MsgId":..} (a message received; it is not sent again)
 *   from the server: {"Cmd":"Login","UserId":..}, {"Cmd":"Heartbeat"} (the answer to one), and
 *                    {"Cmd":"Message","MsgId","FromUserId","NickName","UserHeadIcon","FromType",
 *                    "CanReply","ToolBars","Content","Time","Type"} (a message, at any time).
 * In socket mode the link stays open and a reader thread takes the messages as they come; in loop
 * mode each heartbeat connects, logs in, takes what waits, and closes. Received messages are kept
 * here (and in ChatMessageFactory) and the bound screen is told of them.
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
	private Socket socket;
	private Writer writer;
	private long userId;

	SocketDelegate(MsgService service) {
		this.service = service;
	}

	/** Opens the link (in loop mode the first heartbeat connects); false when offline or it fails. */
	final synchronized boolean start() {
		NetworkState state = MsgService.networkStateOf(service);
		open = state != null && state.isConnected();
		if (open && MsgService.isQueueMode(service)) {
			close();
			try {
				final BufferedReader reader = connect();
				final Socket link = socket;
				new Thread(new Runnable() {
					@Override
					public void run() {
						readFrames(reader, link);
					}
				}, "MsgSocket").start();
			} catch (Exception e) {
				Logger.error("msg link: " + e.getMessage());
				close();
				open = false;
			}
		}
		return open;
	}

	final synchronized void stop() {
		open = false;
		close();
	}

	/**
	 * One heartbeat with the book being read; true while the link is alive. In loop mode it is one
	 * round: connect, log in, take the waiting messages up to the heartbeat's answer, close.
	 */
	final boolean heartbeat() {
		if (!open) {
			return false;
		}
		if (MsgService.isQueueMode(service)) {
			synchronized (this) {
				return socket != null && send(heartbeatFrame());
			}
		}
		try {
			BufferedReader reader;
			synchronized (this) {
				reader = connect();
				socket.setSoTimeout(30000);
				send(heartbeatFrame());
			}
			readFrames(reader, null);
			return true;
		} catch (Exception e) {
			Logger.error("msg poll: " + e.getMessage());
			return false;
		} finally {
			synchronized (this) {
				close();
			}
		}
	}

	/** Connects to the configured server and logs in; the caller reads the answers. */
	private BufferedReader connect() throws Exception {
		String server = new ConfigStore(service).getValue("MsgServer");
		if (server == null || server.indexOf(':') < 0) {
			throw new IOException("no message server configured");
		}
		int colon = server.lastIndexOf(':');
		socket = new Socket();
		socket.connect(new InetSocketAddress(server.substring(0, colon), Integer.parseInt(server.substring(colon + 1))), 10000);
		writer = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		send(new JSONObject().put("Cmd", "Login").put("Token", SettingsStore.getString("SettingUserToken", "")));
		return new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
	}

	private JSONObject heartbeatFrame() {
		try {
			return new JSONObject().put("Cmd", "Heartbeat").put("BookId", bookId).put("QDBookId", qdBookId);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private synchronized boolean send(JSONObject frame) {
		try {
			writer.write(frame.toString() + "\n");
			writer.flush();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private synchronized void close() {
		if (socket != null) {
			try {
				socket.close();
			} catch (IOException e) {
				// closed already
			}
		}
		socket = null;
		writer = null;
	}

	/**
	 * Takes the server's frames: a poll (link null) up to the heartbeat's answer, the open link
	 * until it closes.
	 */
	private void readFrames(BufferedReader reader, Socket link) {
		boolean poll = link == null;
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				JSONObject frame = new JSONObject(line);
				String cmd = frame.optString("Cmd");
				if (cmd.equals("Login")) {
					userId = frame.optLong("UserId");
				} else if (cmd.equals("Message")) {
					onMessage(frame);
				} else if (cmd.equals("Heartbeat") && poll) {
					return;
				}
			}
		} catch (Exception e) {
			Logger.error("msg link: " + e.getMessage());
		}
		synchronized (this) {
			if (poll || link != socket || !open) {
				return;
			}
			close();
		}
		// The server closed the open link: it is opened again later.
		service.reconnect();
	}

	private void onMessage(JSONObject frame) throws JSONException {
		ChatMessage message = new ChatMessage(frame.optLong("MsgId"), userId);
		message.senderId = frame.optLong("FromUserId");
		message.content = frame.optString("Content");
		message.time = frame.optLong("Time", System.currentTimeMillis());
		message.type = frame.optInt("Type");
		MsgSender sender = new MsgSender(frame);
		sender.userId = userId;
		sender.msgId = message.msgId;
		sender.lastMessage = message;
		registerSender(sender);
		send(new JSONObject().put("Cmd", "Ack").put("MsgId", message.msgId));
		synchronized (this) {
			for (ChatMessage m : messages) {
				if (m.msgId == message.msgId && m.userId == message.userId) {
					return;
				}
			}
		}
		receive(message);
	}

	/** The sender of a conversation as the server named it, or null. */
	final synchronized MsgSender senderOf(long userId, long senderId) {
		for (MsgSender sender : senders) {
			if (sender.senderId == senderId && sender.userId == userId) {
				return sender;
			}
		}
		return null;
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
