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

/**
 * Push channel over a websocket. Every frame starts with 4 marker bytes: a first byte of 98
 * selects the tagged layout, and anything else selects the feed layout. Each parsed frame gets one
 * reply.
 */
public final class PushWebSocketClient extends WebSocketClient {
	public long lastActiveTime;
	private final boolean debugEnabled;
	private boolean running;
	private PushService service;
	
	public PushWebSocketClient(URI uri, PushService pushservice) {
		super(uri, new Draft_6455());
		debugEnabled = AppConfig.debug;
		running = true;
		service = pushservice;
	}
	
	/**
	 * Clears running as well as service, so the onClose that follows does not schedule a reopen.
	 */
	public final void disconnect() {
		running = false;
		service = null;
		super.close();
	}
	
	@Override
	public final void close() {
		service = null;
		super.close();
	}
	
	@Override
	public final void onClose(int code, String reason, boolean remote) {
		String s1 = "ws onClose";
		String s2 = new StringBuilder("ui:").append(s1).toString();
		if(!TextUtils.isEmpty(s1)) {
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", s2);
				
				PushLog.writeLog(s2);
			}
		}
		// Only an unrequested close with a service attached triggers a reopen, and lastActiveTime
		// is reset to 0 first.
		if(service != null && running) {
			lastActiveTime = 0L;
			service.scheduleReopen();
		}
	}
	
	@Override
	public final void onError(Exception exception) {
		String s1 = "onError:" + exception.getMessage();
		if(!TextUtils.isEmpty(s1)) {
			String s2 = (new StringBuilder()).append("ui:").append(s1).toString();
			if (debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", s2);
				PushLog.writeLog(s2);
			}
		}
	}
	
	@Override
	public final void onMessage(String message) {
		lastActiveTime = System.currentTimeMillis();
	}
	
	@Override
	public final void onMessage(ByteBuffer bytebuffer) {
		boolean flag = false;
		// Any frame counts as activity, even one too short to parse.
		lastActiveTime = System.currentTimeMillis();
		String s1 = (new StringBuilder()).append("receive length: ").append(bytebuffer.limit()).toString();
		if(debugEnabled) {
			Logger.getInstance();
			Logger.debug("WebSocket", s1);
			PushLog.writeLog(s1);
		}
		// Frames under 4 bytes get no reply.
		if(bytebuffer.remaining() < 4) {
			return;
		}
		try {
			byte abyte0[] = new byte[4];
			bytebuffer.get(abyte0);
			if(abyte0[0] == 98) {
				flag = true;
			} else {
				flag = false;
			}
			String s2 = (new StringBuilder()).append("msg0-3 is ").append(new String(abyte0, "UTF-8")).toString();
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", s2);
				PushLog.writeLog(s2);
			}
			if(flag) {
				handleTaggedMessages(bytebuffer);
			} else {
				handleFeedMessages(bytebuffer);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public final void onOpen(ServerHandshake handshake) {
		String s1 = "ws onOpen";
		String s2 = (new StringBuilder("ui:")).append(s1).toString();
		if(!TextUtils.isEmpty(s1)) {
			if (debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", s2);
				
				PushLog.writeLog(s2);
			}
		}
		lastActiveTime = System.currentTimeMillis();
	}
	
	private ArrayList handleFeedMessages(ByteBuffer bytebuffer) {
		ArrayList arraylist = new ArrayList();
		
		// The reply is the 4-byte marker plus each message's 16-byte id. Every message takes at
		// least 20 bytes of the frame, so 4 plus the remaining bytes hold every id.
		ByteBuffer bytebuffer1 = ByteBuffer.allocate(4 + bytebuffer.remaining());
		byte abyte0[] = new byte[0];
		int i = 0;
		
		bytebuffer1.put((byte)114);
		bytebuffer1.put((byte)99);
		bytebuffer1.put((byte)118);
		bytebuffer1.put((byte)100);
		while(bytebuffer.hasRemaining()) {
			// Each message is a 4-byte big-endian length, a 16-byte id, then length − 16 bytes of
			// UTF-8 JSON. For example, length 116 means a 100-byte body.
			if(bytebuffer.remaining() < 20) {
				break;
			}
			byte abyte1[] = new byte[4];
			byte abyte2[] = new byte[16];
			bytebuffer.get(abyte1);
			bytebuffer.get(abyte2);
			int j = bytesToInt(abyte1);
			// A length below 16 or past the end of the frame stops parsing. Ids already read are
			// still acknowledged.
			if(j < 16 || j - 16 > bytebuffer.remaining()) {
				break;
			}
			String s1 = (new StringBuilder()).append("msg length: ").append(j).toString();
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", s1);
				
				PushLog.writeLog(s1);
			}
			abyte0 = new byte[j - 16];
			bytebuffer.get(abyte0);
			
			// The id is queued before parsing, so a message that fails to parse is still
			// acknowledged.
			bytebuffer1.put(abyte2);
			try {
				String s2 = new String(abyte0, "UTF-8");
				String s3 = (new StringBuilder()).append("msg---").append(s2).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", s3);
					
					PushLog.writeLog(s3);
				}
				PushMessage pushmessage = new PushMessage(s2);
				
				// Only the first UPDATE_SHELF message in a frame reaches the service. Later ones
				// are still listed and acknowledged.
				if(pushmessage.isUpdateShelf()) {
					i++;
					if(i == 1) {
						if(service != null) {
							service.notifyMessage(pushmessage);
						}
						String s5 = (new StringBuilder()).append("ui:").append(pushmessage.getTitle()).toString();
						if(debugEnabled) {
							Logger.getInstance();
							Logger.debug("WebSocket", s5);
							PushLog.writeLog(s5);
						}
					}
				} else {
					if(service != null) {
						service.notifyMessage(pushmessage);
					}
					String s7 = (new StringBuilder()).append("ui:").append(pushmessage.getTitle()).toString();
					if(debugEnabled) {
						Logger.getInstance();
						Logger.debug("WebSocket", s7);
						PushLog.writeLog(s7);
					}
				}
				arraylist.add(pushmessage);
			} catch (Exception exception1) {
				String s4 = (new StringBuilder()).append("string format exception").append(exception1.getMessage()).toString();
				if (debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", s4);
					
					PushLog.writeLog(s4);
				}
			}
		}
		sendReply(bytebuffer1);
		return arraylist;
	}
	
	private ArrayList handleTaggedMessages(ByteBuffer bytebuffer) {
		ArrayList arraylist = new ArrayList();
		
		ByteBuffer bytebuffer1 = ByteBuffer.allocate(1024);
		byte abyte0[] = new byte[0];
		byte abyte1[] = new byte[4];
		int i = 0;
		
		// Each message is a 4-byte length, 12 bytes, a 4-byte tag, then length − 16 bytes of body.
		// The reply carries only the highest tag seen.
		bytebuffer1.put((byte)98);
		bytebuffer1.put((byte)116);
		bytebuffer1.put((byte)97);
		bytebuffer1.put((byte)103);
		while(bytebuffer.hasRemaining()) {
			if(bytebuffer.remaining() < 20) {
				break;
			}
			byte abyte3[] = new byte[4];
			byte abyte4[] = new byte[12];
			bytebuffer.get(abyte3);
			int k = bytesToInt(abyte3);
			// Equivalent to k > remaining, because the 16 header bytes after the length count
			// toward k.
			if(k < 16 || k - 16 > bytebuffer.remaining() - 16) {
				break;
			}
			abyte0 = new byte[4];
			bytebuffer.get(abyte4);
			bytebuffer.get(abyte0);
			int j = bytesToInt(abyte0);
			// Keeps the largest tag and its raw bytes, and a tie takes the later message. A tag
			// with the high bit set reads as negative and is never chosen.
			if(j >= i) {
				String s1 = (new StringBuilder()).append("currentTag:").append(j).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", s1);
					PushLog.writeLog(s1);
				}
				i = j;
				abyte1 = abyte0;
			}
			String s2 = (new StringBuilder()).append("msg length: ").append(k).toString();
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", s2);
				PushLog.writeLog(s2);
			}
			abyte0 = new byte[k - 16];
			bytebuffer.get(abyte0);
			try {
				String s3 = new String(abyte0, "UTF-8");
				String s4 = (new StringBuilder()).append("msg---").append(s3).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", s4);
					PushLog.writeLog(s4);
				}
				PushMessage pushmessage = new PushMessage(s3);
				if (service != null) {
					service.notifyMessage(pushmessage);
				}
				String s5 = (new StringBuilder()).append("ui:").append(pushmessage.getTitle()).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", s5);
					PushLog.writeLog(s5);
				}
				arraylist.add(pushmessage);
			} catch (Exception exception1) {
				String s6 = (new StringBuilder()).append("string format exception").append(exception1.getMessage()).toString();
				if(debugEnabled) {
					Logger.getInstance();
					Logger.debug("WebSocket", s6);
					PushLog.writeLog(s6);
				}
			}
		}
		String s7 = (new StringBuilder()).append("maxTag:").append(i).toString();
		if(debugEnabled) {
			Logger.getInstance();
			Logger.debug("WebSocket", s7);
			PushLog.writeLog(s7);
		}
		// With no complete message, 0 is saved and the reply ends in four zero bytes.
		if(service != null) {
			service.saveBtag(i);
		}
		bytebuffer1.put(abyte1);
		sendReply(bytebuffer1);
		return arraylist;
	}
	
	private void sendReply(ByteBuffer bytebuffer) {
		try {
			((Buffer) bytebuffer).flip();
			byte abyte0[] = new byte[bytebuffer.limit()];
			bytebuffer.get(abyte0);
			send(abyte0);
			if(debugEnabled) {
				Logger.getInstance();
				Logger.debug("WebSocket", "reply success");
				PushLog.writeLog("reply success");
			}
		} catch (NotYetConnectedException notyetconnectedexception) {
			notyetconnectedexception.printStackTrace();
		}
	}
	
	/**
	 * Big-endian: {0, 0, 1, 4} gives 260, and a first byte of 0x80 or more gives a negative value.
	 */
	private static int bytesToInt(byte abyte0[]) {
		int int1 = 0;
		for(int i = 0; i < 4; i++) {
			int1 = int1 << 8 | abyte0[i] & 0xff;
		}
		return int1;
	}
}
