/*
 * WebSocket client for the push service that decodes binary frames into push messages, passes each
 * to the service and acknowledges them. A frame starts with a 4-byte marker: a first byte of 98
 * selects the tagged decoder, which replies with the highest tag seen and saves it on the service;
 * any other frame goes to the feed decoder, which replies with each message's 16-byte id.
 * lastActiveTime tracks the last open or inbound frame, and an unexpected close asks the service
 * to reopen. Debug output depends on AppConfig.debug at construction.
 */
package com.quararex.cloudary.push;

import android.text.TextUtils;

import com.quararex.cloudary.AppConfig;
import com.quararex.cloudary.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.NotYetConnectedException;
import java.util.ArrayList;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public final class PushWebSocketClient extends WebSocketClient {
	/**
	 * Epoch millis of the last open or received frame, set to 0 when a close asks for a reopen.
	 */
	public long lastActiveTime;
	private final boolean debugEnabled;
	/**
	 * Cleared only by disconnect, so onClose can tell a deliberate shutdown from a dropped
	 * connection.
	 */
	private boolean running;
	private PushService service;
	
	public PushWebSocketClient(URI uri, PushService pushService) {
		super(uri, new Draft_6455());
		debugEnabled = AppConfig.debug;
		running = true;
		service = pushService;
	}
	
	public final void disconnect() {
		running = false;
		service = null;
		super.close();
	}
	
	@Override
	public final void close() {
		// Detaching the service first means onClose won't schedule a reopen, though running stays
		// true.
		service = null;
		super.close();
	}
	
	@Override
	public final void onClose(int code, String reason, boolean remote) {
		String event = "ws onClose";
		String line = new StringBuilder("ui:").append(event).toString();
		if(!TextUtils.isEmpty(event)) {
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", line);
				
				PushLog.writeLog(line);
			}
		}
		// A reopen is requested only while a service is attached and disconnect hasn't been
		// called.
		if(service != null && running) {
			lastActiveTime = 0L;
			service.scheduleReopen();
		}
	}
	
	@Override
	public final void onError(Exception exception) {
		String error = "onError:" + exception.getMessage();
		if(!TextUtils.isEmpty(error)) {
			String line = (new StringBuilder()).append("ui:").append(error).toString();
			if (debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", line);
				PushLog.writeLog(line);
			}
		}
	}
	
	@Override
	public final void onMessage(String message) {
		// Text frames carry no push data; they only refresh the activity time.
		lastActiveTime = System.currentTimeMillis();
	}
	
	@Override
	public final void onMessage(ByteBuffer buffer) {
		boolean tagged = false;
		lastActiveTime = System.currentTimeMillis();
		String line = (new StringBuilder()).append("receive length: ").append(buffer.limit()).toString();
		if(debugEnabled) {
			Logger.getInstance();
			Logger.debug("WebSocket", line);
			PushLog.writeLog(line);
		}
		// Frames too short for the marker are ignored and get no reply.
		if(buffer.remaining() < 4) {
			return;
		}
		try {
			byte marker[] = new byte[4];
			buffer.get(marker);
			// Only the first marker byte is checked; the other three are only logged.
			if(marker[0] == 98) {
				tagged = true;
			} else {
				tagged = false;
			}
			String markerLine = (new StringBuilder()).append("msg0-3 is ").append(new String(marker, "UTF-8")).toString();
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", markerLine);
				PushLog.writeLog(markerLine);
			}
			if(tagged) {
				handleTaggedMessages(buffer);
			} else {
				handleFeedMessages(buffer);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onOpen(ServerHandshake handshake) {
		String event = "ws onOpen";
		String line = (new StringBuilder("ui:")).append(event).toString();
		if(!TextUtils.isEmpty(event)) {
			if (debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", line);
				
				PushLog.writeLog(line);
			}
		}
		lastActiveTime = System.currentTimeMillis();
	}
	
	/**
	 * Records are a 4-byte big-endian length, a 16-byte id and length-16 bytes of UTF-8 JSON, with
	 * the length counting the id but not itself; e.g. length 50 means the id plus a 34-byte body.
	 */
	private ArrayList handleFeedMessages(ByteBuffer buffer) {
		ArrayList messages = new ArrayList();
		
		// The reply is the 4-byte marker plus each message's 16-byte id. Every message takes at
		// least 20 bytes of the frame, so 4 plus the remaining bytes hold every id.
		ByteBuffer reply = ByteBuffer.allocate(4 + buffer.remaining());
		byte body[] = new byte[0];
		int updateShelfCount = 0;
		
		reply.put((byte)114);
		reply.put((byte)99);
		reply.put((byte)118);
		reply.put((byte)100);
		while(buffer.hasRemaining()) {
			// Fewer than 20 bytes can't hold a length and an id, so any trailing bytes are
			// dropped.
			if(buffer.remaining() < 20) {
				break;
			}
			byte lengthBytes[] = new byte[4];
			byte id[] = new byte[16];
			buffer.get(lengthBytes);
			buffer.get(id);
			int length = bytesToInt(lengthBytes);
			// A length under 16, negative ones included, or a body longer than what is left, ends
			// decoding, and the id just read is not added to the reply.
			if(length < 16 || length - 16 > buffer.remaining()) {
				break;
			}
			String lengthLine = (new StringBuilder()).append("msg length: ").append(length).toString();
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", lengthLine);
				
				PushLog.writeLog(lengthLine);
			}
			body = new byte[length - 16];
			buffer.get(body);
			
			// The id is acknowledged once its body has been read, even if decoding or handling
			// then fails.
			reply.put(id);
			try {
				String json = new String(body, "UTF-8");
				String jsonLine = (new StringBuilder()).append("msg---").append(json).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", jsonLine);
					
					PushLog.writeLog(jsonLine);
				}
				PushMessage message = new PushMessage(json);
				
				// Only the first UPDATE_SHELF message in a frame reaches the service, though later
				// ones are still added to the returned list.
				if(message.isUpdateShelf()) {
					updateShelfCount++;
					if(updateShelfCount == 1) {
						if(service != null) {
							service.notifyMessage(message);
						}
						String titleLine = (new StringBuilder()).append("ui:").append(message.getTitle()).toString();
						if(debugEnabled) {
							Logger.getInstance();
							Logger.debug("WebSocket", titleLine);
							PushLog.writeLog(titleLine);
						}
					}
				} else {
					if(service != null) {
						service.notifyMessage(message);
					}
					String titleLine = (new StringBuilder()).append("ui:").append(message.getTitle()).toString();
					if(debugEnabled) {
						Logger.getInstance();
						Logger.debug("WebSocket", titleLine);
						PushLog.writeLog(titleLine);
					}
				}
				messages.add(message);
			} catch (Exception exception) {
				String errorLine = (new StringBuilder()).append("string format exception").append(exception.getMessage()).toString();
				if (debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", errorLine);
					
					PushLog.writeLog(errorLine);
				}
			}
		}
		// Sent even when nothing was decoded, in which case the reply is only the marker.
		sendReply(reply);
		return messages;
	}
	
	/**
	 * Records share the feed layout, except the last 4 of the 16 header bytes hold a big-endian
	 * tag and the first 12 are skipped; the reply is the marker plus the highest tag.
	 */
	private ArrayList handleTaggedMessages(ByteBuffer buffer) {
		ArrayList messages = new ArrayList();
		
		// The reply always holds exactly 8 bytes, the marker and one tag, so 1024 is ample.
		ByteBuffer reply = ByteBuffer.allocate(1024);
		byte bytes[] = new byte[0];
		byte maxTagBytes[] = new byte[4];
		// Starting at 0 with four zero bytes means negative tags are never recorded.
		int maxTag = 0;
		
		reply.put((byte)98);
		reply.put((byte)116);
		reply.put((byte)97);
		reply.put((byte)103);
		while(buffer.hasRemaining()) {
			if(buffer.remaining() < 20) {
				break;
			}
			byte lengthBytes[] = new byte[4];
			byte skipped[] = new byte[12];
			buffer.get(lengthBytes);
			int length = bytesToInt(lengthBytes);
			// Equivalent to length > remaining, because the 16 header bytes after the length count
			// toward length.
			if(length < 16 || length - 16 > buffer.remaining() - 16) {
				break;
			}
			bytes = new byte[4];
			buffer.get(skipped);
			buffer.get(bytes);
			int tag = bytesToInt(bytes);
			// Because of >=, tags 3, 7, 5 leave maxTag at 7, and the last of several equal tags
			// supplies the bytes.
			if(tag >= maxTag) {
				String tagLine = (new StringBuilder()).append("currentTag:").append(tag).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", tagLine);
					PushLog.writeLog(tagLine);
				}
				maxTag = tag;
				maxTagBytes = bytes;
			}
			String lengthLine = (new StringBuilder()).append("msg length: ").append(length).toString();
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", lengthLine);
				PushLog.writeLog(lengthLine);
			}
			// bytes is reassigned, but maxTagBytes still refers to the tag array taken above.
			bytes = new byte[length - 16];
			buffer.get(bytes);
			try {
				String json = new String(bytes, "UTF-8");
				String jsonLine = (new StringBuilder()).append("msg---").append(json).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", jsonLine);
					PushLog.writeLog(jsonLine);
				}
				PushMessage message = new PushMessage(json);
				if (service != null) {
					service.notifyMessage(message);
				}
				String titleLine = (new StringBuilder()).append("ui:").append(message.getTitle()).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", titleLine);
					PushLog.writeLog(titleLine);
				}
				messages.add(message);
			} catch (Exception exception) {
				String errorLine = (new StringBuilder()).append("string format exception").append(exception.getMessage()).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", errorLine);
					PushLog.writeLog(errorLine);
				}
			}
		}
		String maxTagLine = (new StringBuilder()).append("maxTag:").append(maxTag).toString();
		if(debugEnabled) {
			Logger.getInstance();
			Logger.debug("WebSocket", maxTagLine);
			PushLog.writeLog(maxTagLine);
		}
		if(service != null) {
			// Saved even when no record was valid, storing 0 in that case.
			service.saveBtag(maxTag);
		}
		reply.put(maxTagBytes);
		sendReply(reply);
		return messages;
	}
	
	private void sendReply(ByteBuffer buffer) {
		try {
			((Buffer) buffer).flip();
			byte bytes[] = new byte[buffer.limit()];
			buffer.get(bytes);
			send(bytes);
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", "reply success");
				PushLog.writeLog("reply success");
			}
		} catch (NotYetConnectedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Big-endian: {0,0,1,2} gives 258, and a first byte of 0x80 or more gives a negative value.
	 */
	private static int bytesToInt(byte bytes[]) {
		int value = 0;
		for(int i = 0; i < 4; i++) {
			value = value << 8 | bytes[i] & 0xff;
		}
		return value;
	}
}
