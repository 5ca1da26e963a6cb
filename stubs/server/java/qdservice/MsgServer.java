/*
 * Part of program B's server stand-in (see QDService): the message server that the app's message
 * service (message.SocketDelegate) links to, at the address the configuration's MsgServer names
 * ("host:port"; stubs/server/hosts points the host at this machine). Lines of JSON, one frame a line:
 *   from the app: {"Cmd":"Login","Token":..} (the sign-in token, "" for a guest),
 *                 {"Cmd":"Heartbeat","BookId":..,"QDBookId":..}, {"Cmd":"Ack","MsgId":..}
 *   to the app:   {"Cmd":"Login","UserId":..}, {"Cmd":"Heartbeat"}, and after the login each
 *                 message of the catalogue's "messages" for this user (no ToUserName: for everyone)
 *                 that the user has not acknowledged: {"Cmd":"Message","MsgId",...}.
 */
package qdservice;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MsgServer {
    private final QDService service;
    private final ServerSocket server = new ServerSocket();
    /** user name ("" for guests) -> ids of the messages acknowledged */
    private final Map<String, Set<Long>> acked = new HashMap<>();

    MsgServer(QDService service, InetSocketAddress address) throws IOException {
        this.service = service;
        server.setReuseAddress(true);
        server.bind(address);
        Thread t = new Thread(this::accept, "qdservice-msg");
        t.setDaemon(true);
        t.start();
    }

    private void accept() {
        while (true) {
            try {
                Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "qdservice-msg-link");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
            String name = null;
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject frame = new JSONObject(line);
                switch (frame.optString("Cmd")) {
                    case "Login":
                        QDService.User user;
                        synchronized (service) {
                            user = service.user(frame.optString("Token"), null);
                        }
                        name = user == null ? "" : user.name;
                        send(out, new JSONObject().put("Cmd", "Login").put("UserId", user == null ? 0 : user.id()));
                        for (JSONObject m : waiting(name)) {
                            send(out, m);
                        }
                        break;
                    case "Heartbeat":
                        send(out, new JSONObject().put("Cmd", "Heartbeat"));
                        break;
                    case "Ack":
                        if (name != null) {
                            synchronized (acked) {
                                acked.computeIfAbsent(name, n -> new HashSet<>()).add(frame.optLong("MsgId"));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (IOException | JSONException e) {
            // the link is gone
        }
    }

    /** The catalogue's messages for this user that it has not acknowledged, as frames. */
    private Iterable<JSONObject> waiting(String name) throws JSONException {
        java.util.List<JSONObject> list = new java.util.ArrayList<>();
        JSONArray all = service.data.optJSONArray("messages");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            String to = m.optString("ToUserName", "");
            boolean seen;
            synchronized (acked) {
                seen = acked.getOrDefault(name, new HashSet<>()).contains(m.optLong("MsgId"));
            }
            if ((to.isEmpty() || to.equals(name)) && !seen) {
                list.add(new JSONObject(m.toString()).put("Cmd", "Message"));
            }
        }
        return list;
    }

    private static void send(Writer out, JSONObject frame) throws IOException {
        out.write(frame.toString() + "\n");
        out.flush();
    }
}
