/*
 * Stand-in for program B's server (the hosts UrlConstants and the image, mobile-page, download
 * and redirect hosts name: 1.if.reader.example, m.reader.example, images.reader.example,
 * download.example, redirect.example). It is not the real service: a small HTTP server on this
 * machine (stubs/server/hosts points the names at 127.0.0.3) that does the work of the API from
 * the catalogue in stubs/server/data/qdreader.json, keeping what users do in memory.
 *
 * Protocol: GET or form POST to /api/NAME with the parameters p1..pN (as UrlConstants builds them)
 * or named ones; reply {"Result":0,"Message":"","Data":...}, Result < 0 on refusal (-2: no user
 * signed in, -4: a VIP chapter not bought). The user is the one the sign-in token names (its
 * UserName): parameter Token (p3 of VipChapter), or the cookie UserToken.
 * Pictures (covers, comic pages, game pictures) are small PNGs drawn here, a game's package a small
 * file of its name and version. Sign-in is plain: any account name signs in, a third party's on its page. Buying a chapter or tipping takes coins from the balance (the consume log); every
 * top-up and payment answers unpaid, so coins come only from the catalogue, activation codes and
 * daily check-ins (the charge log).
 */
package qdservice;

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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class QDService {
    private static QDService running;

    final JSONObject data;
    /** BookId -> book or comic of the catalogue */
    final Map<Integer, JSONObject> books = new LinkedHashMap<>();
    final Map<String, User> users = new HashMap<>();
    /** BookId -> comments on the book */
    final Map<Integer, List<JSONObject>> comments = new HashMap<>();
    /** BookId -> votes: {UserName, Type, Count, CreateTime} */
    final Map<Integer, List<JSONObject>> votes = new HashMap<>();
    /** BookId -> names of the readers who praised the book */
    final Map<Integer, Set<String>> praises = new HashMap<>();
    /** BookId -> number of rewards (tips) given to the book */
    final Map<Integer, Integer> rewards = new HashMap<>();
    final List<JSONObject> reviews = new ArrayList<>();
    final List<JSONObject> posts = new ArrayList<>();
    final Map<Integer, List<JSONObject>> gameComments = new HashMap<>();
    final Map<Integer, Integer> gameEndorse = new HashMap<>();
    final Set<String> giftCodesGiven = new HashSet<>();
    /** user name + "_" + game id -> the gift code the user took */
    final Map<String, String> giftCodeOf = new HashMap<>();
    final List<String> reports = new ArrayList<>();
    private int nextId = 1000;
    private HttpServer server;

    static final class User {
        String name;
        String nickName;
        int balance;
        int monthTickets;
        int recomTickets;
        final Set<String> bought = new HashSet<>();
        final Set<String> checkIns = new HashSet<>();
        final Set<String> codesUsed = new HashSet<>();
        final Map<Integer, JSONObject> progress = new LinkedHashMap<>();
        final Map<String, String> settings = new HashMap<>();
        /** names of the users this one follows */
        final Set<String> following = new HashSet<>();
        final Set<Integer> autoBuy = new HashSet<>();
        /** books whose update notice this user cancelled */
        final Set<Integer> noticesOff = new HashSet<>();
        /** coins in: {ChargeType, Amount, Time}; coins out: {BookName, Price, Time} */
        final List<JSONObject> charges = new ArrayList<>();
        final List<JSONObject> consumes = new ArrayList<>();

        long id() {
            return name.hashCode() & 0x7fffffffL;
        }
    }

    public QDService(JSONObject data) throws JSONException {
        this.data = data;
        for (String list : new String[] { "books", "comics" }) {
            JSONArray items = data.getJSONArray(list);
            for (int i = 0; i < items.length(); i++) {
                JSONObject b = items.getJSONObject(i);
                b.put("IsComic", list.equals("comics"));
                books.put(b.getInt("BookId"), b);
                JSONArray c = b.optJSONArray("Comments");
                for (int j = 0; c != null && j < c.length(); j++) comments.computeIfAbsent(b.getInt("BookId"), k -> new ArrayList<>()).add(c.getJSONObject(j));
            }
        }
        JSONArray list = data.getJSONArray("users");
        for (int i = 0; i < list.length(); i++) {
            JSONObject u = list.getJSONObject(i);
            User user = user(u.getString("UserName"));
            user.nickName = u.optString("NickName", user.name);
            user.balance = u.optInt("Balance");
            user.monthTickets = u.optInt("MonthTicket");
            user.recomTickets = u.optInt("RecomTicket");
        }
        JSONArray rv = data.optJSONArray("reviews");
        for (int i = 0; rv != null && i < rv.length(); i++) {
            reviews.add(rv.getJSONObject(i));
        }
    }

    /**
     * Starts the one server of this JVM on 127.0.0.3 (port from qdservice.port, default 80), with
     * its message server (MsgServer) where the configuration's MsgServer says.
     */
    public static synchronized QDService ensureStarted() throws Exception {
        if (running == null) {
            File dir = new File(System.getProperty("qdservice.data", System.getProperty("bookservice.data", "stubs/server/data")));
            JSONObject data = new JSONObject(new String(Files.readAllBytes(new File(dir, "qdreader.json").toPath()),
                    StandardCharsets.UTF_8));
            QDService s = new QDService(data);
            try {
                s.start(InetAddress.getByName("m.reader.example"), Integer.getInteger("qdservice.port", 80));
                String[] msg = data.getJSONObject("config").getString("MsgServer").split(":");
                new MsgServer(s, new InetSocketAddress(InetAddress.getByName(msg[0]), Integer.parseInt(msg[1])));
            } catch (java.net.BindException e) {
                // Robolectric loads this class once per sandbox: another sandbox of this JVM serves already
            }
            running = s;
        }
        return running;
    }

    public void start(InetAddress address, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(address, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "qdservice");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> p = new HashMap<>();
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) {
                p.putAll(parseForm(query));
            }
            byte[] body = readAll(ex.getRequestBody());
            boolean post = "POST".equalsIgnoreCase(ex.getRequestMethod());
            if (post) {
                p.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            String cookie = ex.getRequestHeaders().getFirst("Cookie");
            if (cookie != null && !p.containsKey("Token")) {
                for (String c : cookie.split(";")) {
                    String[] kv = c.trim().split("=", 2);
                    if (kv.length == 2 && kv[0].equals("UserToken")) {
                        p.put("Token", URLDecoder.decode(kv[1], "UTF-8"));
                    }
                }
            }
            if (path.equals("/api/CrashReport")) {
                // the crash screen takes a plain "0" as the receipt of its report
                synchronized (this) {
                    reports.add("CrashReport " + p);
                }
                send(ex, 200, "text/plain", "0".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/api/WanBen")) {
                // the finished-book plan's page (WanBenDescriptionActivity's web view): the catalogue's finished books
                StringBuilder page = new StringBuilder("<html><head><title>Finished books</title></head><body><h3>Finished books</h3><ul>");
                for (JSONObject b : books.values()) {
                    if (finished(b)) page.append("<li>").append(html(b.getString("BookName"))).append(" · ").append(html(b.optString("AuthorName"))).append("</li>");
                }
                send(ex, 200, "text/html; charset=utf-8", page.append("</ul></body></html>").toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/verify.aspx")) {
                // a third party's sign-in page (plain): the account given signs in through the program's page bridge
                // (QidianPlugin.SelfLogin) with its ticket, "ticket-" and the account's name as the sign-in SDK forms it
                String from = html(String.valueOf(p.get("From")));
                String page = "<html><head><title>" + from + "</title></head><body><h3>" + from + "</h3><form onsubmit=\"QidianPlugin.SelfLogin("
                        + "'ticket-' + encodeURIComponent(this.account.value)); return false;\"><input name=\"account\"><input type=\"submit\"></form></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/api/")) {
                JSONObject reply;
                synchronized (this) {
                    reply = api(path.substring(5), p, post);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/buy.aspx")) {
                JSONObject reply;
                synchronized (this) {
                    reply = buy(p);
                }
                send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.endsWith(".aspx") || path.equals("/")) {
                String page = "<html><body><h3>" + path.substring(1) + "</h3><p>Program B's pages are not offered by this stand-in.</p></body></html>";
                send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/books/") || path.equals("/cover")) {
                int bookId = path.equals("/cover") ? intOf(p.get("bookid")) : intOf(path.split("/")[2]);
                if (!books.containsKey(bookId)) {
                    send(ex, 404, "text/plain", new byte[0]);
                } else {
                    send(ex, 200, "image/png", picture(120, 160, bookId, 0));
                }
            } else if (path.startsWith("/games/")) {
                byte[] file = gameFile(path);
                send(ex, file == null ? 404 : 200, file == null ? "text/plain" : path.endsWith(".png") ? "image/png"
                        : "application/vnd.android.package-archive", file == null ? new byte[0] : file);
            } else if (path.startsWith("/comic/")) {
                byte[] png = comicPicture(path.substring(7).split("/"));
                send(ex, png == null ? 404 : 200, png == null ? "text/plain" : "image/png", png == null ? new byte[0] : png);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- the API -------------------------------------------------------------------------

    JSONObject api(String name, Map<String, String> p, boolean post) throws Exception {
        User user = signedIn(p);
        switch (name) {
            case "Conf": return ok(new JSONObject(data.getJSONObject("config").toString()).put("Recommend",
                    new JSONObject().put("Result", 0).put("GroupRecommend_Cover", summaries(b -> b.optBoolean("Recommend")))));
            case "UploadSettings":
                if (user == null) return fail(-2, "sign in first");
                for (Map.Entry<String, String> e : p.entrySet()) user.settings.put(e.getKey(), e.getValue());
                return ok(null);
            case "UedasConfig": return dailyReading(true);
            case "DailyReading": return dailyReading(false);
            case "MarkBooks": return guideTags();
            case "Recommend": {
                JSONArray list = summaries(b -> b.optBoolean("Recommend"));
                return ok(list).put("GroupRecommend_Cover", list);
            }
            case "Shake": return shake(Math.max(1, intOf(p.get("p1"))));
            case "TopBookList": return topBooks(intOf(first(p, "TopId", "p1")));
            case "BookInfo": return bookInfo(intOf(first(p, "p1", "BookId")));
            case "ChapterList": return chapterList(intOf(p.get("p1")), longOf(p.get("p2")));
            case "Chapter": return chapter(intOf(p.get("p1")), intOf(p.get("p2")), null);
            case "VipChapter": return chapter(intOf(p.get("p1")), intOf(p.get("p2")), user(p.get("p3"), p));
            case "BookList": {
                if ("comic".equals(p.get("p1"))) return ok(summaries(b -> b.optBoolean("IsComic")));
                int cat = intOf(first(p, "p1", "CategoryId"));
                // each book's group is its category, OrderIdEx its place there (the fast books list the first of each)
                JSONArray list = summaries(b -> cat <= 0 || b.optInt("CategoryId") == cat);
                Map<Integer, Integer> order = new HashMap<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject b = list.getJSONObject(i);
                    b.put("GroupId", b.getInt("CategoryId")).put("OrderIdEx", order.merge(b.getInt("CategoryId"), 1, Integer::sum));
                }
                return ok(list);
            }
            case "Search": return search(first(p, "p1", "key"), Math.max(1, intOf(p.get("p2"))));
            case "HotWords": {
                JSONArray words = new JSONArray();
                JSONArray hot = data.getJSONArray("hotWords");
                for (int i = 0; i < hot.length(); i++) words.put(new JSONObject().put("Name", hot.getString(i)));
                return ok(words);
            }
            case "Recent": return ok(sorted(summaries(b -> true), "UpdateTime"));
            case "FinishedBookList": return ok(summaries(b -> finished(b)));
            case "FreeLimitDetail": return ok(new JSONObject().put("Books", summaries(b -> b.optBoolean("FreeLimit"))));
            case "CompositeSpecial": case "NvShengTab": return tabs();
            case "Fans": return fans(intOf(first(p, "bookid", "p1", "BookId")), user);
            case "FansList": case "RecommendData": case "RecommendPage": return people(name, p, user);
            case "RecommendTicket": return recommendTicket(intOf(p.get("p1")), user);
            case "Interaction": return interaction(p.get("p1"), intOf(p.get("p2")), p, post, user);
            case "Balance":
                if (user == null) return fail(-2, "sign in first");
                return ok(new JSONObject().put("Balance", user.balance).put("DQBalance", 0).put("IsAutoBuy", 0)
                        .put("AvailableBag", 0).put("EnableBookUnitBuy", units().length() > 0 ? 1 : 0).put("EnableBookUnitLease", 0))
                        .put("Balance", user.balance);
            case "BuyBag": case "ExtendBag":
                if (user == null) return fail(-2, "sign in first");
                if (p.containsKey("UnitId")) return buyUnit(user, intOf(p.get("BookId")), intOf(p.get("UnitId")));
                // the whole-book offers, and the reading bags on offer (Price in cents) beside the user's bag (none)
                return ok(units()).put("Balance", user.balance).put("AvailableBag", 0).put("CurrBagCnt", 0)
                        .put("UserUnitBag", new JSONObject().put("AvailableBag", 0).put("CurrBagCnt", 0).put("ExpiredTime", 0))
                        .put("UserUnitBagBuyTypeList", data.getJSONArray("bags")).put("UserUnitBagUpgradeTypeList", data.getJSONArray("bags"));
            case "CheckIn": case "SignInfo": return checkIn(user, name.equals("CheckIn"));
            case "CloudProgress": return progress(user, p, post);
            case "UpdateNotifyList": return updateNotices(user, p);
            case "ReadHistory": return readHistory(userById(longOf(p.get("p1"))));
            case "Review": return review(p.get("p1"), p);
            case "SubmitReview": return submitReview(p, user);
            case "CommentDetail": {
                JSONObject c = findComment(intOf(p.get("p1")));
                if (c == null) return fail(-1, "no such comment");
                return ok(page(c.optJSONArray("Replies"), Math.max(1, intOf(p.get("p2"))), 20));
            }
            case "CommentReply": return commentReply(intOf(p.get("ReviewId")), first(p, "Content", "content"), user);
            case "CommentVote": return commentVote(intOf(p.get("ReviewId")), user);
            case "ChargeLog":
                if (user == null) return fail(-2, "sign in first");
                return ok(page(new JSONArray(user.charges), intOf(p.get("p1")) + 1, 20));
            case "ConsumeLog":
                if (user == null) return fail(-2, "sign in first");
                return ok(page(new JSONArray(user.consumes), Math.max(1, intOf(p.get("p1"))), 20));
            case "AutoBuy": {
                if (user == null) return fail(-2, "sign in first");
                // "action=cancel" of "bookids": those books' chapters are no longer bought by themselves
                if ("cancel".equals(p.get("action"))) for (String id : p.get("bookids").split(",")) user.autoBuy.remove(intOf(id));
                JSONArray list = new JSONArray();
                for (int id : user.autoBuy) if (books.containsKey(id)) list.put(summary(books.get(id)));
                return ok(list);
            }
            case "UserCenter":
                if (user == null) return fail(-2, "sign in first");
                return ok(new JSONObject().put("UserId", user.id()).put("NickName", user.nickName).put("Balance", user.balance)
                        .put("MonthTicket", user.monthTickets).put("RecomTicket", user.recomTickets));
            case "MonthTicket": return monthTicket(intOf(p.get("p1")), user);
            case "DaShangInfo": return tipInfo(intOf(p.get("p1")), user);
            case "DaShangPrivilege": return ok(new JSONObject().put("IsGetDashangOptions", 1)
                    .put("GetDashangOptionsObj", data.getJSONArray("tipOptions")));
            case "UserInfo": return userInfo(longOf(p.get("p1")), user);
            case "WeiboList": return postsOf(longOf(p.get("p1")), Math.max(1, intOf(p.get("p2"))), intOf(p.get("p4")));
            case "FollowAuthor": return follow(longOf(p.get("p2")), intOf(p.get("p1")) == 1, user);
            case "CrashReport": case "soft_log_input":
                reports.add(name + " " + p);
                return ok(null);
            case "ActiveCode": return activeCode(user, p.get("code"));
            case "ChargeList": return ok(data.getJSONArray("chargeModes"));
            case "CardCharge": case "ShenZhouPay":
                // the prepaid-card goods per operator (the group's Id and Radiomtype are the operator's name); a=c pays, unpaid
                if ("c".equals(p.get("a"))) return fail(-1, "payment not completed");
                JSONArray operators = new JSONArray();
                for (String operator : new String[] {"中国移动", "中国联通", "中国电信"}) {
                    operators.put(new JSONObject().put("Id", operator).put("Radiomtype", operator)
                            .put("ProductList", data.getJSONArray("goods")));
                }
                return ok(operators);
            case "ChargeInfo": case "AlipayInfo": case "PayPalGoods": case "ChargeBase":
                return ok(data.getJSONArray("goods"));
            case "ChargeNotice":
                // the SMS top-up's pay modes per operator, each with the goods it sells
                return ok(new JSONObject().put("Modes", new JSONObject()
                        .put("YiDong", new JSONObject().put("Key", "g_3_umpaypay_mobilesms").put("Data", data.getJSONArray("goods")))
                        .put("LianTong", new JSONObject().put("Data", data.getJSONArray("goods")))));
            case "ChargeSms": case "ChargeOrder": case "SmsCharge": case "SmsOrder": case "SessionPay": case "RdoCharge":
            case "MobileCharge": case "MobileChargeAlt": case "PayCode": case "PayInfo": case "VerifyCode":
            case "PayPalCharge": case "GameRecharge": case "ChargePage":
                if ("g".equals(p.get("p1")) && (name.equals("ChargeSms") || name.equals("ChargeOrder"))) {
                    // the message ways' goods query: the goods, each under its SMS service id too; paying stays unpaid
                    JSONArray goods = new JSONArray(data.getJSONArray("goods").toString());
                    for (int i = 0; i < goods.length(); i++) goods.getJSONObject(i).put("ServiceId", goods.getJSONObject(i).getString("GoodsId"));
                    return ok(goods);
                }
                return fail(-1, "payment not completed");
            case "GameLoading": {
                // the hall's newest message: the last news of the catalogue's games
                JSONArray news = gameNews(0).getJSONArray("Data");
                JSONObject last = news.length() == 0 ? null : news.getJSONObject(news.length() - 1);
                return ok(new JSONObject().put("GetGameList", games()).put("GetFirstVouch", new JSONArray())
                        .put("NewGameMsgInfo", last == null ? JSONObject.NULL : new JSONObject().put("MsgId", last.getInt("NewsId"))
                                .put("MsgTitle", last.getString("NewsTitle")).put("RelNewsId", last.getInt("NewsId")).put("MsgType", 1)));
            }
            case "GameDetail": return gameDetail(intOf(p.get("p1")));
            case "GameCommentList": return ok(page(new JSONArray(gameComments.getOrDefault(intOf(p.get("p1")), new ArrayList<>())),
                    Math.max(1, intOf(p.get("p2"))), intOf(p.get("p3"))));
            case "GameCommentPost": return gameComment(intOf(p.get("p1")), first(p, "p2", "content"), user);
            case "GameEndorse": {
                int id = intOf(p.get("p1"));
                gameEndorse.merge(id, 1, Integer::sum);
                return ok(new JSONObject().put("EndOrseNum", gameEndorse.get(id)));
            }
            case "Game": case "GiftBag": return giftCode(intOf(p.get("p1")), user);
            case "GamePage": return giftBags(intOf(p.get("p1")), user);
            case "GameMessageList": case "GameMessage": case "GameAd": return gameNews(0);
            case "GameNewsList": return ok(page(gameNews(intOf(p.get("p1"))).getJSONArray("Data"), Math.max(1, intOf(p.get("p2"))), intOf(p.get("p3"))));
            case "SendWeibo": return sendPost(p, user);
            case "WeiboDetail": return postDetail(intOf(first(p, "Id", "p1")));
            case "WeiboOperation": return praise(intOf(first(p, "Id", "p1")));
            case "WeiboRepost": return repost(intOf(first(p, "Id", "p1")), user);
            case "Dianle": return ok(data.optJSONArray("offers") == null ? new JSONArray() : data.getJSONArray("offers"));
            case "Login": case "TicketLogin": {
                // a ticket in p3 names the account: "ticket-" and the account's name; TicketLogin's third party
                // (sina, qq, alipay, baidu) in p3 is answered with its sign-in page, which signs in through Login
                String ticket = String.valueOf(p.get("p3"));
                if (ticket.startsWith("ticket-")) return login(ticket.substring(7));
                if (name.equals("Login")) return login(null);
                return ok(new JSONObject().put("Url", "http://m.reader.example/verify.aspx?From=" + URLEncoder.encode(ticket, StandardCharsets.UTF_8)));
            }
            case "ComicChapterList": return comicChapters(intOf(p.get("BookId")), user);
            case "ComicChapter": return comicChapter(intOf(p.get("BookId")), intOf(p.get("ChapterId")), user);
            default: return fail(-1, "not offered by this stand-in: " + name);
        }
    }

    // ---- users ---------------------------------------------------------------------------

    User user(String name) {
        return users.computeIfAbsent(name, n -> {
            User u = new User();
            u.name = n;
            u.nickName = n;
            return u;
        });
    }

    /** The user a sign-in token names ({"UserId":..,"UserName":..}), or null. */
    User user(String token, Map<String, String> p) {
        if (token != null && token.startsWith("{")) {
            try {
                String name = new JSONObject(token).optString("UserName");
                if (name.length() > 0) return user(name);
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    User userById(long id) {
        for (User u : users.values()) if (u.id() == id) return u;
        return null;
    }

    User signedIn(Map<String, String> p) {
        return user(first(p, "Token", "token"), p);
    }

    JSONObject login(String account) throws JSONException {
        if (account == null || account.length() == 0) return fail(-1, "account needed");
        User u = user(account);
        long id = u.id();
        String token = new JSONObject().put("UserId", id).put("UserName", u.name).toString();
        return ok(new JSONObject().put("UserId", id).put("UserName", u.name).put("Token", token).put("Ticket", "ticket-" + URLEncoder.encode(u.name, StandardCharsets.UTF_8)));
    }

    JSONObject activeCode(User user, String code) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        JSONArray codes = data.getJSONArray("activeCodes");
        for (int i = 0; i < codes.length(); i++) {
            JSONObject c = codes.getJSONObject(i);
            if (c.getString("Code").equalsIgnoreCase(String.valueOf(code).trim())) {
                if (!user.codesUsed.add(c.getString("Code"))) return fail(-1, "this code has been used");
                user.balance += c.getInt("Amount");
                user.charges.add(0, new JSONObject().put("ChargeType", "ActiveCode").put("Amount", c.getInt("Amount"))
                        .put("Time", now()));
                return ok(null).put("Message", "+" + c.getInt("Amount") + " coins").put("Amount", c.getInt("Amount"));
            }
        }
        return fail(-1, "no such code");
    }

    JSONObject checkIn(User user, boolean record) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        if (record && user.checkIns.add(today)) {
            user.balance += 1;
            user.charges.add(0, new JSONObject().put("ChargeType", "CheckIn").put("Amount", 1).put("Time", now()));
        }
        String month = today.substring(0, 8);
        int monthTimes = 0;
        JSONArray records = new JSONArray();
        for (String d : user.checkIns) {
            if (d.startsWith(month)) monthTimes++;
            records.put(new JSONObject().put("Date", d).put("Status", 1));
        }
        return ok(new JSONObject().put("TodayCheckIn", user.checkIns.contains(today) ? 1 : 0).put("MonthTimes", monthTimes)
                .put("AllTimes", user.checkIns.size()).put("Draw", 0).put("IsWinning", 0).put("CheckInRecords", records)
                .put("Rule", "One coin for the first check-in of each day.").put("Tasks", tasks(user)));
    }

    /** The catalogue's tasks for the user, each Done once the user did it today (Key "CheckIn": checked in). */
    JSONArray tasks(User user) throws JSONException {
        JSONArray all = data.optJSONArray("tasks"), list = new JSONArray();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject t = all.getJSONObject(i);
            boolean done = t.optString("Key").equals("CheckIn") && user.checkIns.contains(today);
            list.put(new JSONObject(t.toString()).put("Done", done ? 1 : 0));
        }
        return list;
    }

    JSONObject progress(User user, Map<String, String> p, boolean post) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        if (post && p.containsKey("BookId")) {
            int bookId = intOf(p.get("BookId"));
            user.progress.put(bookId, new JSONObject().put("BookId", bookId).put("ChapterId", intOf(p.get("ChapterId")))
                    .put("LastReadTime", System.currentTimeMillis()));
        }
        return ok(new JSONArray(user.progress.values()));
    }

    /** Whose history p1 names: the count of books read, tickets and awards. */
    JSONObject readHistory(User user) throws JSONException {
        if (user == null) return fail(-1, "no such user");
        JSONArray read = new JSONArray();
        for (Integer id : user.progress.keySet()) {
            if (books.containsKey(id)) read.put(summary(books.get(id)));
        }
        return ok(new JSONObject().put("Name", user.nickName).put("BookCaseBooks", read.length()).put("MonthTicket", user.monthTickets)
                .put("RecomTicket", user.recomTickets).put("UserAwardsNew", new JSONArray()).put("BadgeData", new JSONArray()));
    }

    // ---- books ---------------------------------------------------------------------------

    interface Filter {
        boolean accept(JSONObject book) throws JSONException;
    }

    /** The user's update notices (the unfinished books, the latest first, less those cancelled), a page of them; or "action=cancel" of "bookids". */
    JSONObject updateNotices(User user, Map<String, String> p) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        if ("cancel".equals(p.get("action"))) {
            for (String id : p.get("bookids").split(",")) user.noticesOff.add(intOf(id));
            return ok(null);
        }
        JSONArray all = sorted(summaries(b -> !finished(b) && !user.noticesOff.contains(b.getInt("BookId"))), "UpdateTime");
        return ok(page(all, Math.max(1, intOf(p.get("pageindex"))), Math.max(1, intOf(p.get("pagesize")))));
    }

    static boolean finished(JSONObject b) {
        return "已经完本".equals(b.optString("BookStatus"));
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    String categoryName(int id) throws JSONException {
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            if (cats.getJSONObject(i).getInt("CategoryId") == id) return cats.getJSONObject(i).getString("CategoryName");
        }
        return "";
    }

    int words(JSONObject b) {
        int n = 0;
        JSONArray ch = b.optJSONArray("Chapters");
        for (int i = 0; ch != null && i < ch.length(); i++) n += ch.optJSONObject(i).optString("text").length();
        return n;
    }

    JSONObject summary(JSONObject b) throws JSONException {
        return new JSONObject().put("BookId", b.getInt("BookId")).put("BookName", b.getString("BookName"))
                .put("AuthorName", b.optString("AuthorName")).put("CategoryId", b.optInt("CategoryId"))
                .put("CategoryName", categoryName(b.optInt("CategoryId"))).put("Description", b.optString("Description"))
                .put("BookStatus", b.optString("BookStatus")).put("WordsCount", words(b)).put("BssReadTotal", b.optInt("Hot"))
                .put("BssRecomTotal", b.optInt("Recom")).put("UpdateTime", b.optLong("UpdateTime"))
                .put("BookType", b.optBoolean("IsComic") ? "comic" : "qd").put("IsShowCover", 1);
    }

    /** The whole-book offers ({"UnitId","Name","Price"} in a book's "Units") of the books sold whole. */
    JSONArray units() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject b : books.values()) {
            JSONArray u = b.optJSONArray("Units");
            for (int i = 0; u != null && i < u.length(); i++) list.put(u.get(i));
        }
        return list;
    }

    /** Buys a book's whole-book offer: its price comes off the balance and every chapter is the user's. */
    JSONObject buyUnit(User user, int bookId, int unitId) throws JSONException {
        JSONObject b = books.get(bookId);
        JSONArray u = b == null ? null : b.optJSONArray("Units");
        for (int i = 0; u != null && i < u.length(); i++) {
            JSONObject unit = u.getJSONObject(i);
            if (unit.getInt("UnitId") != unitId) continue;
            int price = unit.getInt("Price");
            if (user.balance < price) return fail(-1, "not enough coins").put("Balance", user.balance);
            user.balance -= price;
            JSONArray ch = b.getJSONArray("Chapters");
            for (int j = 0; j < ch.length(); j++) {
                JSONObject c = ch.getJSONObject(j);
                user.bought.add(bookId + "_" + c.optInt("c", c.optInt("ChapterId")));
            }
            user.consumes.add(0, new JSONObject().put("BookName", unit.getString("Name")).put("Price", price).put("Time", now()));
            return ok(null).put("Balance", user.balance).put("Message", "bought");
        }
        return fail(-1, "no such offer");
    }

    JSONArray summaries(Filter filter) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject b : books.values()) {
            if (filter.accept(b)) list.put(summary(b));
        }
        return list;
    }

    static JSONArray sorted(JSONArray list, String key) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < list.length(); i++) items.add(list.getJSONObject(i));
        items.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
        return new JSONArray(items);
    }

    /** Books whose name, author or description holds the words, 20 a page. */
    JSONObject search(String key, int page) throws JSONException {
        String k = String.valueOf(key).trim().toLowerCase();
        if (k.length() == 0) return fail(-1, "nothing to search for");
        JSONArray all = summaries(b -> (b.optString("BookName") + " " + b.optString("AuthorName") + " "
                + b.optString("Description")).toLowerCase().contains(k));
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * 20; i < Math.min(all.length(), page * 20); i++) list.put(all.get(i));
        return ok(list).put("Total", all.length());
    }

    JSONObject bookInfo(int bookId) throws JSONException {
        JSONObject b = books.get(bookId);
        if (b == null) return fail(-1, "no such book");
        JSONObject info = summary(b).put("AuthorDesc", b.optString("AuthorDesc"));
        JSONArray ch = b.optJSONArray("Chapters");
        if (ch != null && ch.length() > 0) {
            JSONObject last = ch.getJSONObject(ch.length() - 1);
            info.put("LastChapterName", last.optString("n", last.optString("ChapterName")));
            boolean vip = false;
            for (int i = 0; i < ch.length(); i++) vip |= ch.getJSONObject(i).optInt("v", ch.getJSONObject(i).optInt("IsVip")) == 1;
            info.put("IsVip", vip ? 1 : 0);
        }
        return ok(info);
    }

    JSONObject chapterList(int bookId, long since) throws JSONException {
        JSONObject b = books.get(bookId);
        if (b == null || b.optBoolean("IsComic")) return fail(-1, "no such book");
        JSONArray list = new JSONArray();
        JSONArray ch = b.getJSONArray("Chapters");
        for (int i = 0; i < ch.length(); i++) {
            JSONObject c = ch.getJSONObject(i);
            long t = b.optLong("UpdateTime") - (ch.length() - i) * 86400000L;
            if (t <= since) continue;
            list.put(new JSONObject().put("c", c.getInt("c")).put("n", c.getString("n")).put("v", c.optInt("v"))
                    .put("p", c.optInt("p")).put("t", t).put("w", c.optString("text").length()).put("vc", c.optString("vc"))
                    .put("ui", 0).put("pn", 0));
        }
        return ok(new JSONObject().put("UpdateTime", b.optLong("UpdateTime")).put("Chapters", list)
                .put("Volumes", b.optJSONArray("Volumes") == null ? new JSONArray() : b.getJSONArray("Volumes"))
                .put("Fences", new JSONArray()));
    }

    JSONObject findChapter(JSONObject b, int chapterId) throws JSONException {
        JSONArray ch = b.getJSONArray("Chapters");
        for (int i = 0; i < ch.length(); i++) {
            JSONObject c = ch.getJSONObject(i);
            if (c.optInt("c", c.optInt("ChapterId")) == chapterId) return c;
        }
        return null;
    }

    /** A chapter's text; a VIP chapter only for a user who bought it (user null: the free chapter URL). */
    JSONObject chapter(int bookId, int chapterId, User user) throws JSONException {
        JSONObject b = books.get(bookId);
        JSONObject c = b == null || b.optBoolean("IsComic") ? null : findChapter(b, chapterId);
        if (c == null) return fail(-1, "no such chapter");
        if (c.optInt("v") == 1 && (user == null || !user.bought.contains(bookId + "_" + chapterId))) {
            // with auto-buy on for the book the chapter is bought as it is read, while the coins last
            if (user == null || !user.autoBuy.contains(bookId) || user.balance < c.optInt("p")) return fail(-4, "this VIP chapter has not been bought");
            user.balance -= c.optInt("p");
            user.bought.add(bookId + "_" + chapterId);
            user.consumes.add(0, new JSONObject().put("BookName", b.getString("BookName") + " " + c.optString("n")).put("Price", c.optInt("p")).put("Time", now()));
        }
        return ok(new JSONObject().put("ChapterId", chapterId).put("ChapterName", c.getString("n"))
                .put("Content", c.optString("text")));
    }

    /** buy.aspx: the buy data of a book (balance, price of the chapter), or with Action=buy the purchase. */
    JSONObject buy(Map<String, String> p) throws JSONException {
        User user = signedIn(p);
        if (user == null) return fail(-2, "sign in first");
        int bookId = intOf(p.get("BookId"));
        JSONObject b = books.get(bookId);
        if (b == null) return fail(-1, "no such book");
        int chapterId = intOf(p.get("ChapterId"));
        JSONObject c = chapterId == 0 ? null : findChapter(b, chapterId);
        int price = c == null ? 0 : c.optInt("p", c.optInt("Price"));
        boolean vip = c != null && c.optInt("v", c.optInt("IsVip")) == 1;
        String key = bookId + "_" + chapterId;
        if (!"buy".equalsIgnoreCase(p.get("Action"))) {
            return ok(new JSONObject().put("Price", price).put("IsBought", user.bought.contains(key) ? 1 : 0))
                    .put("Balance", user.balance).put("IsAutoBuy", user.autoBuy.contains(bookId) ? 1 : 0).put("UnitId", 0);
        }
        if (c == null) return fail(-1, "no such chapter");
        if ("1".equals(p.get("AutoBuy"))) user.autoBuy.add(bookId);
        else if ("0".equals(p.get("AutoBuy"))) user.autoBuy.remove(bookId);
        if (!vip || user.bought.contains(key)) return ok(null).put("Balance", user.balance);
        if (user.balance < price) return fail(-1, "not enough coins").put("Balance", user.balance);
        user.balance -= price;
        user.bought.add(key);
        user.consumes.add(0, new JSONObject().put("BookName", b.getString("BookName") + " " + c.optString("n", c.optString("ChapterName")))
                .put("Price", price).put("Time", now()));
        return ok(null).put("Balance", user.balance);
    }

    JSONObject dailyReading(boolean today) throws JSONException {
        JSONArray list = data.getJSONArray("dailyReading");
        JSONArray all = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject d = list.getJSONObject(i);
            JSONObject b = books.get(d.getInt("BookId"));
            all.put(new JSONObject().put("BookId", d.getInt("BookId")).put("Text", d.getString("Text"))
                    .put("BookName", b == null ? "" : b.getString("BookName")).put("AuthorName", b == null ? "" : b.optString("AuthorName")));
        }
        if (!today) return ok(all);
        return ok(all.length() == 0 ? null : all.getJSONObject(Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % all.length()));
    }

    /** The first-run guide's interest tags (the categories), each site's section under the tag codes the guide draws. */
    JSONObject guideTags() throws JSONException {
        JSONObject guide = new JSONObject().put("RootUrl", "http://images.reader.example/");
        JSONArray cats = data.getJSONArray("categories");
        for (String site : new String[] {"Qidian", "Qdmm"}) {
            JSONArray tags = new JSONArray();
            for (int i = 0; i < cats.length(); i++) {
                JSONObject c = cats.getJSONObject(i);
                int id = c.getInt("CategoryId");
                tags.put(new JSONObject().put("Id", id).put("Name", c.getString("CategoryName")).put("TagName", c.getString(site + "Tag"))
                        .put("Books", summaries(b -> b.optInt("CategoryId") == id)));
            }
            guide.put(site, new JSONObject().put("Tags", tags));
        }
        return ok(guide);
    }

    JSONObject tabs() throws JSONException {
        JSONArray tabs = new JSONArray();
        JSONArray cats = data.getJSONArray("categories");
        for (int i = 0; i < cats.length(); i++) {
            JSONObject c = cats.getJSONObject(i);
            int id = c.getInt("CategoryId");
            tabs.put(new JSONObject().put("TabId", id).put("Name", c.getString("CategoryName")).put("Current", i == 0 ? 1 : 0)
                    .put("Books", summaries(b -> b.optInt("CategoryId") == id)));
        }
        // the topic reads its Tabs beside Data, the girls' channel reads them under Data2
        JSONObject group = new JSONObject().put("TabsGroupName", "Categories").put("Tabs", tabs);
        return ok(group).put("Tabs", tabs).put("Data2", group);
    }

    // ---- readers' voices -----------------------------------------------------------------

    JSONObject interaction(String type, int bookId, Map<String, String> p, boolean post, User user) throws JSONException {
        if (!books.containsKey(bookId)) return fail(-1, "no such book");
        if ("pinglun".equals(type)) {
            List<JSONObject> list = comments.computeIfAbsent(bookId, k -> new ArrayList<>());
            if (post) {
                if (user == null) return fail(-2, "sign in first");
                String text = first(p, "content", "Content");
                if (text == null || text.trim().length() == 0) return fail(-1, "empty comment");
                list.add(new JSONObject().put("Id", nextId++).put("NickName", user.nickName).put("Content", text)
                        .put("CreateTime", System.currentTimeMillis()));
            }
            return ok(new JSONArray(list));
        }
        if ("zan".equals(type)) {
            if (user == null) return fail(-2, "sign in first");
            Set<String> by = praises.computeIfAbsent(bookId, k -> new HashSet<>());
            if (post) by.add(user.name);
            return ok(new JSONObject().put("BookId", bookId).put("PraiseCount", by.size())).put("Message", post ? "thank you for your praise" : "");
        }
        if ("info".equals(type)) {
            // the reader's interaction bar: the book's comments, tickets by kind and rewards; every entry is on
            int month = 0, recom = 0;
            for (JSONObject v : votes.getOrDefault(bookId, new ArrayList<>())) {
                if ("month".equals(v.getString("Type"))) month += v.getInt("Count"); else recom += v.getInt("Count");
            }
            return ok(new JSONObject().put("BookId", bookId).put("CommentCount", comments.getOrDefault(bookId, new ArrayList<>()).size())
                    .put("CommentEnabled", 1).put("RecommendTicketCount", recom).put("RecommendTicketEnabled", 1)
                    .put("MonthTicketCount", month).put("MonthTicketEnabled", 1).put("MonthTicketTitle", "月票")
                    .put("RewardCount", rewards.getOrDefault(bookId, 0)).put("RewardEnabled", 1));
        }
        if (post && ("ds".equals(type) || "dashang".equals(type))) {
            if (user == null) return fail(-2, "sign in first");
            int coins = Math.max(1, intOf(first(p, "amount", "count")));
            if (user.balance < coins) return fail(-1, "not enough coins").put("Balance", user.balance);
            user.balance -= coins;
            rewards.merge(bookId, 1, Integer::sum);
            user.consumes.add(0, new JSONObject().put("BookName", books.get(bookId).getString("BookName")).put("Price", coins)
                    .put("Time", now()));
            return ok(new JSONObject().put("BookId", bookId).put("Balance", user.balance)).put("Message", "thank you for your reward");
        }
        if (post) {
            if (user == null) return fail(-2, "sign in first");
            int count = Math.max(1, intOf(p.get("count")));
            boolean month = "yp".equals(type) || "30".equals(type);
            int left = month ? user.monthTickets : user.recomTickets;
            if (left < count) return fail(-1, "not enough tickets");
            if (month) user.monthTickets -= count; else user.recomTickets -= count;
            votes.computeIfAbsent(bookId, k -> new ArrayList<>()).add(new JSONObject().put("UserName", user.nickName)
                    .put("Type", month ? "month" : "recom").put("Count", count).put("CreateTime", System.currentTimeMillis()));
        }
        // the ticket page (type 30): per kind the user's tickets left and votes on the book, and the book's
        // tickets today and this week; the catalogue's books take month tickets (MonthTicket's TicketKind 1), not pink ones
        int mineMonth = 0, mineRecom = 0, today = 0, week = 0;
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0); day.set(Calendar.MINUTE, 0); day.set(Calendar.SECOND, 0); day.set(Calendar.MILLISECOND, 0);
        long dayStart = day.getTimeInMillis();
        day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
        for (JSONObject v : votes.getOrDefault(bookId, new ArrayList<>())) {
            if (user != null && user.nickName.equals(v.getString("UserName"))) {
                if ("month".equals(v.getString("Type"))) mineMonth += v.getInt("Count"); else mineRecom += v.getInt("Count");
            }
            if (v.getLong("CreateTime") >= dayStart) today += v.getInt("Count");
            if (v.getLong("CreateTime") >= day.getTimeInMillis()) week += v.getInt("Count");
        }
        int enable = user == null ? 0 : 1, month = user == null ? 0 : user.monthTickets, recom = user == null ? 0 : user.recomTickets;
        return ok(new JSONObject().put("BookId", bookId).put("TodayCount", today).put("WeekCount", week)
                .put("TuiJian", new JSONObject().put("Enable", enable).put("ticketAvailable", recom).put("ticketAvailableMain", recom)
                        .put("ticketAvallableWX", 0).put("ticketAvallableMM", 0).put("hadVoteCount", mineRecom))
                .put("YuePiao", new JSONObject().put("Enable", enable).put("ticketAvailable", month).put("hadVoteCount", mineMonth))
                .put("FenHongPiao", new JSONObject().put("Enable", 0).put("ticketAvailable", 0).put("hadVoteCount", 0))
                .put("DaShang", new JSONObject().put("Enable", enable).put("Balance", user == null ? 0 : user.balance)
                        .put("RewardCount", rewards.getOrDefault(bookId, 0))))
                .put("Message", post ? "thank you for your vote" : "");
    }

    JSONObject ticketList(int bookId) throws JSONException {
        Map<String, Integer> totals = new LinkedHashMap<>();
        Map<String, Long> times = new HashMap<>();
        for (JSONObject v : votes.getOrDefault(bookId, new ArrayList<>())) {
            totals.merge(v.getString("UserName"), v.getInt("Count"), Integer::sum);
            times.put(v.getString("UserName"), v.getLong("CreateTime"));
        }
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(totals.entrySet());
        ranked.sort((a, b) -> b.getValue() - a.getValue());
        JSONArray list = new JSONArray();
        for (int i = 0; i < ranked.size(); i++) {
            list.put(new JSONObject().put("UserName", ranked.get(i).getKey()).put("TicketNum", ranked.get(i).getValue())
                    .put("Rank", i + 1).put("CreateTime", times.get(ranked.get(i).getKey())).put("IsRedNeme", false));
        }
        return ok(list);
    }

    JSONObject fans(int bookId, User user) throws JSONException {
        JSONArray list = ticketList(bookId).getJSONArray("Data");
        JSONArray fans = new JSONArray();
        JSONObject answer = new JSONObject().put("BookFans", fans).put("Amount", 0);
        for (int i = 0; i < list.length(); i++) {
            JSONObject v = list.getJSONObject(i);
            int amount = v.getInt("TicketNum");
            fans.put(new JSONObject().put("NickName", v.getString("UserName")).put("Amount", amount)
                    .put("Level", Math.min(10, 1 + amount / 5)).put("RankName", i == 0 ? "Top fan" : "Fan"));
            if (user != null && user.name.equals(v.getString("UserName"))) {
                answer.put("Amount", amount).put("Level", 5 - amount % 5).put("RankName", i == 0 ? "Top fan" : "Fan");
            }
        }
        return ok(answer);
    }

    /**
     * Users, each with whether the asker follows them: RecommendPage the ones user p4 follows (p3 1) or who follow
     * p4 (p3 2), page p1 of p2; FansList the same of the asker (p1 the kind); RecommendData everyone but the asker.
     */
    JSONObject people(String name, Map<String, String> p, User me) throws JSONException {
        boolean paged = name.equals("RecommendPage");
        User owner = paged ? userById(longOf(p.get("p4"))) : me;
        int kind = paged ? intOf(p.get("p3")) : name.equals("FansList") ? intOf(p.get("p1")) : 0;
        JSONArray list = new JSONArray();
        for (User u : users.values()) {
            boolean in = kind == 1 ? owner != null && owner.following.contains(u.name)
                    : kind == 2 ? owner != null && u.following.contains(owner.name) : u != me;
            if (!in) continue;
            list.put(new JSONObject().put("SubscribeUserId", u.id()).put("NickName", u.nickName)
                    .put("IsFollow", me != null && me.following.contains(u.name) ? 1 : 0).put("MFUserType", 0)
                    .put("RecommendReason", "reads what you read"));
        }
        return ok(paged ? page(list, Math.max(1, intOf(p.get("p1"))), intOf(p.get("p2"))) : list);
    }

    JSONObject review(String action, Map<String, String> p) throws JSONException {
        if ("getreviewdetail".equals(action)) {
            int id = intOf(p.get("rid"));
            for (JSONObject r : reviews) if (r.getInt("Id") == id) return ok(r);
            return fail(-1, "no such feedback");
        }
        JSONArray list = new JSONArray();
        for (JSONObject r : reviews) {
            list.put(new JSONObject().put("Id", r.getInt("Id")).put("Title", r.getString("Title"))
                    .put("Content", r.getString("Content")).put("NickName", r.optString("NickName")));
        }
        return ok(list);
    }

    JSONObject submitReview(Map<String, String> p, User user) throws JSONException {
        String content = first(p, "content", "Content");
        if (content == null || content.trim().length() == 0) return fail(-1, "empty feedback");
        JSONObject r = new JSONObject().put("Id", nextId++).put("Title", String.valueOf(first(p, "title", "Title")))
                .put("Content", content).put("NickName", user == null ? "guest" : user.nickName).put("Replies", new JSONArray());
        reviews.add(r);
        return ok(new JSONObject().put("Id", r.getInt("Id")));
    }

    /** A post of the user; its related books are the catalogue's books the text names (the editor writes a chosen book's name in). */
    JSONObject sendPost(Map<String, String> p, User user) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        String content = first(p, "content", "Content");
        if (content == null || content.trim().length() == 0) return fail(-1, "empty post");
        posts.add(new JSONObject().put("Id", nextId++).put("UserId", user.name.hashCode() & 0x7fffffff)
                .put("NickName", user.nickName).put("Content", content).put("CreateDate", System.currentTimeMillis())
                .put("PraiseCount", 0).put("RepostCount", 0).put("ReviewCount", 0).put("Type", 0)
                .put("ReferBookList", summaries(b -> content.contains(b.getString("BookName"))).toString()));
        return ok(null).put("Score", 1);
    }

    JSONObject findPost(int id) {
        for (JSONObject post : posts) if (post.optInt("Id") == id) return post;
        return null;
    }

    JSONObject postDetail(int id) throws JSONException {
        JSONObject post = findPost(id);
        if (post == null) return fail(-1, "no such post");
        JSONArray reposts = new JSONArray();
        for (JSONObject other : posts) if (other.optInt("RepostOf") == id) reposts.put(other);
        // the detail screen reads the post, its replies (Twitters) and praisers at the top of the answer
        return ok(null).put("TwitterInfo", post).put("TwitterList", new JSONArray().put(post)).put("Twitters", reposts)
                .put("PraiseUser", "");
    }

    JSONObject praise(int id) throws JSONException {
        JSONObject post = findPost(id);
        if (post == null) return fail(-1, "no such post");
        post.put("PraiseCount", post.getInt("PraiseCount") + 1);
        return ok(new JSONObject().put("PraiseCount", post.getInt("PraiseCount")));
    }

    JSONObject repost(int id, User user) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        JSONObject post = findPost(id);
        if (post == null) return fail(-1, "no such post");
        post.put("RepostCount", post.getInt("RepostCount") + 1);
        posts.add(new JSONObject().put("Id", nextId++).put("NickName", user.nickName).put("Content", post.getString("Content"))
                .put("RepostOf", id).put("CreateDate", System.currentTimeMillis()).put("PraiseCount", 0).put("RepostCount", 0)
                .put("ReviewCount", 0).put("Type", 1));
        return ok(null);
    }

    /** A comment on a book (Interaction pinglun) or a feedback item, by its Id. */
    JSONObject findComment(int id) {
        for (List<JSONObject> list : comments.values()) for (JSONObject c : list) if (c.optInt("Id") == id) return c;
        for (JSONObject r : reviews) if (r.optInt("Id") == id) return r;
        return null;
    }

    JSONObject commentReply(int id, String text, User user) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        JSONObject c = findComment(id);
        if (c == null) return fail(-1, "no such comment");
        if (text == null || text.trim().length() == 0) return fail(-1, "empty reply");
        if (!c.has("Replies")) c.put("Replies", new JSONArray());
        c.getJSONArray("Replies").put(new JSONObject().put("Id", nextId++).put("NickName", user.nickName)
                .put("UserName", user.name).put("Content", text).put("CreateTime", System.currentTimeMillis()));
        return ok(null).put("Message", "reply posted");
    }

    /** One vote a user on a comment. */
    JSONObject commentVote(int id, User user) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        JSONObject c = findComment(id);
        if (c == null) return fail(-1, "no such comment");
        if (!c.has("Voters")) c.put("Voters", new JSONArray());
        JSONArray voters = c.getJSONArray("Voters");
        for (int i = 0; i < voters.length(); i++) if (user.name.equals(voters.getString(i))) return fail(-1, "already voted");
        voters.put(user.name);
        c.put("VoteCount", voters.length());
        return ok(new JSONObject().put("VoteCount", voters.length())).put("Message", "vote counted");
    }

    /** The recommend-ticket page of a book: the user's recommend tickets, the book's votes today and this week and its voters. */
    JSONObject recommendTicket(int bookId, User user) throws JSONException {
        JSONObject b = books.get(bookId);
        if (b == null) return fail(-1, "no such book");
        JSONObject counts = interaction("30", bookId, new HashMap<>(), false, user).getJSONObject("Data");
        return ok(new JSONObject().put("BookName", b.getString("BookName")).put("Author", b.optString("AuthorName"))
                .put("RecommendTicketCount", user == null ? 0 : user.recomTickets).put("VoteName", "Recommend tickets")
                .put("VoteTime", System.currentTimeMillis()).put("TodayTicketCount", counts.getInt("TodayCount"))
                .put("WeekTicketCount", counts.getInt("WeekCount")).put("Tickets", ticketList(bookId).getJSONArray("Data")));
    }

    /** The monthly-ticket page of a book: the user's tickets, the book's rank by month votes and its voters. */
    JSONObject monthTicket(int bookId, User user) throws JSONException {
        JSONObject b = books.get(bookId);
        if (b == null) return fail(-1, "no such book");
        Map<Integer, Integer> totals = new HashMap<>();
        for (Map.Entry<Integer, List<JSONObject>> e : votes.entrySet()) {
            for (JSONObject v : e.getValue()) if ("month".equals(v.optString("Type"))) totals.merge(e.getKey(), v.getInt("Count"), Integer::sum);
        }
        int mine = totals.getOrDefault(bookId, 0), rank = 0;
        if (mine > 0) {
            rank = 1;
            for (int t : totals.values()) if (t > mine) rank++;
        }
        return ok(new JSONObject().put("BookName", b.getString("BookName")).put("Author", b.optString("AuthorName"))
                .put("BookNameAuthor", b.getString("BookName") + " / " + b.optString("AuthorName")).put("HasRank", 1)
                .put("Rank", rank).put("RankTitle", "").put("VoteTitle", "Monthly tickets").put("VoteName", "Monthly tickets")
                .put("TicketKind", 1).put("TotalTickets", user == null ? 0 : user.monthTickets)
                .put("RecommendTicketCount", user == null ? 0 : user.recomTickets).put("UserLevel", "").put("Summary", "Month tickets: " + mine + "\r\nVoters: " + votes.getOrDefault(bookId, new ArrayList<>()).size())
                .put("Timestamp", System.currentTimeMillis()).put("Tickets", ticketList(bookId).getJSONArray("Data")));
    }

    JSONObject tipInfo(int bookId, User user) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        JSONObject b = books.get(bookId);
        if (b == null) return fail(-1, "no such book");
        return ok(new JSONObject().put("BookName", b.getString("BookName")).put("AuthorName", b.optString("AuthorName"))
                .put("Balance", user.balance).put("TicketCount", user.monthTickets).put("TodayCount", 0).put("WeekCount", 0)
                .put("VoteName", "Reward").put("DefaultIndex", 0).put("Countdown", 0).put("Time", System.currentTimeMillis()));
    }

    JSONObject userInfo(long id, User me) throws JSONException {
        User u = userById(id);
        if (u == null) return fail(-1, "no such user");
        int fans = 0;
        for (User other : users.values()) if (other.following.contains(u.name)) fans++;
        return ok(new JSONObject().put("NickName", u.nickName).put("AuthorDesc", "").put("AuthorId", "").put("MFUserType", 0)
                .put("IsFollow", u == me ? 2 : me != null && me.following.contains(u.name) ? 1 : 0).put("UserGround", "").put("RealImageUrl", "")
                .put("FansCountInfo", new JSONObject().put("BefollowCnt", fans).put("FollowCnt", u.following.size())));
    }

    /** A user's posts, the pageNo-th page (from 1) of size. */
    JSONObject postsOf(long id, int pageNo, int size) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject post : posts) if (post.optLong("UserId") == id) list.put(post);
        return ok(page(list, pageNo, size));
    }

    /** Follows (on) or stops following the user. */
    JSONObject follow(long id, boolean on, User me) throws JSONException {
        if (me == null) return fail(-2, "sign in first");
        User u = userById(id);
        if (u == null || u == me) return fail(-1, "no such user");
        if (on) me.following.add(u.name); else me.following.remove(u.name);
        return ok(new JSONObject().put("IsFollow", on ? 1 : 0)).put("Message", on ? "followed" : "unfollowed");
    }

    /** The rankings (TopCategories, TopId from 1) and the books of one of them, best first ("Hot" or "Recom" of the catalogue). */
    JSONObject topBooks(int topId) throws JSONException {
        JSONArray ranks = data.getJSONArray("rankings"), cats = new JSONArray();
        for (int i = 0; i < ranks.length(); i++) cats.put(new JSONObject().put("TopId", i + 1).put("Name", ranks.getJSONObject(i).getString("Name")));
        String key = ranks.getJSONObject(Math.max(0, Math.min(ranks.length(), topId) - 1)).getString("Key");
        JSONArray list = sorted(summaries(b -> true), key.equals("recom") ? "BssRecomTotal" : "BssReadTotal");
        return ok(new JSONObject().put("TopCategories", cats).put("Books", list));
    }

    /** count books picked at random. */
    JSONObject shake(int count) throws JSONException {
        List<JSONObject> all = new ArrayList<>(books.values());
        java.util.Collections.shuffle(all);
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(count, all.size()); i++) list.put(summary(all.get(i)));
        return ok(list);
    }

    /** Items of the page-th page (from 1) of size. */
    static JSONArray page(JSONArray all, int page, int size) throws JSONException {
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; all != null && i < Math.min(all.length(), page * size); i++) out.put(all.get(i));
        return out;
    }

    static String now() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date());
    }

    // ---- games ---------------------------------------------------------------------------

    JSONArray games() throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray g = data.getJSONArray("games");
        for (int i = 0; i < g.length(); i++) {
            JSONObject game = new JSONObject(g.getJSONObject(i).toString());
            game.remove("GiftCodes");
            game.remove("News");
            game.put("EndOrseNum", gameEndorse.getOrDefault(game.getInt("GameId"), 0));
            list.put(game);
        }
        return list;
    }

    JSONObject gameDetail(int id) throws JSONException {
        JSONArray list = games();
        for (int i = 0; i < list.length(); i++) {
            if (list.getJSONObject(i).getInt("GameId") == id) {
                return ok(new JSONObject().put("GameInfo", list.getJSONObject(i))
                        .put("GetGameCommentList", new JSONArray(gameComments.getOrDefault(id, new ArrayList<>()))));
            }
        }
        return fail(-1, "no such game");
    }

    JSONObject gameComment(int id, String text, User user) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        if (text == null || text.trim().length() == 0) return fail(-1, "empty comment");
        gameComments.computeIfAbsent(id, k -> new ArrayList<>()).add(new JSONObject().put("Id", nextId++).put("GameId", id)
                .put("UserId", user.id()).put("NickName", user.nickName).put("Comments", text).put("CeateTime", System.currentTimeMillis()));
        return ok(null);
    }

    /** A gift code of the game for the user (the one given before, if any); the gift bag's row reads it as "data". */
    JSONObject giftCode(int id, User user) throws JSONException {
        if (user == null) return fail(-2, "sign in first");
        JSONArray g = data.getJSONArray("games");
        for (int i = 0; i < g.length(); i++) {
            JSONObject game = g.getJSONObject(i);
            if (game.getInt("GameId") != id) continue;
            String mine = giftCodeOf.get(user.name + "_" + id);
            JSONArray codes = game.getJSONArray("GiftCodes");
            for (int k = 0; mine == null && k < codes.length(); k++) {
                if (giftCodesGiven.add(codes.getString(k))) giftCodeOf.put(user.name + "_" + id, mine = codes.getString(k));
            }
            if (mine == null) return fail(-1, "no gift codes left");
            return ok(new JSONObject().put("ActiveCode", mine).put("IsActived", 1).put("BatchId", id)).put("data", mine);
        }
        return fail(-1, "no such game");
    }

    /** The game's gift bags: one batch of its gift codes, with the code the user took from it. */
    JSONObject giftBags(int id, User user) throws JSONException {
        JSONArray g = data.getJSONArray("games"), list = new JSONArray();
        for (int i = 0; i < g.length(); i++) {
            JSONObject game = g.getJSONObject(i);
            if (game.getInt("GameId") != id || game.optJSONArray("GiftCodes") == null) continue;
            String mine = user == null ? null : giftCodeOf.get(user.name + "_" + id);
            list.put(new JSONObject().put("BatchId", id).put("GameServerName", game.getString("GameName"))
                    .put("IsActived", mine == null ? 0 : 1).put("ActiveCode", mine == null ? "" : mine).put("GameUrl", game.optString("GameAppUrl")));
        }
        return ok(list);
    }

    /** The news of the game (0: of every game). */
    JSONObject gameNews(int gameId) throws JSONException {
        JSONArray list = new JSONArray();
        JSONArray g = data.getJSONArray("games");
        for (int i = 0; i < g.length(); i++) {
            if (gameId != 0 && g.getJSONObject(i).getInt("GameId") != gameId) continue;
            JSONArray news = g.getJSONObject(i).optJSONArray("News");
            for (int k = 0; news != null && k < news.length(); k++) list.put(news.getJSONObject(k));
        }
        return ok(list);
    }

    /** A game's file its data names: its package (GameAppUrl), a small file of its name and version, or a picture (ImageUrl1..4). */
    byte[] gameFile(String path) throws JSONException {
        JSONArray g = data.getJSONArray("games");
        for (int i = 0; i < g.length(); i++) {
            JSONObject game = g.getJSONObject(i);
            if (game.optString("GameAppUrl").endsWith(path)) {
                return (game.getString("PackageName") + " " + game.getString("VerSion") + "\n").getBytes(StandardCharsets.UTF_8);
            }
            for (int n = 1; n <= 4; n++) {
                if (game.optString("ImageUrl" + n).endsWith(path)) return picture(240, 400, game.getInt("GameId"), n);
            }
        }
        return null;
    }

    // ---- comics --------------------------------------------------------------------------

    JSONObject comic(int bookId) {
        JSONObject b = books.get(bookId);
        return b != null && b.optBoolean("IsComic") ? b : null;
    }

    JSONObject comicChapters(int bookId, User user) throws JSONException {
        JSONObject b = comic(bookId);
        if (b == null) return fail(-1, "no such comic");
        JSONArray list = new JSONArray();
        JSONArray ch = b.getJSONArray("Chapters");
        for (int i = 0; i < ch.length(); i++) {
            JSONObject c = ch.getJSONObject(i);
            boolean bought = user != null && user.bought.contains(bookId + "_" + c.getInt("ChapterId"));
            list.put(new JSONObject().put("ChapterId", c.getInt("ChapterId")).put("ChapterName", c.getString("ChapterName"))
                    .put("IsVip", c.optInt("IsVip")).put("IsBuy", bought ? 1 : 0).put("Price", c.optInt("Price"))
                    .put("UpdateTime", b.optLong("UpdateTime") - (ch.length() - i) * 86400000L).put("PicCount", c.getInt("Pages")));
        }
        return ok(new JSONObject().put("BookName", b.getString("BookName")).put("Chapters", list));
    }

    JSONObject comicChapter(int bookId, int chapterId, User user) throws JSONException {
        JSONObject b = comic(bookId);
        JSONObject c = b == null ? null : findChapter(b, chapterId);
        if (c == null) return fail(-1, "no such chapter");
        if (c.optInt("IsVip") == 1 && (user == null || !user.bought.contains(bookId + "_" + chapterId))) {
            return fail(-4, "this VIP chapter has not been bought");
        }
        JSONArray items = new JSONArray();
        for (int i = 0; i < c.getInt("Pages"); i++) {
            items.put(new JSONObject().put("PicName", "p" + (i + 1)).put("PicExt", ".png").put("SourceWidth", 360)
                    .put("SourceHeight", 480).put("ReaderOrder", i).put("PicInfo", ""));
        }
        return ok(new JSONObject().put("BookId", bookId).put("ChapterId", chapterId).put("BookType", "comic")
                .put("IsColor", true).put("IsSplit", false).put("PicCount", c.getInt("Pages")).put("PicQuality", 1)
                .put("ComicItemList", items));
    }

    /** comic/BOOK/CHAPTER/pN.png (page N) or comic/BOOK/CHAPTER/cover.png. */
    byte[] comicPicture(String[] parts) throws JSONException {
        if (parts.length != 3) return null;
        int bookId = intOf(parts[0]);
        JSONObject b = comic(bookId);
        JSONObject c = b == null ? null : findChapter(b, intOf(parts[1]));
        if (c == null) return null;
        if (parts[2].equals("cover.png")) return picture(120, 160, bookId, c.getInt("ChapterId") % 97);
        if (!parts[2].startsWith("p") || !parts[2].endsWith(".png")) return null;
        int page = intOf(parts[2].substring(1, parts[2].length() - 4));
        if (page < 1 || page > c.getInt("Pages")) return null;
        return picture(360, 480, c.getInt("ChapterId"), page);
    }

    // ---- pictures ------------------------------------------------------------------------

    /**
     * A PNG of width x height: a background colour taken from seed, a frame, and mark bars (one
     * per unit of mark) across the middle, so that pages and covers tell apart.
     */
    static byte[] picture(int width, int height, int seed, int mark) {
        int hue = (int) ((seed * 2654435761L) & 0xffffffL);
        int r = 80 + (hue >> 16 & 0x7f), g = 80 + (hue >> 8 & 0x7f), bl = 80 + (hue & 0x7f);
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                boolean frame = x < 6 || y < 6 || x >= width - 6 || y >= height - 6;
                int bar = (x - 20) / 24;
                boolean markBar = y > height / 2 - 20 && y < height / 2 + 20 && x >= 20 && bar < mark && (x - 20) % 24 < 16;
                int pr = frame ? 40 : markBar ? 250 : r, pg = frame ? 40 : markBar ? 250 : g, pb = frame ? 40 : markBar ? 250 : bl;
                raw.write(pr);
                raw.write(pg);
                raw.write(pb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' }, 0, 8);
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        writeInt(ihdr, width);
        writeInt(ihdr, height);
        ihdr.write(8);
        ihdr.write(2);
        ihdr.write(0);
        ihdr.write(0);
        ihdr.write(0);
        chunk(png, "IHDR", ihdr.toByteArray());
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        writeInt(out, body.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        out.write(t, 0, 4);
        out.write(body, 0, body.length);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---- plumbing ------------------------------------------------------------------------

    static JSONObject ok(Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("Result", 0).put("Message", "");
        if (data != null) reply.put("Data", data);
        return reply;
    }

    static JSONObject fail(int code, String message) throws JSONException {
        return new JSONObject().put("Result", code).put("Message", message);
    }

    static String first(Map<String, String> p, String... keys) {
        for (String k : keys) if (p.get(k) != null) return p.get(k);
        return null;
    }

    static int intOf(String s) {
        try {
            return Integer.parseInt(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static long longOf(String s) {
        try {
            return Long.parseLong(String.valueOf(s).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static Map<String, String> parseForm(String s) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            m.put(k, v);
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
        return bos.toByteArray();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
