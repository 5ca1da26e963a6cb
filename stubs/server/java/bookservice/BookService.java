/*
 * Stand-in for program A's book service (the host RequestFactory.getApiUrl names, with the cover,
 * file, stats and push hosts the code names beside it). It is not the real service: a small HTTP
 * server on this machine (stubs/server/hosts points the names at it) that does the work of every
 * method the app builds (RequestFactory and the device calls of PfxManager) from the catalogue in
 * stubs/server/data/books.json, in memory.
 *
 * Protocol: form POST to /s.api or /m.api with method=<name>; reply
 * {"stat":{"systime":n,"response":[{"code":c,"message":m}]},"content":[{...}]}. A batch
 * (RequestFactory.batchRequest: methods joined by commas, each one's parameters prefixed "<index>_")
 * answers response[i] and content[i] per method.
 * Checks made: every request's `sig` (see checkSignature): signMode 0 against the code's placeholder
 * salt, signModes 1 and 2 against the certificate of the token's device (-1040 when wrong, -1060
 * for a token this run didn't issue); the device login's and activation's `ekeypwd` (the challenge
 * signed with the device key). Not checkable here: the RSA-encrypted stats and keep-alive data (the
 * app's public key has no private key here), of which only the form is checked.
 * Devices: device.regist issues a PKCS12 client certificate (password: the code's placeholder),
 * whose subject OU+CN is the device serial number; device.activate takes back a device of an
 * earlier run. Sign-in accepts the accounts the data file holds: "<login>:<password>" (the sign-in
 * SDK stand-in's password check) mints a sign-in token "woa:<random>", which binds a device (a
 * device login answers the bound account only when the app sends its sdid). Payment
 * (deposit.alipaytrade) answers with an unpaid trade only.
 * Chapters: authorisation keys only for free, bought or free-for-a-time (book.getfreeauth)
 * chapters; files under /chapter/<rpid>_<bookid>_<chapterid>, in the form ChapterFiles describes at
 * its top (text: "SNB-STANDIN 1" header with a key check, opened by stubs/native/nsapi.c; audio only
 * with its key in the URL). Orders take the balance and answer 300001 when it is short.
 * The recommend module's apps: /api/applist, /api/appdetail and each app's apk at its appDownPath
 * (a small zip made from its entry, not an installable package).
 * Stats (/data/receive) answer "success"; the push socket is PushSocket.
 */
package bookservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BookService {

    public static final String PFX_PASSWORD = "YOUR_PFX_PASSWORD";
    static final String SIGNATURE_SALT = "YOUR_SIGNATURE_SALT";
    private static BookService running;

    final JSONObject data;
    final Map<String, JSONObject> books = new LinkedHashMap<>();
    /** token -> device */
    final Map<String, Device> tokens = new HashMap<>();
    /** device serial -> device */
    final Map<String, Device> devices = new HashMap<>();
    /** sign-in token -> login */
    final Map<String, String> signIns = new HashMap<>();
    /** sdid -> book keys on the shelf */
    final Map<String, List<String>> shelves = new HashMap<>();
    /** sdid -> bought chapter keys rpid_bookid_chapterid */
    final Map<String, List<String>> bought = new HashMap<>();
    /** sdid -> message id -> status (0 unread, 1 read, 2 deleted) */
    final Map<String, Map<String, Integer>> messageStates = new HashMap<>();
    final Map<String, String> challenges = new HashMap<>();
    final List<JSONObject> replies = new ArrayList<>();
    final List<String> suggestions = new ArrayList<>();
    final List<String> stats = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private int nextId = 1000;
    private HttpServer server;
    PushSocket push;
    private final File work;
    /** The font the reader downloads: the machine's first TrueType font, found at start. */
    private final File font = machineFont();

    static final class Device {
        String sn;
        String token;
        String sdid;
        String contentKey;
        X509Certificate certificate;
    }

    public BookService(JSONObject data, File work) throws JSONException {
        this.data = data;
        this.work = work;
        JSONArray list = data.getJSONArray("books");
        for (int i = 0; i < list.length(); i++) {
            JSONObject b = list.getJSONObject(i);
            books.put(b.getInt("rpid") + "_" + b.getInt("bookid"), b);
        }
    }

    /**
     * Starts the one server of this JVM on 127.0.0.1 (port from bookservice.port, default 80) and its
     * push socket on 127.0.0.2 (port from bookservice.pushport, default the same).
     */
    public static synchronized BookService ensureStarted() throws Exception {
        if (running == null) {
            File dir = new File(System.getProperty("bookservice.data", "stubs/server/data"));
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir, "books.json").toPath()),
                    StandardCharsets.UTF_8));
            File work = Files.createTempDirectory("bookservice").toFile();
            BookService s = new BookService(data, work);
            int port = Integer.getInteger("bookservice.port", 80);
            try {
                s.start(InetAddress.getByName("api.bookservice.example"), port);
            } catch (java.net.BindException e) {
                // Robolectric loads this class once per sandbox: another sandbox of this JVM serves already
                running = s;
                return s;
            }
            s.push = new PushSocket(s, new InetSocketAddress(InetAddress.getByName("push.example"),
                    Integer.getInteger("bookservice.pushport", port)));
            try {
                s.push.startAndWait();
            } catch (Exception e) {
                s.server.stop(0);
                throw e;
            }
            running = s;
        }
        return running;
    }

    /**
     * Pushes one message (the JSON PushMessage reads: type, title, content, extend, ...) through the
     * push socket: to every device as a tagged message when sdid is null, else to that user's
     * devices, kept until a device acknowledges it.
     */
    public static void push(String sdid, String message) throws Exception {
        ensureStarted().push.push(sdid, message);
    }

    public void start(InetAddress address, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "bookservice");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            byte[] body = readAll(ex.getRequestBody());
            if (path.endsWith(".api")) {
                Map<String, String> form = parseForm(new String(body, StandardCharsets.UTF_8));
                String query = ex.getRequestURI().getRawQuery();
                if (query != null) {
                    form.putAll(parseForm(query));
                }
                JSONObject reply;
                synchronized (this) {
                    reply = api(form);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (host.startsWith("img1.covers.example") || path.endsWith("cover.jpg")) {
                send(ex, 200, "image/png", Files.readAllBytes(new File(dataDir(), "cover.png").toPath()));
            } else if (path.startsWith("/chapter/")) {
                String key = path.substring("/chapter/".length());
                byte[] file = ChapterFiles.chapterFile(this, key);
                String query = ex.getRequestURI().getRawQuery();
                if (file == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else if (!ChapterFiles.mayFetch(this, key, query == null ? null : parseForm(query).get("auth"))) {
                    send(ex, 403, "text/plain", new byte[0]);
                } else {
                    sendRange(ex, ChapterFiles.contentType(this, key), file);
                }
            } else if (path.equals("/app/android/font/LANTING_HEI_GBK.TTF")) {
                // the reader's font download: a copy of a font this machine has (Debian's fonts-dejavu-core)
                if (font == null) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(font.toPath()));
                }
            } else if (path.equals("/api/applist")) {
                // the recommend module's app list (AppListTask.parseAppListResponse): data "apps"
                JSONObject apps;
                synchronized (this) {
                    apps = new JSONObject().put("topData", data.getJSONArray("apps")).put("others", new JSONArray());
                }
                send(ex, 200, "application/json; charset=utf-8", apps.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/2001/index.html") || path.equals("/2001/detail.html")) {
                // the app store's web list and detail pages (HtmlAppListActivity, HtmlAppDetailActivity)
                send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(new File(dataDir(), "h5" + path.substring(5)).toPath()));
            } else if (path.equals("/api/appdetail")) {
                // one app's detail (AppDetailTask asks for "dappid", SoftwareDetailLoadTask for "appid")
                Map<String, String> query = parseForm(String.valueOf(ex.getRequestURI().getRawQuery()));
                JSONObject detail;
                synchronized (this) {
                    detail = appDetail(query.getOrDefault("dappid", query.get("appid")));
                }
                send(ex, detail == null ? 404 : 200, "application/json; charset=utf-8",
                        detail == null ? new byte[0] : detail.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".apk") && appByApk(path) != null) {
                // an app's download path (appDownPath); each whole download counts in its appDownNum
                byte[] apk;
                synchronized (this) {
                    JSONObject app = appByApk(path);
                    if (!String.valueOf(ex.getRequestHeaders().getFirst("Range")).matches("bytes=[1-9].*")) {
                        app.put("appDownNum", app.optInt("appDownNum") + 1);
                    }
                    apk = apk(app);
                }
                sendRange(ex, "application/vnd.android.package-archive", apk);
            } else if (path.endsWith(".apk") || path.endsWith(".apk.md5")) {
                // the package appUpdate offers (a file of the data folder) and its MD5 in hex
                String name = path.substring(path.lastIndexOf('/') + 1);
                File apk = new File(dataDir(), name.endsWith(".md5") ? name.substring(0, name.length() - 4) : name);
                if (!apk.isFile()) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else if (name.endsWith(".md5")) {
                    byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(Files.readAllBytes(apk.toPath()));
                    send(ex, 200, "text/plain", String.format("%032x", new java.math.BigInteger(1, md5)).getBytes(StandardCharsets.UTF_8));
                } else {
                    send(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
                }
            } else if (path.startsWith("/data/receive")) {
                // the stats are RSA-encrypted with the app's public key, which this server can't
                // read: it checks their form (base64 blocks of one 512-bit key, joined by ') and keeps them
                String data = parseForm(new String(body, StandardCharsets.UTF_8)).get("data");
                boolean ok = data != null && !data.isEmpty();
                for (String block : ok ? data.split("'") : new String[0]) {
                    try {
                        ok &= Base64.getMimeDecoder().decode(block).length == 64;
                    } catch (IllegalArgumentException e) {
                        ok = false;
                    }
                }
                if (ok) {
                    synchronized (this) {
                        stats.add(data);
                    }
                }
                send(ex, 200, "application/json", (ok ? "{\"code\":0,\"message\":\"success\"}"
                        : "{\"code\":1,\"message\":\"bad data\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The reply to /api/appdetail: the app's data entry, with the size of its apk. */
    private JSONObject appDetail(String appId) throws IOException, JSONException {
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (app.getString("appid").equals(appId)) {
                JSONObject detail = new JSONObject(app.toString()).put("appPicturePath", app.optString("appPicturePath"))
                        .put("appSize", (apk(app).length + 1023) / 1024 + "KB");
                return new JSONObject().put("AppDataDetail", detail);
            }
        }
        return null;
    }

    /** The app whose download path (appDownPath) has this path, or null. */
    private JSONObject appByApk(String path) throws JSONException {
        JSONArray apps = data.getJSONArray("apps");
        for (int i = 0; i < apps.length(); i++) {
            if (java.net.URI.create(apps.getJSONObject(i).getString("appDownPath")).getPath().equals(path)) {
                return apps.getJSONObject(i);
            }
        }
        return null;
    }

    /** An app's apk here: a zip of a few KB that names the app (not an installable package). */
    private static byte[] apk(JSONObject app) throws IOException, JSONException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new java.util.zip.ZipEntry("assets/app.txt"));
            byte[] line = (app.getString("appPkgName") + " " + app.optString("appPkgVersionName") + "\n").getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < 256; i++) {
                zip.write(line);
            }
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    File dataDir() {
        return new File(System.getProperty("bookservice.data", "stubs/server/data"));
    }

    File workDir() {
        return work;
    }

    static File machineFont() {
        try (java.util.stream.Stream<java.nio.file.Path> fonts = Files.walk(new File("/usr/share/fonts").toPath())) {
            return fonts.filter(f -> f.toString().endsWith(".ttf")).sorted().map(java.nio.file.Path::toFile).findFirst().orElse(null);
        } catch (IOException e) {
            return null;
        }
    }

    // ---- the API -------------------------------------------------------------------------

    /**
     * One call, or a batch (RequestFactory.batchRequest): methods joined by commas, each call's own
     * parameters prefixed with its index ("2_typeid"); the answers stand at the same index in
     * stat.response and content.
     */
    JSONObject api(Map<String, String> p) throws Exception {
        int signature = checkSignature(p);
        if (signature != 0) return fail(signature, signature == -1060 ? "token expired" : "bad signature");
        String[] methods = String.valueOf(p.get("method")).split(",");
        if (methods.length == 1) return call(p);
        JSONArray responses = new JSONArray();
        JSONArray contents = new JSONArray();
        for (int i = 0; i < methods.length; i++) {
            Map<String, String> one = new LinkedHashMap<>();
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (!e.getKey().matches("\\d+_.*")) one.put(e.getKey(), e.getValue());
            }
            for (Map.Entry<String, String> e : p.entrySet()) {
                if (e.getKey().startsWith(i + "_")) one.put(e.getKey().substring((i + "_").length()), e.getValue());
            }
            one.put("method", methods[i]);
            JSONObject r = call(one);
            responses.put(r.getJSONObject("stat").getJSONArray("response").get(0));
            JSONArray c = r.getJSONArray("content");
            contents.put(c.length() > 0 ? c.get(0) : new JSONObject());
        }
        JSONObject stat = new JSONObject().put("systime", System.currentTimeMillis() / 1000).put("response", responses);
        return new JSONObject().put("stat", stat).put("content", contents);
    }

    /**
     * The request signature (ApiRequest.addSignature) over every parameter but sig, sorted by name,
     * as "name=value" run together and lower-cased: signMode 0 is the base64 SHA-1 of that text with
     * the code's placeholder salt; signModes 1 and 2 an RSA signature of it, checked with the
     * certificate of the device the token belongs to (-1060 when the token is unknown).
     */
    private int checkSignature(Map<String, String> p) throws Exception {
        String sig = p.get("sig");
        if (sig == null) return -1040;
        List<String> names = new ArrayList<>(p.keySet());
        names.remove("sig");
        java.util.Collections.sort(names);
        StringBuilder text = new StringBuilder();
        for (String n : names) text.append(n).append('=').append(p.get(n));
        java.security.MessageDigest sha1 = java.security.MessageDigest.getInstance("SHA1");
        byte[] salted = sha1.digest((text + SIGNATURE_SALT).toLowerCase(java.util.Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        if (Base64.getEncoder().encodeToString(salted).equals(sig)) return 0;
        Device d = tokens.get(p.get("token"));
        if (d == null) return p.get("token") == null ? -1040 : -1060;
        Signature rsa = Signature.getInstance(d.certificate.getSigAlgName());
        rsa.initVerify(d.certificate.getPublicKey());
        rsa.update(text.toString().toLowerCase(java.util.Locale.ROOT).getBytes(StandardCharsets.UTF_8));
        try {
            return rsa.verify(Base64.getMimeDecoder().decode(sig)) ? 0 : -1040;
        } catch (IllegalArgumentException | java.security.SignatureException e) {
            return -1040;
        }
    }

    private JSONObject call(Map<String, String> p) throws Exception {
        String method = String.valueOf(p.get("method")).toLowerCase();
        Device device = tokens.get(p.get("token"));
        switch (method) {
            case "device.regist": return deviceRegist(p);
            case "device.getchallenge": return deviceChallenge(p);
            case "device.loginwithsdid": return deviceLogin(p);
            case "device.activate": return deviceActivate(p);
            case "device.bind": return deviceBind(p, device);
            case "device.validateoatoken": {
                JSONObject account = account(p.get("authtoken"));
                if (account == null) return fail(-1050, "sign-in refused");
                return ok(new JSONObject().put("sdid", account.getString("sdid")).put("pt", account.optString("pt"))
                        .put("oauserid", account.getString("login")).put("oatoken", signInToken(account.getString("login"))));
            }
            case "device.updatersapublickey":
                if (device == null) return fail(-1060, "token");
                device.contentKey = p.get("contentkey");
                return ok(new JSONObject());
            case "device.unbind":
                if (device == null) return fail(-1060, "token");
                device.sdid = null;
                return ok(new JSONObject());
            case "util.getresource": return resources(p);
            case "util.checkappupdate": return appUpdate(p);
            case "util.keepalive": case "util.getgrayflag": return ok(new JSONObject().put("state", "0"));
            case "util.recommendbooklist": {
                JSONObject r = bookInfo(recommend(p.get("bookids")), p);
                r.getJSONArray("content").getJSONObject(0).put("recid", "R" + (nextId++));
                return r;
            }
            case "util.interestgraph": return interest(device);
            case "user.addsuggest":
                if (p.get("content") == null || p.get("content").trim().isEmpty()) return ok(new JSONObject().put("state", "1"));
                suggestions.add(p.get("content"));
                return ok(new JSONObject().put("state", "0"));
            case "book.search": return bookInfo(search(p.get("key")), p);
            case "book.getcategorydetail": return bookInfo(sorted(inCategory(intOf(p.get("cateid"))), p.get("sort")), p);
            case "book.getcategorywithntop": return categories(intOf(p.get("cateid")), intOf(p.getOrDefault("csize", "3")));
            case "toplist.getbooklist": return topListBooks(intOf(p.get("toplistid")), p);
            case "toplist.getlistwithntop": return topLists();
            case "tips.gettipslist": return tips(p);
            case "book.getpromotionlist": return promotions(p);
            case "book.getdetailinfo": case "book.getinfobysdid": return detail(p, device);
            case "book.getchapterinfo": case "book.syncchapterinfo": return chapters(p, device);
            case "book.syncbooklist": return syncBooks(keys(p.get("bookidlist")), device, "true".equals(p.get("needauthinfo")));
            case "book.getfreeauth": return freeAuth(p, device);
            case "book.getauthorize": case "book.syncauthorize": return authorize(p, device);
            case "book.getdownloadurl": case "book.getauthorizedurl": return downloadUrls(p, device);
            case "book.subscribe": case "book.cancelsubscribe": case "book.getsubscribedbooks":
                return subscribe(method, p, device);
            case "comment.getbookcomments": return comments(p);
            case "comment.getreplylist": return replyList(p);
            case "comment.post": return postComment(p, device);
            case "comment.reply": return reply(p, device);
            case "comment.evaluate": return evaluate(p);
            default:
                break;
        }
        // the rest needs a signed-in user
        if (device == null) return fail(-1060, "token expired");
        if (device.sdid == null) return fail(-1110, "not signed in");
        JSONObject user = user(device.sdid);
        switch (method) {
            case "user.getuserinfo": return ok(userInfo(user));
            case "user.updatenickname":
                if (p.get("nickname") == null || p.get("nickname").trim().isEmpty()) return fail(100001, "no nickname");
                user.put("nickname", p.get("nickname").trim());
                return ok(userInfo(user));
            case "user.getcoupon": return coupons(device.sdid);
            case "user.signin": return signIn(user);
            case "user.getbookshelf": return shelf(device.sdid);
            case "user.addtobookshelf": return addToShelf(device.sdid, p.get("bookidlist"));
            case "user.delshelfbook": return delFromShelf(device.sdid, p.get("bookidlist"));
            case "user.getusermsg": return messages(device.sdid, p);
            case "user.updatemsgstatus": return readMessage(device.sdid, p);
            case "order.getunpaidchapterinfo": return unpaid(p, device.sdid, true);
            case "order.getchapterorderinfo": return unpaid(p, device.sdid, false);
            case "order.ordermultichapter": case "order.orderallchapter": return order(method, p, user);
            case "deposit.alipaytrade": return alipayTrade(p, user);
            default:
                return fail(100001, "unknown method " + method);
        }
    }

    // ---- devices and accounts ---------------------------------------------------------------

    private JSONObject deviceRegist(Map<String, String> p) throws Exception {
        JSONObject account = account("WOA".equalsIgnoreCase(p.get("authtype")) ? p.get("authToken") : null);
        if ("WOA".equalsIgnoreCase(p.get("authtype")) && account == null) return fail(-1050, "sign-in refused");
        Device d = new Device();
        String cn = Long.toString(Math.abs(random.nextLong()), 36);
        d.sn = "d" + cn;
        d.token = newToken();
        d.sdid = account == null ? null : account.getString("sdid");
        d.contentKey = p.get("contentkey");
        byte[] pfx = Certificates.issue(work, cn, PFX_PASSWORD);
        KeyStore ks = KeyStore.getInstance("PKCS12");
        ks.load(new java.io.ByteArrayInputStream(pfx), PFX_PASSWORD.toCharArray());
        d.certificate = (X509Certificate) ks.getCertificate(ks.aliases().nextElement());
        devices.put(d.sn, d);
        tokens.put(d.token, d);
        return ok(auth(d, account).put("certificate", Base64.getEncoder().encodeToString(pfx)));
    }

    /** A challenge for any serial number: a device this server doesn't know answers it in device.activate. */
    private JSONObject deviceChallenge(Map<String, String> p) throws JSONException {
        if (p.get("sn") == null || p.get("sn").isEmpty()) return fail(100001, "no serial number");
        byte[] c = new byte[20];
        random.nextBytes(c);
        String challenge = Base64.getEncoder().encodeToString(c);
        challenges.put(p.get("sn"), challenge);
        return ok(new JSONObject().put("challenge", challenge));
    }

    /** Whether signature (base64) signs the challenge with the key of certificate. */
    private boolean signedChallenge(X509Certificate certificate, String challenge, String signature) {
        try {
            Signature sig = Signature.getInstance(certificate.getSigAlgName());
            sig.initVerify(certificate.getPublicKey());
            sig.update(Base64.getMimeDecoder().decode(challenge));
            return sig.verify(Base64.getMimeDecoder().decode(String.valueOf(signature)));
        } catch (Exception e) {
            return false;
        }
    }

    private JSONObject deviceLogin(Map<String, String> p) throws Exception {
        Device d = devices.get(p.get("sn"));
        if (d == null) return fail(200011, "device not activated");
        String challenge = challenges.remove(d.sn);
        if (challenge == null || !challenge.equals(p.get("challenge"))) return fail(-1020, "bad challenge");
        if (!signedChallenge(d.certificate, challenge, p.get("ekeypwd"))) return fail(-1040, "bad signature");
        tokens.remove(d.token);
        d.token = newToken();
        tokens.put(d.token, d);
        // The bound account only when the app still holds it (it sends its sdid while logged in).
        return ok(auth(d, d.sdid == null || !d.sdid.equals(p.get("sdid")) ? null : user(d.sdid)));
    }

    /**
     * A device whose certificate this server didn't issue in this run (device.regist of an earlier
     * run): it sends the certificate and signs a challenge with its key; the serial number is the
     * subject's OU and CN, as the app reads it. It comes back signed out.
     */
    private JSONObject deviceActivate(Map<String, String> p) throws Exception {
        X509Certificate cert;
        try {
            cert = (X509Certificate) java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(
                    new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(String.valueOf(p.get("certinfo")))));
        } catch (Exception e) {
            return fail(200009, "bad certificate");
        }
        String dn = cert.getSubjectX500Principal().getName();
        String sn = rdn(dn, "OU") + rdn(dn, "CN");
        String challenge = challenges.remove(sn);
        if (challenge == null || !challenge.equals(p.get("challenge"))) return fail(-1020, "bad challenge");
        if (!signedChallenge(cert, challenge, p.get("ekeypwd"))) return fail(-1040, "bad signature");
        Device d = new Device();
        d.sn = sn;
        d.certificate = cert;
        d.token = newToken();
        d.contentKey = p.get("contentkey");
        devices.put(sn, d);
        tokens.put(d.token, d);
        return ok(auth(d, null));
    }

    private static String rdn(String dn, String type) {
        for (String part : dn.split(",")) {
            if (part.trim().startsWith(type + "=")) return part.trim().substring(type.length() + 1);
        }
        return "";
    }

    private JSONObject deviceBind(Map<String, String> p, Device d) throws JSONException {
        if (d == null) return fail(-1060, "token");
        JSONObject account = account(p.get("authtoken"));
        if (account == null) return fail(-1050, "sign-in refused");
        d.sdid = account.getString("sdid");
        return ok(auth(d, account));
    }

    private JSONObject auth(Device d, JSONObject account) throws JSONException {
        JSONObject a = new JSONObject().put("token", d.token)
                .put("expire", System.currentTimeMillis() / 1000 + 24 * 3600);
        if (account != null) {
            a.put("sdid", account.getString("sdid")).put("pt", account.optString("pt"))
                    .put("oauserid", account.getString("login")).put("oatoken", signInToken(account.getString("login")));
        }
        return a;
    }

    /** The sign-in token of a login, minted once its password or its bound device has proved it. */
    private String signInToken(String login) {
        for (Map.Entry<String, String> e : signIns.entrySet()) {
            if (e.getValue().equals(login)) return e.getKey();
        }
        String token = "woa:" + newToken();
        signIns.put(token, login);
        return token;
    }

    /**
     * Sign-in tokens are "<login>:<password>" of an account in the data file, "mobile:<its mobile>"
     * (the phone-code SDK stand-in's check; numbers as the SDK gives them, "86-138..."), or one
     * minted above.
     */
    JSONObject account(String authToken) throws JSONException {
        if (authToken == null) return null;
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject u = users.getJSONObject(i);
            if (u.getString("login").equals(signIns.get(authToken))
                    || authToken.equals(u.getString("login") + ":" + u.getString("password"))
                    || u.has("mobile") && authToken.equals("mobile:" + u.getString("mobile"))) {
                return u;
            }
        }
        return null;
    }

    JSONObject user(String sdid) throws JSONException {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString("sdid").equals(sdid)) return users.getJSONObject(i);
        }
        return null;
    }

    private JSONObject userInfo(JSONObject u) throws JSONException {
        return new JSONObject().put("sdid", u.getString("sdid")).put("pt", u.optString("pt"))
                .put("nickname", u.optString("nickname")).put("balance", u.optInt("balance"))
                .put("level", u.optInt("level")).put("leveldesc", "Level " + u.optInt("level"))
                .put("couponamount", u.optInt("couponamount")).put("createts", "2026-01-01")
                .put("user_login_name", u.getString("login"));
    }

    private String newToken() {
        return Long.toString(Math.abs(random.nextLong()), 36) + Long.toString(Math.abs(random.nextLong()), 36);
    }

    // ---- catalogue ----------------------------------------------------------------------------

    JSONObject bookJson(JSONObject b) throws JSONException {
        JSONArray chapters = b.getJSONArray("chapters");
        JSONObject last = chapters.getJSONObject(chapters.length() - 1);
        JSONObject o = new JSONObject();
        for (String k : new String[] {"rpid", "bookid", "bookName", "authorName", "description", "bookFormat",
                "billingtype", "price", "unitPrice", "bookStatus", "clickCount", "rate", "performer"}) {
            if (b.has(k)) o.put(k, b.get(k));
        }
        JSONObject cat = category(b.optInt("categoryid"));
        o.put("billingType", b.getString("billingtype")).put("auditstatus", 0).put("auditStatus", 0)
                .put("chapterCount", chapters.length()).put("wordsCount", words(b))
                .put("categoryName", cat == null ? "" : cat.getString("categoryName"))
                .put("lastUpdateChapterid", last.getInt("chapterid"))
                .put("lastUpdateChapterName", last.getString("chapterName"))
                .put("lastChapterInsertTag", chapters.length()).put("lastChapterUpdateTag", chapters.length())
                .put("chapterInsertTag", chapters.length()).put("chapterUpdateTag", chapters.length())
                .put("updatetsForCmp", chapters.length()).put("chapterTag", chapterTag(b))
                .put("updateTime", "2026-12-01 08:00:00").put("isVip", isFreeBook(b) ? 0 : 1)
                .put("coverimageurl", coverUrl(b));
        JSONObject pr = promotion(b.getInt("rpid") + "_" + b.getInt("bookid"));
        if (pr != null) {
            int price = pr.getInt("promotiontype") == 1 ? 0 : pr.optInt("price");
            o.put("promotiontype", pr.getInt("promotiontype")).put("promotionType", pr.getInt("promotiontype"))
                    .put("promotionStart", pr.getString("promotionStart")).put("promotionEnd", pr.getString("promotionEnd"))
                    .put("originalPrice", wholePrice(b)).put("currentPrice", String.valueOf(price));
        }
        int total = 0;
        for (int i = 0; i < chapters.length(); i++) {
            if (b.getInt("bookFormat") == 8) total += chapters.getJSONObject(i).optInt("duration");
        }
        if (total > 0) o.put("duration", total);
        return o;
    }

    /** What the whole book costs: the book price, or the sum of its chapters' prices. */
    int wholePrice(JSONObject b) throws JSONException {
        if (!"0121".equals(b.getString("billingtype"))) return b.optInt("price");
        int sum = 0;
        JSONArray ch = b.getJSONArray("chapters");
        for (int i = 0; i < ch.length(); i++) sum += chapterPrice(b, ch.getJSONObject(i));
        return sum;
    }

    private int words(JSONObject b) throws JSONException {
        int n = 0;
        JSONArray chapters = b.getJSONArray("chapters");
        for (int i = 0; i < chapters.length(); i++) n += chapters.getJSONObject(i).optString("text").length();
        return n;
    }

    static boolean isFreeBook(JSONObject b) throws JSONException {
        return "0000".equals(b.getString("billingtype"));
    }

    JSONObject category(int id) throws JSONException {
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            if (cats.getJSONObject(i).getInt("categoryid") == id) return cats.getJSONObject(i);
        }
        return null;
    }

    /** A page of books as content[0].info and .item, with totalCount. */
    private JSONObject bookInfo(List<String> keys, Map<String, String> p) throws JSONException {
        int size = p == null ? keys.size() : Math.max(1, intOf(p.getOrDefault("pagesize", "20")));
        int index = p == null ? 1 : Math.max(1, intOf(p.getOrDefault("pageindex", "1")));
        JSONArray arr = new JSONArray();
        for (int i = (index - 1) * size; i < keys.size() && i < index * size; i++) {
            JSONObject b = books.get(keys.get(i));
            if (b != null) arr.put(bookJson(b));
        }
        return ok(new JSONObject().put("info", arr).put("item", arr).put("totalCount", keys.size()));
    }

    private List<String> search(String key) throws JSONException {
        List<String> out = new ArrayList<>();
        String k = key == null ? "" : key.trim().toLowerCase();
        for (Map.Entry<String, JSONObject> e : books.entrySet()) {
            JSONObject b = e.getValue();
            if (!k.isEmpty() && (b.getString("bookName").toLowerCase().contains(k)
                    || b.getString("authorName").toLowerCase().contains(k)
                    || b.optString("description").toLowerCase().contains(k))) {
                out.add(e.getKey());
            }
        }
        return out;
    }

    private List<String> inCategory(int cateId) throws JSONException {
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, JSONObject> e : books.entrySet()) {
            int c = e.getValue().optInt("categoryid");
            JSONObject cat = category(c);
            if (c == cateId || (cat != null && cat.optInt("parentid") == cateId)) out.add(e.getKey());
        }
        return out;
    }

    /** Books of the same categories as the given ones, the given ones left out; else the most read. */
    private List<String> recommend(String bookIds) throws JSONException {
        List<String> given = keys(bookIds);
        List<String> out = new ArrayList<>();
        for (String g : given) {
            JSONObject b = books.get(g);
            if (b == null) continue;
            for (String k : inCategory(b.optInt("categoryid"))) {
                if (!given.contains(k) && !out.contains(k)) out.add(k);
            }
        }
        if (out.isEmpty()) {
            for (String k : books.keySet()) if (!given.contains(k)) out.add(k);
        }
        return out;
    }

    private JSONObject interest(Device d) throws JSONException {
        JSONArray items = new JSONArray();
        List<String> shelf = d == null || d.sdid == null ? new ArrayList<>() : shelfKeys(d.sdid);
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            if (c.optInt("parentid") != 0) continue;
            int n = 0;
            for (String k : shelf) {
                JSONObject bc = category(books.get(k).optInt("categoryid"));
                if (bc != null && (bc.getInt("categoryid") == c.getInt("categoryid") || bc.optInt("parentid") == c.getInt("categoryid"))) n++;
            }
            items.put(new JSONObject().put("cateid", c.getInt("categoryid")).put("name", c.getString("categoryName"))
                    .put("score", shelf.isEmpty() ? 0 : (double) n / shelf.size()));
        }
        return ok(new JSONObject().put("item", items));
    }

    /**
     * The categories under cateid, each with its sub-categories and its first ntop books; a cateid
     * that is no category (the app's catalogue roots) lists the top level.
     */
    private JSONObject categories(int cateId, int ntop) throws JSONException {
        int parent = category(cateId) == null ? 0 : cateId;
        JSONArray out = new JSONArray();
        for (JSONObject c : children(parent)) {
            JSONArray sub = new JSONArray();
            for (JSONObject s : children(c.getInt("categoryid"))) sub.put(catJson(s));
            JSONArray top = new JSONArray();
            List<String> keys = sorted(inCategory(c.getInt("categoryid")), "1");
            for (int j = 0; j < keys.size() && j < ntop; j++) top.put(bookJson(books.get(keys.get(j))));
            out.put(catJson(c).put("subCategory", sub).put("info", top));
        }
        return ok(new JSONObject().put("item", out).put("totalCount", out.length()));
    }

    private List<JSONObject> children(int parent) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            if (cats.getJSONObject(i).optInt("parentid") == parent) out.add(cats.getJSONObject(i));
        }
        return out;
    }

    private JSONObject catJson(JSONObject c) throws JSONException {
        return new JSONObject().put("categoryid", c.getInt("categoryid")).put("categoryname", c.getString("categoryName"))
                .put("categoryName", c.getString("categoryName")).put("level", c.optInt("level"))
                .put("parentid", c.optInt("parentid")).put("bookCount", inCategory(c.getInt("categoryid")).size());
    }

    /** sort 1: most read first; other values keep the catalogue's order. */
    private List<String> sorted(List<String> keys, String sort) {
        List<String> out = new ArrayList<>(keys);
        if ("1".equals(sort)) out.sort((a, b) -> books.get(b).optInt("clickCount") - books.get(a).optInt("clickCount"));
        return out;
    }

    /** A toplist's books, or a topic's (the app opens topics through toplist.getbooklist with their booklistid). */
    private JSONObject topListBooks(int id, Map<String, String> p) throws JSONException {
        JSONArray lists = data.getJSONArray("toplists");
        for (int i = 0; i < lists.length(); i++) {
            if (lists.getJSONObject(i).getInt("toplistid") == id) return bookInfo(keys(lists.getJSONObject(i).getJSONArray("books")), p);
        }
        JSONObject topic = topic(String.valueOf(id));
        return bookInfo(topic == null ? new ArrayList<>() : keys(topic.getJSONArray("books")), p);
    }

    JSONObject topic(String id) throws JSONException {
        JSONArray topics = data.getJSONArray("topics");
        for (int i = 0; i < topics.length(); i++) {
            if (topics.getJSONObject(i).getString("booklistid").equals(id)) return topics.getJSONObject(i);
        }
        return null;
    }

    /** Every toplist of a group with its first three books (content[0].list[], groupName on each). */
    private JSONObject topLists() throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray lists = data.getJSONArray("toplists");
        for (int i = 0; i < lists.length(); i++) {
            JSONObject l = lists.getJSONObject(i);
            if (l.getString("groupName").isEmpty()) continue;
            JSONArray info = new JSONArray();
            List<String> keys = keys(l.getJSONArray("books"));
            for (int j = 0; j < keys.size() && j < 3; j++) {
                JSONObject b = books.get(keys.get(j));
                info.put(new JSONObject().put("rpid", b.getInt("rpid")).put("bookid", b.getInt("bookid")).put("bookName", b.getString("bookName")));
            }
            out.put(new JSONObject().put("toplistid", l.getInt("toplistid")).put("toplistName", l.getString("toplistName"))
                    .put("groupName", l.getString("groupName")).put("list", new JSONObject().put("info", info)));
        }
        return ok(new JSONObject().put("list", out));
    }

    /**
     * An editorial slot (data "tips", by typeid) as tipsInfo: topics, books and the search keywords.
     * Each entry carries the keys of both readers of this list (CategoryInfo.parseTips and
     * parseBookListItems): a topic has its booklistid, a book the link "##rpid_bookid".
     */
    private JSONObject tips(Map<String, String> p) throws JSONException {
        JSONArray slot = data.getJSONObject("tips").optJSONArray(String.valueOf(p.get("typeid")));
        JSONArray out = new JSONArray();
        for (int i = 0; slot != null && i < slot.length(); i++) {
            JSONObject e = slot.getJSONObject(i);
            JSONObject t = new JSONObject().put("id", p.get("typeid") + "_" + i).put("begintime", "").put("endtime", "");
            if (e.has("topic")) {
                JSONObject topic = topic(e.getString("topic"));
                String image = "http://img1.covers.example/topic/" + topic.getString("booklistid") + "/cover.jpg";
                JSONArray entry = new JSONArray();
                for (String k : keys(topic.getJSONArray("books"))) {
                    JSONObject b = books.get(k);
                    entry.put(new JSONObject().put("rpid", b.getInt("rpid")).put("bookid", b.getInt("bookid"))
                            .put("bookname", b.getString("bookName")).put("authorname", b.getString("authorName"))
                            .put("desc", b.optString("description")).put("coverimageurl", coverUrl(b)));
                }
                t.put("booklistid", topic.getString("booklistid")).put("bookListid", topic.getString("booklistid"))
                        .put("name", topic.getString("name")).put("title", topic.getString("name"))
                        .put("shortdesc", topic.optString("shortdesc")).put("longDescription", topic.optString("longDescription"))
                        .put("desription", topic.optString("longDescription"))
                        .put("imageurl", image).put("imageUrl", image).put("link", "").put("entry", entry);
            } else if (e.has("book")) {
                JSONObject b = books.get(e.getString("book"));
                t.put("booklistid", "0").put("bookListid", "0").put("name", b.getString("bookName")).put("title", b.getString("bookName"))
                        .put("shortdesc", b.optString("description")).put("longDescription", b.optString("description"))
                        .put("desription", b.optString("description")).put("imageurl", coverUrl(b)).put("imageUrl", coverUrl(b))
                        .put("link", "##" + e.getString("book")).put("rpid", b.getInt("rpid")).put("bookid", b.getInt("bookid"))
                        .put("authorName", b.getString("authorName")).put("billingtype", b.getString("billingtype"))
                        .put("bookFormat", b.getInt("bookFormat"));
            } else {
                StringBuilder words = new StringBuilder();
                for (String w : keys(data.getJSONArray("hotkeys"))) words.append(words.length() == 0 ? "" : "#").append(w);
                t.put("booklistid", "0").put("bookListid", "0").put("name", e.getString("keywords")).put("title", e.getString("keywords"))
                        .put("longDescription", words.toString()).put("link", "");
            }
            out.put(t);
        }
        return ok(new JSONObject().put("tipsInfo", p.get("pagesize") == null ? out : page(out, p)).put("totalCount", out.length()));
    }

    String coverUrl(JSONObject b) throws JSONException {
        return "http://img1.covers.example/" + b.getInt("rpid") + "/" + b.getInt("bookid") + "/cover.jpg";
    }

    /** The promotion a book is in today, or null. */
    JSONObject promotion(String key) throws JSONException {
        String today = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        JSONArray promos = data.getJSONArray("promotions");
        for (int i = 0; i < promos.length(); i++) {
            JSONObject pr = promos.getJSONObject(i);
            if (keys(pr.getJSONArray("books")).contains(key) && today.compareTo(pr.getString("promotionStart")) >= 0
                    && today.compareTo(pr.getString("promotionEnd")) <= 0) {
                return pr;
            }
        }
        return null;
    }

    /** Books in a promotion today, of the promotion type and price zone asked for. */
    private JSONObject promotions(Map<String, String> p) throws JSONException {
        List<String> keys = new ArrayList<>();
        for (String k : books.keySet()) {
            JSONObject pr = promotion(k);
            if (pr == null) continue;
            if (p.get("promotiontype") != null && !String.valueOf(pr.getInt("promotiontype")).equals(p.get("promotiontype"))) continue;
            if (p.get("price") != null && !String.valueOf(pr.optInt("price")).equals(p.get("price"))) continue;
            keys.add(k);
        }
        return bookInfo(keys, p);
    }

    private JSONObject detail(Map<String, String> p, Device d) throws JSONException {
        JSONObject b = books.get(p.get("rpid") + "_" + p.get("bookid"));
        if (b == null) return fail(100008, "no such book");
        JSONObject state = new JSONObject();
        if (d != null && d.sdid != null) {
            int paid = 0;
            JSONArray ch = b.getJSONArray("chapters");
            for (int i = 0; i < ch.length(); i++) if (bought(d.sdid).contains(chapterKey(b, ch.getJSONObject(i)))) paid++;
            state.put("paiedChapterCount", paid).put("paied", !isFreeBook(b) && authorised(d.sdid, b) == ch.length())
                    .put("isOnBooksShelf", shelfKeys(d.sdid).contains(p.get("rpid") + "_" + p.get("bookid")));
        }
        return ok(new JSONObject().put("book", bookJson(b)).put("state", state));
    }

    // ---- chapters, keys, downloads -------------------------------------------------------------

    static String chapterKey(JSONObject b, JSONObject c) throws JSONException {
        return b.getInt("rpid") + "_" + b.getInt("bookid") + "_" + c.getInt("chapterid");
    }

    static boolean isFreeChapter(JSONObject b, JSONObject c) throws JSONException {
        return isFreeBook(b) || c.optInt("isFree") == 1;
    }

    int chapterPrice(JSONObject b, JSONObject c) throws JSONException {
        if (isFreeChapter(b, c)) return 0;
        if ("0011".equals(b.getString("billingtype"))) return 0;
        return c.has("price") ? c.getInt("price") : b.optInt("unitPrice");
    }

    boolean mayRead(String sdid, JSONObject b, JSONObject c) throws JSONException {
        return isFreeChapter(b, c) || (sdid != null && bought(sdid).contains(chapterKey(b, c)));
    }

    List<String> bought(String sdid) {
        return bought.computeIfAbsent(sdid, k -> new ArrayList<>());
    }

    private JSONObject chapterJson(JSONObject b, JSONObject c, String sdid) throws JSONException, IOException {
        boolean free = isFreeChapter(b, c);
        // an audio chapter's wordCount is its file's size in KB, rounded up (the app reads it times 1024
        // as the download's byte range end, which the file's real end then cuts short)
        return new JSONObject().put("chapterid", c.getInt("chapterid")).put("chapterName", c.getString("chapterName"))
                .put("wordCount", b.getInt("bookFormat") == 8 ? (ChapterFiles.chapterFile(this, chapterKey(b, c)).length + 1023) / 1024 : c.optString("text").length()).put("isFree", free ? 1 : 0).put("isVip", free ? 0 : 1)
                .put("price", chapterPrice(b, c)).put("isOrdered", sdid != null && bought(sdid).contains(chapterKey(b, c)) ? 1 : 0)
                .put("status", 0).put("displayOrder", c.getInt("chapterid")).put("volumeCode", 1).put("volumeName", "")
                .put("duration", c.optInt("duration")).put("updateTime", "2026-12-01 08:00:00")
                .put("updateMD5", md5Hex(c.getString("chapterName") + c.optString("text")));
    }

    /**
     * A book's chapterTag: the MD5 of its chapters' updateMD5s joined in their order, the sum the app
     * makes of the chapters it stored (ShelfBookDao.getBookMd5) before it keeps the sync's tags.
     */
    private static String chapterTag(JSONObject b) throws JSONException {
        StringBuilder md5s = new StringBuilder();
        JSONArray ch = b.getJSONArray("chapters");
        for (int i = 0; i < ch.length(); i++) {
            md5s.append(md5Hex(ch.getJSONObject(i).getString("chapterName") + ch.getJSONObject(i).optString("text")));
        }
        return md5Hex(md5s.toString());
    }

    private static String md5Hex(String text) {
        try {
            byte[] md5 = java.security.MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new java.math.BigInteger(1, md5));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject chapters(Map<String, String> p, Device d) throws JSONException, IOException {
        JSONObject b = books.get(p.get("rpid") + "_" + p.get("bookid"));
        if (b == null) return fail(100008, "no such book");
        String sdid = d == null ? null : d.sdid;
        List<String> ids = p.get("chapterids") == null ? null : keys(p.get("chapterids"));
        JSONArray ch = b.getJSONArray("chapters");
        JSONArray out = new JSONArray();
        int size = intOf(p.getOrDefault("pagesize", "100000"));
        int index = Math.max(1, intOf(p.getOrDefault("pageindex", "1")));
        for (int i = 0; i < ch.length(); i++) {
            JSONObject c = ch.getJSONObject(i);
            if (ids != null && !ids.contains(String.valueOf(c.getInt("chapterid")))) continue;
            if (i < (index - 1) * size || i >= index * (long) size) continue;
            out.put(chapterJson(b, c, sdid));
        }
        return ok(new JSONObject().put("item", out).put("totalCount", ch.length())
                .put("chapterInsertTag", ch.length()).put("chapterUpdateTag", ch.length()).put("chapterTag", chapterTag(b)));
    }

    /** The key of one chapter (see ChapterFiles), handed out only for chapters the user may read. */
    private JSONObject authItem(JSONObject b, JSONObject c, Device d) throws JSONException {
        long now = System.currentTimeMillis() / 1000;
        return new JSONObject().put("authName", chapterKey(b, c))
                .put("authKey", ChapterFiles.authKey(chapterKey(b, c)))
                .put("startTime", now).put("endTime", now + 365L * 24 * 3600);
    }

    private JSONObject authorize(Map<String, String> p, Device d) throws JSONException {
        if (d == null) return fail(-1060, "token");
        JSONObject b = books.get(p.get("rpid") + "_" + p.get("bookid"));
        if (b == null) return fail(100008, "no such book");
        if (d.contentKey == null) return fail(200012, "no content key");
        List<String> ids = p.get("chapterids") == null ? null : keys(p.get("chapterids"));
        JSONArray out = new JSONArray();
        JSONArray ch = b.getJSONArray("chapters");
        for (int i = 0; i < ch.length(); i++) {
            JSONObject c = ch.getJSONObject(i);
            if (ids != null && !ids.contains(String.valueOf(c.getInt("chapterid")))) continue;
            if (mayRead(d.sdid, b, c)) out.put(authItem(b, c, d));
        }
        return ok(new JSONObject().put("item", out).put("authCode", "A" + out.length())
                .put("authCount", out.length()).put("orderChapterCount", out.length()));
    }

    /**
     * The free authorisation of a book that is free for a time (promotion type 1, today within its
     * dates): every chapter is the user's from now on, and their keys come back. 100002 when the
     * promotion is over or the book has none.
     */
    private JSONObject freeAuth(Map<String, String> p, Device d) throws JSONException {
        if (d == null) return fail(-1060, "token");
        if (d.sdid == null) return fail(-1110, "not signed in");
        String key = p.get("rpid") + "_" + p.get("bookid");
        JSONObject b = books.get(key);
        if (b == null) return fail(100008, "no such book");
        JSONObject pr = promotion(key);
        if (pr == null || pr.getInt("promotiontype") != 1) return fail(100002, "the free time is over");
        JSONArray out = new JSONArray();
        JSONArray ch = b.getJSONArray("chapters");
        for (int i = 0; i < ch.length(); i++) {
            JSONObject c = ch.getJSONObject(i);
            if (!mayRead(d.sdid, b, c)) bought(d.sdid).add(chapterKey(b, c));
            out.put(authItem(b, c, d));
        }
        return ok(new JSONObject().put("item", out).put("authCount", out.length()));
    }

    private JSONObject downloadUrls(Map<String, String> p, Device d) throws JSONException, IOException {
        JSONObject b = books.get(p.get("rpid") + "_" + p.get("bookid"));
        if (b == null) return fail(100008, "no such book");
        String sdid = d == null ? null : d.sdid;
        List<String> ids = p.get("chapterids") == null || p.get("chapterids").isEmpty() ? null : keys(p.get("chapterids"));
        JSONArray out = new JSONArray();
        JSONArray ch = b.getJSONArray("chapters");
        for (int i = 0; i < ch.length(); i++) {
            JSONObject c = ch.getJSONObject(i);
            if (ids != null && !ids.contains(String.valueOf(c.getInt("chapterid")))) continue;
            // a text file is handed out to anyone (reading a paid chapter needs its key); an audio
            // file only to who may hear it, its URL carrying the chapter's key
            String url = "http://res.example/chapter/" + chapterKey(b, c);
            if (b.getInt("bookFormat") == 8) {
                if (!mayRead(sdid, b, c)) continue;
                url += "?auth=" + ChapterFiles.authKey(chapterKey(b, c));
            }
            JSONObject item = chapterJson(b, c, sdid).put("url", url).put("chapterids", String.valueOf(c.getInt("chapterid")))
                    .put("hash", ChapterFiles.hash(ChapterFiles.chapterFile(this, chapterKey(b, c))))
                    .put("amount", chapterPrice(b, c));
            if (d != null && mayRead(sdid, b, c) && d.contentKey != null) item.put("item", authItem(b, c, d));
            out.put(item);
        }
        return ok(new JSONObject().put("item", out));
    }

    /** Update reminders: book.subscribe / book.cancelsubscribe answer a state, getsubscribedbooks the id list. */
    private JSONObject subscribe(String method, Map<String, String> p, Device d) throws JSONException {
        if (d == null || d.sdid == null) return fail(-1110, "not signed in");
        String key = p.get("rpid") + "_" + p.get("bookid");
        List<String> subs = shelves.computeIfAbsent("sub:" + d.sdid, k -> new ArrayList<>());
        if (!method.equals("book.getsubscribedbooks") && !books.containsKey(key)) return fail(100008, "no such book");
        if (method.equals("book.subscribe") && !subs.contains(key)) subs.add(key);
        if (method.equals("book.cancelsubscribe")) subs.remove(key);
        if (!method.equals("book.getsubscribedbooks")) return ok(new JSONObject().put("state", subs.contains(key) ? 1 : 0));
        JSONArray ids = new JSONArray();
        for (String k : subs) {
            ids.put(new JSONObject().put("rpid", k.substring(0, k.indexOf('_'))).put("bookid", k.substring(k.indexOf('_') + 1)));
        }
        return ok(new JSONObject().put("id", ids).put("totalCount", ids.length()));
    }

    /** book.syncbooklist: the chapter tags of each book, with the chapters this user may read (authcount). */
    private JSONObject syncBooks(List<String> keys, Device d, boolean withAuth) throws JSONException {
        JSONArray out = new JSONArray();
        for (String k : keys) {
            JSONObject b = books.get(k);
            if (b == null) continue;
            JSONObject o = bookJson(b).put("newChapterCount", 0);
            if (withAuth) o.put("authcount", authorised(d == null ? null : d.sdid, b));
            out.put(o);
        }
        return ok(new JSONObject().put("item", out).put("totalCount", out.length()));
    }

    // ---- shelf ---------------------------------------------------------------------------------

    List<String> shelfKeys(String sdid) {
        return shelves.computeIfAbsent(sdid, k -> new ArrayList<>());
    }

    private JSONObject shelf(String sdid) throws JSONException {
        JSONArray info = new JSONArray();
        for (String k : shelfKeys(sdid)) {
            JSONObject b = books.get(k);
            JSONObject o = bookJson(b).put("authcount", authorised(sdid, b)).put("newChapterCount", 0);
            info.put(o);
        }
        return ok(new JSONObject().put("info", info).put("item", info).put("updateTag", System.currentTimeMillis() / 1000));
    }

    private int authorised(String sdid, JSONObject b) throws JSONException {
        int n = 0;
        JSONArray ch = b.getJSONArray("chapters");
        for (int i = 0; i < ch.length(); i++) if (mayRead(sdid, b, ch.getJSONObject(i))) n++;
        return n;
    }

    private JSONObject addToShelf(String sdid, String list) throws JSONException {
        List<String> shelf = shelfKeys(sdid);
        for (String k : keys(list)) if (books.containsKey(k) && !shelf.contains(k)) shelf.add(k);
        return shelf(sdid);
    }

    private JSONObject delFromShelf(String sdid, String list) throws JSONException {
        shelfKeys(sdid).removeAll(keys(list));
        return shelf(sdid);
    }

    // ---- orders and money ---------------------------------------------------------------------

    /** Unpaid chapters of a book from startchapterid (or the chapterids given), with prices. */
    private JSONObject unpaid(Map<String, String> p, String sdid, boolean fromStart) throws JSONException {
        JSONObject b = books.get(p.get("rpid") + "_" + p.get("bookid"));
        if (b == null) return fail(100008, "no such book");
        JSONArray ch = b.getJSONArray("chapters");
        int start = intOf(p.getOrDefault("startchapterid", "0"));
        List<String> ids = fromStart || p.get("chapterids") == null ? null : keys(p.get("chapterids"));
        JSONArray items = new JSONArray();
        int amount = 0;
        int count = 0;
        for (int i = 0; i < ch.length(); i++) {
            JSONObject c = ch.getJSONObject(i);
            if (c.getInt("chapterid") < start) continue;
            if (ids != null && !ids.contains(String.valueOf(c.getInt("chapterid")))) continue;
            boolean ordered = mayRead(sdid, b, c);
            // the unpaid chapters alone; the order check (chapterids) answers for each one asked
            if (ordered && fromStart) continue;
            if (!ordered) {
                amount += chapterPrice(b, c);
                count++;
            }
            items.put(new JSONObject().put("chapterid", c.getInt("chapterid")).put("chapterName", c.getString("chapterName"))
                    .put("price", chapterPrice(b, c)).put("isOrdered", ordered ? 1 : 0));
        }
        if ("0011".equals(b.getString("billingtype"))) amount = count > 0 ? b.getInt("price") : 0;
        return ok(new JSONObject().put("priceMode", 0).put("unpaidAmount", amount)
                .put("billingType", b.getString("billingtype")).put("unpaidCount", count).put("item", items));
    }

    private JSONObject order(String method, Map<String, String> p, JSONObject user) throws JSONException {
        String sdid = user.getString("sdid");
        JSONObject b = books.get(p.get("rpid") + "_" + p.get("bookid"));
        if (b == null) return fail(100008, "no such book");
        JSONArray ch = b.getJSONArray("chapters");
        boolean whole = method.equals("order.orderallchapter") || "0011".equals(b.getString("billingtype"));
        List<String> ids = whole || p.get("chapterids") == null ? null : keys(p.get("chapterids"));
        int limit = intOf(p.getOrDefault("ordernum", "0"));
        // one chapter id with an order count: that many unpaid chapters from that chapter on
        int start = ids != null && ids.size() == 1 && limit > 1 ? intOf(ids.get(0)) : 0;
        if (start > 0) ids = null;
        List<JSONObject> toBuy = new ArrayList<>();
        List<JSONObject> already = new ArrayList<>();
        int amount = 0;
        for (int i = 0; i < ch.length(); i++) {
            JSONObject c = ch.getJSONObject(i);
            if (c.getInt("chapterid") < start) continue;
            if (ids != null && !ids.contains(String.valueOf(c.getInt("chapterid")))) continue;
            if (mayRead(sdid, b, c)) {
                // a chapter asked for by id that is the user's already: status 1
                if (ids != null && !isFreeChapter(b, c)) already.add(c);
                continue;
            }
            if (limit > 0 && toBuy.size() >= limit) break;
            toBuy.add(c);
            amount += chapterPrice(b, c);
        }
        if ("0011".equals(b.getString("billingtype")) && !toBuy.isEmpty()) amount = b.getInt("price");
        int balance = user.optInt("balance");
        JSONObject content = new JSONObject().put("orderid", "O" + (nextId++)).put("balance", balance);
        JSONArray items = new JSONArray();
        Device d = null;
        for (Device x : tokens.values()) if (sdid.equals(x.sdid)) d = x;
        if (amount > balance) {
            for (JSONObject c : toBuy) {
                items.put(new JSONObject().put("chapterid", c.getInt("chapterid")).put("amount", chapterPrice(b, c)).put("status", 3));
            }
            return reply(300001, "balance too low", content.put("paidAmount", 0).put("item", items));
        }
        user.put("balance", balance - amount);
        for (JSONObject c : already) {
            items.put(new JSONObject().put("chapterid", c.getInt("chapterid")).put("amount", 0).put("status", 1)
                    .put("item", authItem(b, c, d)));
        }
        for (JSONObject c : toBuy) {
            bought(sdid).add(chapterKey(b, c));
            items.put(new JSONObject().put("chapterid", c.getInt("chapterid")).put("amount", chapterPrice(b, c)).put("status", 0)
                    .put("item", authItem(b, c, d)));
        }
        List<String> shelf = shelfKeys(sdid);
        if (!shelf.contains(p.get("rpid") + "_" + p.get("bookid"))) shelf.add(p.get("rpid") + "_" + p.get("bookid"));
        return ok(content.put("paidAmount", amount).put("balance", balance - amount).put("authCode", "A" + toBuy.size())
                .put("authCount", toBuy.size()).put("item", items));
    }

    /** Payment is a stand-in: the trade is created unpaid and nothing ever pays it. */
    private JSONObject alipayTrade(Map<String, String> p, JSONObject user) throws JSONException {
        return ok(new JSONObject().put("out_trade_no", "T" + (nextId++)).put("subject", "Coins")
                .put("body", "Top-up for " + user.getString("sdid")).put("total_fee", p.getOrDefault("totalfee", "0"))
                .put("PartnerID", "").put("AlipaySeller", "").put("AlipayNotifyUrl", "http://api.bookservice.example/notify")
                .put("Sign", "").put("SignType", "RSA"));
    }

    private JSONObject coupons(String sdid) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray all = data.getJSONArray("coupons");
        String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (!c.getString("sdid").equals(sdid)) continue;
            // 1 valid, 2 used, 3 past its end date
            boolean over = c.getInt("status") == 1 && today.compareTo(c.getString("validenddate")) > 0;
            out.put(new JSONObject(c.toString()).put("status", over ? 3 : c.getInt("status")));
        }
        return ok(new JSONObject().put("item", out).put("totalCount", out.length()));
    }

    /**
     * user.signin, the coupon event (data "couponEvent"): state 1 and a new coupon, valid for
     * validDays, once per user; 2 when the user has had it; 0 outside the event's dates.
     */
    private JSONObject signIn(JSONObject user) throws JSONException {
        JSONObject event = data.getJSONObject("couponEvent");
        Date now = new Date();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(now);
        if (today.compareTo(event.getString("starttime")) < 0 || today.compareTo(event.getString("endtime")) > 0) {
            return ok(new JSONObject().put("state", 0).put("amount", 0).put("msg", "").put("startDate", "").put("endDate", ""));
        }
        if (user.optBoolean("couponEventDone")) {
            return ok(new JSONObject().put("state", 2).put("amount", 0).put("msg", "").put("startDate", "").put("endDate", ""));
        }
        int amount = event.getInt("amount");
        Date end = new Date(now.getTime() + event.getInt("validDays") * 24L * 3600 * 1000);
        SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd");
        data.getJSONArray("coupons").put(new JSONObject().put("sdid", user.getString("sdid")).put("pt", user.optString("pt"))
                .put("amount", amount).put("validstartdate", day.format(now)).put("validenddate", day.format(end))
                .put("useconditiontype", 1).put("useconditionamount", 0).put("portcodes", "android").put("status", 1)
                .put("conditiontype", 0));
        user.put("couponEventDone", true).put("couponamount", user.optInt("couponamount") + amount);
        return ok(new JSONObject().put("state", 1).put("amount", amount).put("msg", "")
                .put("startDate", today).put("endDate", new SimpleDateFormat("yyyy-MM-dd").format(end)));
    }

    // ---- comments and messages -----------------------------------------------------------------

    private JSONObject comments(Map<String, String> p) throws JSONException {
        JSONArray all = data.getJSONArray("comments");
        JSONArray out = new JSONArray();
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject c = all.getJSONObject(i);
            if (String.valueOf(c.getInt("rpid")).equals(p.get("rpid")) && String.valueOf(c.getInt("bookid")).equals(p.get("bookid"))) {
                out.put(commentJson(c));
            }
        }
        return ok(new JSONObject().put("item", page(out, p)).put("totalCount", out.length()));
    }

    private JSONObject commentJson(JSONObject c) throws JSONException {
        int replyCount = 0;
        for (JSONObject r : replies) if (r.getInt("objid") == c.getInt("commentid")) replyCount++;
        JSONObject b = books.get(c.getInt("rpid") + "_" + c.getInt("bookid"));
        return new JSONObject(c.toString()).put("replyCount", replyCount).put("objtype", 1)
                .put("bookname", b == null ? "" : b.getString("bookName")).put("usefulCount", c.optInt("usefulCount"))
                .put("evaluateCount", c.optInt("evaluateCount"));
    }

    private JSONObject replyList(Map<String, String> p) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = replies.size() - 1; i >= 0; i--) {
            if (String.valueOf(replies.get(i).getInt("objid")).equals(p.get("commentid"))) out.put(replies.get(i));
        }
        return ok(new JSONObject().put("item", page(out, p)).put("totalCount", out.length()));
    }

    private JSONObject postComment(Map<String, String> p, Device d) throws JSONException {
        if (d == null || d.sdid == null) return fail(-1110, "not signed in");
        if (!books.containsKey(p.get("rpid") + "_" + p.get("bookid"))) return fail(100008, "no such book");
        JSONObject c = new JSONObject().put("commentid", nextId++).put("rpid", intOf(p.get("rpid"))).put("bookid", intOf(p.get("bookid")))
                .put("nickname", user(d.sdid).optString("nickname")).put("sdid", d.sdid).put("title", p.getOrDefault("title", ""))
                .put("content", p.getOrDefault("content", "")).put("rate", p.getOrDefault("rate", "0")).put("createTime", now());
        data.getJSONArray("comments").put(c);
        return ok(new JSONObject().put("item", new JSONArray().put(commentJson(c))).put("totalCount", 1));
    }

    private JSONObject reply(Map<String, String> p, Device d) throws JSONException {
        if (d == null || d.sdid == null) return fail(-1110, "not signed in");
        JSONObject r = new JSONObject().put("commentid", nextId++).put("objid", intOf(p.get("objid"))).put("objtype", 2)
                .put("nickname", user(d.sdid).optString("nickname")).put("sdid", d.sdid)
                .put("content", p.getOrDefault("content", "")).put("createTime", now());
        replies.add(r);
        return ok(r);
    }

    private JSONObject evaluate(Map<String, String> p) throws JSONException {
        JSONArray all = data.getJSONArray("comments");
        for (int i = 0; i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            if (String.valueOf(c.getInt("commentid")).equals(p.get("objid"))) {
                c.put("evaluateCount", c.optInt("evaluateCount") + 1);
                if ("1".equals(p.get("useful")) || "true".equals(p.get("useful"))) c.put("usefulCount", c.optInt("usefulCount") + 1);
                return ok(commentJson(c));
            }
        }
        return fail(100001, "no such comment");
    }

    private JSONObject messages(String sdid, Map<String, String> p) throws JSONException {
        JSONArray all = data.getJSONArray("messages");
        JSONArray out = new JSONArray();
        Map<String, Integer> states = messageStates.computeIfAbsent(sdid, k -> new HashMap<>());
        List<String> types = keys(p.get("msgtypes"));
        String isread = p.getOrDefault("isread", "-1");
        for (int i = 0; i < all.length(); i++) {
            JSONObject m = all.getJSONObject(i);
            if (!m.getString("sdid").equals(sdid)) continue;
            if (!types.isEmpty() && !types.contains(String.valueOf(m.getInt("msgType")))) continue;
            int state = states.getOrDefault(m.getString("msgId"), 0);
            // isread -1: all but the deleted; 0 or 1: those unread or read
            if (state == 2 || (!"-1".equals(isread) && !isread.equals(String.valueOf(state)))) continue;
            out.put(new JSONObject(m.toString()).put("isRead", state).put("toUserId", sdid)
                    .put("toUserNickname", user(sdid).optString("nickname")));
        }
        return ok(new JSONObject().put("item", page(out, p)).put("totalCount", out.length()));
    }

    private JSONObject readMessage(String sdid, Map<String, String> p) throws JSONException {
        Map<String, Integer> states = messageStates.computeIfAbsent(sdid, k -> new HashMap<>());
        List<String> ids = keys(p.get("msgids"));
        List<String> given = keys(p.get("msgstatuses"));
        if (ids.size() != given.size()) return fail(100001, "msgids and msgstatuses differ in length");
        for (int i = 0; i < ids.size(); i++) states.put(ids.get(i), intOf(given.get(i)));
        return ok(new JSONObject());
    }

    // ---- config and update ---------------------------------------------------------------------

    /**
     * util.getresource: the stored resources (data "resources") of the ids asked for, each with its
     * Content as JSON text; an id that begins with the app id the app sends is looked up under the
     * app's resource prefix. Ids with no resource are left out.
     */
    private JSONObject resources(Map<String, String> p) throws JSONException {
        JSONObject app = data.getJSONObject("app");
        JSONObject stored = data.getJSONObject("resources");
        JSONArray out = new JSONArray();
        for (String id : keys(p.get("resids"))) {
            if (id.startsWith(app.getString("appid") + "_")) {
                id = app.getString("resourcePrefix") + id.substring(app.getString("appid").length());
            }
            JSONObject r = stored.optJSONObject(id);
            if (r == null) continue;
            Object content = r.get("Content");
            out.put(new JSONObject().put("ResId", id).put("Description", r.optString("Description"))
                    .put("Content", content instanceof String ? content : content.toString()));
        }
        return ok(new JSONObject().put("item", out).put("totalCount", out.length()));
    }

    /**
     * The current version of the app (data "app"); the download (the package this server serves, also
     * as the backup for a market channel) only when it is newer than cversion.
     */
    private JSONObject appUpdate(Map<String, String> p) throws JSONException {
        JSONObject app = data.getJSONObject("app");
        boolean newer = compareVersions(app.getString("version"), p.getOrDefault("cversion", "0")) > 0;
        return ok(new JSONObject().put("appId", app.getString("appid")).put("version", app.getString("version"))
                .put("desc", app.getString("desc")).put("forceUpdate", newer && app.optBoolean("forceUpdate"))
                .put("channel", p.getOrDefault("channel", "default"))
                .put("downloadUrl", newer ? app.optString("downloadUrl") : "")
                .put("backupUrl", newer ? app.optString("downloadUrl") : "").put("marketPkg", ""));
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = intOf(i < x.length ? x[i] : "0") - intOf(i < y.length ? y[i] : "0");
            if (d != 0) return d;
        }
        return 0;
    }

    // ---- helpers -------------------------------------------------------------------------------

    static JSONObject reply(int code, String message, JSONObject content) throws JSONException {
        JSONObject stat = new JSONObject().put("systime", System.currentTimeMillis() / 1000)
                .put("response", new JSONArray().put(new JSONObject().put("code", code).put("message", message)));
        JSONObject r = new JSONObject().put("stat", stat);
        r.put("content", content == null ? new JSONArray() : new JSONArray().put(content));
        return r;
    }

    static JSONObject ok(JSONObject content) throws JSONException {
        return reply(0, "", content);
    }

    static JSONObject fail(int code, String message) throws JSONException {
        return reply(code, message, null);
    }

    private static JSONArray page(JSONArray all, Map<String, String> p) throws JSONException {
        int size = Math.max(1, intOf(p.getOrDefault("pagesize", "20")));
        int index = Math.max(1, intOf(p.getOrDefault("pageindex", "1")));
        JSONArray out = new JSONArray();
        for (int i = (index - 1) * size; i < all.length() && i < index * size; i++) out.put(all.get(i));
        return out;
    }

    static List<String> keys(String csv) {
        List<String> out = new ArrayList<>();
        if (csv == null) return out;
        for (String s : csv.split("[,;|]")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    private static List<String> keys(JSONArray a) throws JSONException {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < a.length(); i++) out.add(a.getString(i));
        return out;
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(s == null ? "0" : s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static Map<String, String> parseForm(String s) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            m.put(k, v);
        }
        return m;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** Files honour "Range: bytes=N-M" (the audio chapter downloader asks for ranges). */
    private static void sendRange(HttpExchange ex, String type, byte[] file) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(ex, 200, type, file);
            return;
        }
        String[] se = range.substring(6).split("-", -1);
        int start = se[0].isEmpty() ? 0 : Integer.parseInt(se[0]);
        int end = se.length < 2 || se[1].isEmpty() ? file.length - 1 : Math.min(file.length - 1, Integer.parseInt(se[1]));
        if (start >= file.length) {
            send(ex, 416, type, new byte[0]);
            return;
        }
        byte[] part = java.util.Arrays.copyOfRange(file, start, end + 1);
        ex.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + file.length);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(206, part.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(part);
        }
    }
}
