/*
 * Part of the book service stand-in (see BookService): the push socket that the app's PushService
 * opens (ws://push.example/websocket?text=0&bmsg=<last tag seen>&token=<token>&version=..&channel=..),
 * a Java-WebSocket server. Only a token that the book service handed out (device.regist,
 * Device.LoginWithSdid, device.activate) opens it. Frames are binary, in the two layouts that
 * PushWebSocketClient reads (lengths 4-byte big-endian; bodies UTF-8 JSON as PushMessage reads them):
 *   tagged, to every device: "bmsg", then per message its length (16 + body), 12 zero bytes, a
 *       4-byte tag (1, 2, ... in the order pushed) and the body. The device answers "btag" + the
 *       highest tag; on connecting it names the last tag it saw (bmsg) and gets only the later ones.
 *   feed, to one user's devices: "umsg", then per message its length (16 + body), a 16-byte id and
 *       the body. The device answers "rcvd" + the ids; a message is sent again on each connection
 *       until it is acknowledged.
 */
package bookservice;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;

final class PushSocket extends WebSocketServer {

    private final BookService service;
    /** tagged messages; the tag of the i-th is i + 1 */
    private final List<byte[]> tagged = new ArrayList<>();
    /** sdid -> message id (hex) -> [id, body], not yet acknowledged */
    private final Map<String, Map<String, byte[][]>> pending = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final CountDownLatch started = new CountDownLatch(1);
    private volatile Exception startError;

    PushSocket(BookService service, InetSocketAddress address) {
        super(address);
        this.service = service;
        setDaemon(true);
        setReuseAddr(true);
    }

    void startAndWait() throws Exception {
        start();
        started.await(10, TimeUnit.SECONDS);
        if (startError != null) {
            throw startError;
        }
    }

    /** A tagged message to every device when sdid is null, else a feed message to that user's devices. */
    synchronized void push(String sdid, String message) {
        byte[] body = message.getBytes(StandardCharsets.UTF_8);
        if (sdid == null) {
            tagged.add(body);
            for (WebSocket conn : getConnections()) {
                sendTagged(conn, tagged.size() - 1);
            }
            return;
        }
        byte[] id = new byte[16];
        random.nextBytes(id);
        pending.computeIfAbsent(sdid, k -> new LinkedHashMap<>()).put(hex(id), new byte[][] {id, body});
        for (WebSocket conn : getConnections()) {
            if (sdid.equals(sdid(conn))) {
                sendFeed(conn);
            }
        }
    }

    @Override
    public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
            throws InvalidDataException {
        Map<String, String> q = query(request.getResourceDescriptor());
        if (!request.getResourceDescriptor().startsWith("/websocket") || device(q.get("token")) == null) {
            throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "unknown token");
        }
        return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
    }

    @Override
    public synchronized void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, String> q = query(handshake.getResourceDescriptor());
        conn.setAttachment(device(q.get("token")));
        for (int i = Math.max(0, BookService.intOf(q.get("bmsg"))); i < tagged.size(); i++) {
            sendTagged(conn, i);
        }
        sendFeed(conn);
    }

    @Override
    public synchronized void onMessage(WebSocket conn, ByteBuffer message) {
        byte[] marker = new byte[4];
        if (message.remaining() < 4) {
            return;
        }
        message.get(marker);
        if (!"rcvd".equals(new String(marker, StandardCharsets.US_ASCII))) {
            return;
        }
        Map<String, byte[][]> mine = pending.get(sdid(conn));
        byte[] id = new byte[16];
        while (mine != null && message.remaining() >= 16) {
            message.get(id);
            mine.remove(hex(id));
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) {
            startError = ex;
            started.countDown();
        }
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    private void sendTagged(WebSocket conn, int index) {
        byte[] body = tagged.get(index);
        ByteBuffer frame = ByteBuffer.allocate(4 + 20 + body.length);
        frame.put("bmsg".getBytes(StandardCharsets.US_ASCII)).putInt(16 + body.length).put(new byte[12]).putInt(index + 1).put(body);
        send(conn, frame);
    }

    private void sendFeed(WebSocket conn) {
        Map<String, byte[][]> mine = pending.get(sdid(conn));
        if (mine == null || mine.isEmpty()) {
            return;
        }
        int size = 4;
        for (byte[][] m : mine.values()) {
            size += 20 + m[1].length;
        }
        ByteBuffer frame = ByteBuffer.allocate(size);
        frame.put("umsg".getBytes(StandardCharsets.US_ASCII));
        for (byte[][] m : mine.values()) {
            frame.putInt(16 + m[1].length).put(m[0]).put(m[1]);
        }
        send(conn, frame);
    }

    private static void send(WebSocket conn, ByteBuffer frame) {
        if (conn.isOpen()) {
            conn.send(frame.array());
        }
    }

    private BookService.Device device(String token) {
        synchronized (service) {
            return token == null ? null : service.tokens.get(token);
        }
    }

    /** The user a connection's device is signed in as now, or null. */
    private String sdid(WebSocket conn) {
        BookService.Device d = conn.getAttachment();
        synchronized (service) {
            return d == null ? null : d.sdid;
        }
    }

    private static Map<String, String> query(String resource) {
        Map<String, String> q = new HashMap<>();
        int i = resource.indexOf('?');
        for (String pair : i < 0 ? new String[0] : resource.substring(i + 1).split("&")) {
            int e = pair.indexOf('=');
            if (e > 0) {
                q.put(pair.substring(0, e), URLDecoder.decode(pair.substring(e + 1), StandardCharsets.UTF_8));
            }
        }
        return q;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x & 0xff));
        }
        return sb.toString();
    }
}
