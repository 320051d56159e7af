// Local replacement of the app's servers (stubs/server): the in-memory API, live and pay server.
package qsbk.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import qsbk.server.State.Comment;
import qsbk.server.State.Music;
import qsbk.server.State.Notice;
import qsbk.server.State.Room;
import qsbk.server.State.User;
import qsbk.server.State.Video;

/**
 * Local replacement of the app's servers for runs and tests: one in-memory HTTP server on 127.0.0.1
 * answering the APP (/v1/...), LIVE (/config, /select, /user/...), PAY (/pay/...) paths, the Qiniu
 * upload (/qiniu/upload) and the media files (/media/KEY), plus the live chat websocket
 * ({@link LiveChatServer}). Every answer is built from {@link State} and the request; the envelope is
 * the app's: top-level keys, "err" 0 on success, otherwise "err" and "err_msg".
 */
public final class LocalServer {
    static final int SOURCE = 2;
    private static LocalServer current;

    public final State state;
    public final String base;
    final HttpServer http;
    final LiveChatServer chat;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

    private LocalServer() throws IOException, InterruptedException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        base = "http://127.0.0.1:" + http.getAddress().getPort();
        state = new State(base);
        chat = new LiveChatServer(state);
        chat.startAndWait();
        state.chatAddress = "127.0.0.1:" + chat.getPort();
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "local-server");
            t.setDaemon(true);
            return t;
        }));
        // started from a daemon thread, so that its dispatcher thread is a daemon too and the JVM can end
        Thread starter = new Thread(http::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    /** Starts the server once per JVM (later calls return the same one) and returns its base URL. */
    public static synchronized String start() {
        if (current == null) {
            try {
                current = new LocalServer();
            } catch (Exception e) {
                throw new IllegalStateException("local server did not start", e);
            }
        }
        return current.base;
    }

    /** The running server's state (users, videos, comments, follows, rooms, orders...), or null. */
    public static synchronized State state() {
        return current == null ? null : current.state;
    }

    /** Stops the server and the chat socket; the next start() begins with fresh seeded state. */
    public static synchronized void stop() {
        if (current != null) {
            current.http.stop(0);
            try {
                current.chat.stop(500);
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
            }
            current = null;
        }
    }

    /** An error answer: {"err": code, "err_msg": msg}. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** One request: method, path, merged params (query then body), headers, body, logged-in user. */
    static final class Req {
        String method, path;
        final Map<String, List<String>> all = new LinkedHashMap<>();
        byte[] body = new byte[0];
        byte[] file;
        User user;
        String token;

        String p(String k) {
            List<String> v = all.get(k);
            return v == null || v.isEmpty() ? null : v.get(0);
        }

        String p(String k, String def) {
            String v = p(k);
            return v == null || v.isEmpty() ? def : v;
        }

        long l(String k, long def) {
            try {
                return Long.parseLong(p(k).trim());
            } catch (Exception e) {
                return def;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(p(k).trim());
            } catch (Exception e) {
                return 0;
            }
        }

        User me() {
            if (user == null) throw new ApiError(-20, "please log in");
            return user;
        }
    }

    @SuppressWarnings("unchecked")
    private void handle(HttpExchange ex) throws IOException {
        Req r = new Req();
        int status = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            r.method = ex.getRequestMethod();
            r.path = ex.getRequestURI().getRawPath();
            parseForm(ex.getRequestURI().getRawQuery(), r.all);
            try (InputStream in = ex.getRequestBody()) {
                r.body = in.readAllBytes();
            }
            String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (ct.startsWith("multipart/form-data")) {
                parseMultipart(r, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""));
            } else if (ct.startsWith("application/x-www-form-urlencoded")
                    || (!r.path.startsWith("/qiniu/") && r.body.length > 0 && !ct.contains("octet"))) {
                parseForm(new String(r.body, StandardCharsets.UTF_8), r.all);
            } else if (r.body.length > 0) {
                r.file = r.body;
            }
            if (r.path.startsWith("/media/")) {
                String key = URLDecoder.decode(r.path.substring(7), StandardCharsets.UTF_8);
                State.FileData f;
                synchronized (state) {
                    f = state.files.get(key);
                }
                if (f == null) {
                    status = 404;
                    out = "not found".getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                } else {
                    out = f.bytes;
                    type = f.type;
                }
            } else {
                Object answer;
                synchronized (state) {
                    String tk = ex.getRequestHeaders().getFirst("Token");
                    List<String> tokens = new ArrayList<>(r.all.getOrDefault("token", List.of()));
                    if (tk != null) tokens.add(0, tk);
                    for (String t : tokens) {
                        Long uid = state.sessions.get(t);
                        if (uid != null && state.users.containsKey(uid)) {
                            r.user = state.users.get(uid);
                            r.token = t;
                            break;
                        }
                    }
                    try {
                        answer = route(r);
                    } catch (ApiError e) {
                        answer = map("err", e.code, "err_msg", e.getMessage());
                    }
                    if (answer == null) {
                        status = 404;
                        answer = map("err", -404, "err_msg", "no such path: " + r.path);
                    } else if (!((Map<?, ?>) answer).containsKey("err")) {
                        Map<String, Object> ok = map("err", 0);
                        ok.putAll((Map<String, ?>) answer);
                        answer = ok;
                    }
                    out = gson.toJson(answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = gson.toJson(map("err", -500, "err_msg", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static void parseForm(String s, Map<String, List<String>> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), StandardCharsets.UTF_8);
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8);
            if (k.startsWith("x:")) k = k.substring(2);
            into.computeIfAbsent(k, x -> new ArrayList<>()).add(v);
        }
    }

    /** multipart/form-data: text fields go to the params, the part with a filename is the file. */
    static void parseMultipart(Req r, String boundary) {
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String data = part.substring(h + 4);
            if (data.endsWith("\r\n")) data = data.substring(0, data.length() - 2);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!n.find()) continue;
            byte[] bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                r.file = bytes;
            } else {
                String k = n.group(1).startsWith("x:") ? n.group(1).substring(2) : n.group(1);
                r.all.computeIfAbsent(k, x -> new ArrayList<>()).add(new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private Matcher m;

    private boolean is(Req r, String method, String regex) {
        if (method != null && !method.equalsIgnoreCase(r.method)) return false;
        m = Pattern.compile(regex).matcher(r.path);
        return m.matches();
    }

    private static int page(Req r) {
        return (int) Math.max(1, r.l("page", 1));
    }

    private long g(int i) {
        return Long.parseLong(m.group(i));
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) {
        State s = state;
        // feeds
        if (is(r, null, "/v1/feed/index_(charlie|alpha|beta)")) return scoreFeed(r, m.group(1));
        if (is(r, null, "/v1/feed/hot")) return idFeed(r, s.publicVideos(v -> true), "feeds", "last");
        if (is(r, null, "/v1/user/follow/(feed|pic)/list")) {
            User me = r.me();
            boolean feed = m.group(1).equals("feed");
            Map<String, Object> a = idFeed(r, s.publicVideos(v -> s.follows(me.id, v.authorId)), "feeds", "last");
            if (feed && r.l("last", 0) <= 0) {
                a.put("stream", s.liveVideos().stream().filter(v -> s.follows(me.id, v.authorId))
                        .map(v -> video(v, me)).toList());
            }
            if (!feed) a.put("title", "Following");
            return a;
        }
        if (is(r, "GET", "/v1/pic/(\\d+)")) {
            Video v = s.video(g(1));
            v.viewCount++;
            return map("feed", video(v, r.user));
        }
        if (is(r, "POST", "/v1/pic/(\\d+)/(like|unlike)")) return vote(r, s.video(g(1)), m.group(2).equals("like"));
        if (is(r, null, "/v1/song/pic/(hot|new)")) {
            String song = r.p("song_id", "");
            List<Video> list = s.publicVideos(v -> song.equals(v.songId));
            if (m.group(1).equals("hot")) {
                list.sort(Comparator.comparingInt((Video v) -> -s.votes(v.id).size()).thenComparing(v -> -v.id));
                return pageFeed(r, list, "feeds");
            }
            return idFeed(r, list, "feeds", "last");
        }
        if (is(r, null, "/v1/user/(\\d+)/pic")) {
            long uid = g(1);
            boolean own = r.user != null && r.user.id == uid;
            return idFeed(r, s.videos.values().stream().filter(v -> v.authorId == uid && !v.live && !v.deleted
                    && (own || !v.hidden)).sorted(Comparator.comparingLong(v -> -v.id)).toList(), "feeds", "last_id");
        }
        if (is(r, null, "/v1/live/stream/list")) {
            return pageFeed(r, s.liveVideos(), "feeds");
        }
        // live streams: a live video and its room (the room id is the stream id)
        if (is(r, "POST", "/v1/live/stream/create")) {
            User me = r.me();
            Room room = s.rooms.values().stream().filter(x -> x.anchorId == me.id && x.status != 0).findFirst().orElse(null);
            if (room == null) room = s.openRoom(s.addVideo(me.id, r.p("content", me.name + " is live"), null, "", s.seedCover));
            return map("stream", video(s.videos.get(room.videoId), me), "push_url", s.pushUrl(room));
        }
        if (is(r, null, "/v1/live/stream/user(/\\d+)?")) {
            long uid = m.group(1) != null ? Long.parseLong(m.group(1).substring(1)) : r.l("user_id", 0);
            Video v = s.liveVideos().stream().filter(x -> x.authorId == uid).findFirst().orElse(null);
            return map("stream", v == null ? null : video(v, r.user), "living", v != null);
        }
        if (is(r, "POST", "/v1/live/stream/(\\d+)/close")) {
            Room room = s.findRoom(g(1));
            if (room.anchorId != r.me().id) throw new ApiError(-3, "not your live");
            room.status = 0;
            room.ended = System.currentTimeMillis();
            return map("room_id", room.id, "duration", (room.ended - room.created) / 1000);
        }
        // users
        if (is(r, "GET", "/v1/user/(\\d+)")) {
            User u = s.user(g(1));
            List<Video> own = s.videos.values().stream().filter(v -> v.authorId == u.id && !v.live && !v.deleted && !v.hidden)
                    .sorted(Comparator.comparingLong(v -> -v.id)).toList();
            return map("user", user(u, r.user), "stream", videos(s.liveVideos().stream().filter(v -> v.authorId == u.id)
                    .toList(), r.user), "feeds", videos(own.subList(0, Math.min(10, own.size())), r.user));
        }
        if (is(r, null, "/v1/user/(\\d+)/(followlist|followedlist)")) {
            long uid = s.user(g(1)).id;
            List<User> list = m.group(2).equals("followlist")
                    ? s.following(uid).stream().map(s.users::get).toList()
                    : s.users.values().stream().filter(u -> s.follows(u.id, uid)).toList();
            int count = (int) Math.max(1, r.l("count", 20)), page = page(r);
            List<?> data = list.stream().skip((long) (page - 1) * count).limit(count).map(u -> user(u, r.user))
                    .toList();
            return map("data", data, "page", page, "total", list.size());
        }
        if (is(r, "POST", "/v1/user/modify")) {
            User me = r.me();
            if (r.p("name") != null) me.name = s.checkName(r.p("name"), me);
            if (r.p("intro") != null) me.intro = r.p("intro");
            return map("user", user(me, me));
        }
        if (is(r, "POST", "/v1/upload/(head|video)")) {
            User me = r.me();
            boolean head = m.group(1).equals("head");
            State.UploadTicket t = new State.UploadTicket();
            t.kind = m.group(1);
            t.uid = me.id;
            // an avatar's key is its final URL: the app keeps the key it uploaded as the new headurl
            t.key = head ? s.media("avatar/" + me.id + "_" + s.nextId() + ".jpg") : "video/" + me.id + "_" + s.nextId() + ".mp4";
            t.offset = r.l("offset", 0);
            t.token = "up-" + State.randomHex();
            if (!head && "1".equals(r.p("origin_sound"))) {
                Music mu = s.addMusic("Original sound by " + me.name, me.name, null);
                mu.ownerId = me.id;
                t.songId = mu.id;
            }
            s.uploads.put(t.token, t);
            return map("token", t.token, "key", t.key, "song_id", t.songId == null ? "" : t.songId);
        }
        if (is(r, "POST", "/qiniu/upload")) return qiniu(r);
        if (is(r, "POST", "/v1/user/logout")) {
            if (r.token != null) s.sessions.remove(r.token);
            return map();
        }
        // account
        if (is(r, null, "/v1/user/phone/getcode")) {
            String phone = r.p("phone_number", "");
            if (!phone.matches("\\d{6,15}")) throw new ApiError(-2, "invalid phone number");
            boolean exists = s.byPhone(phone) != null;
            if ("retrieve".equals(r.p("source")) != exists) throw new ApiError(-2, exists ? "phone already registered" : "phone not registered");
            String code = String.format("%06d", (int) (Math.random() * 1000000));
            s.codes.put(phone, code);
            System.out.println("[local-server] check code for " + phone + ": " + code);
            return map();
        }
        if (is(r, "POST", "/v1/user/phone/(signup|retrieve)")) {
            String phone = r.p("phone_number", ""), pwd = r.p("password", "");
            String code = s.codes.get(phone);
            if (code == null || !code.equals(r.p("ident_code"))) throw new ApiError(-3, "wrong check code");
            if (pwd.isEmpty()) throw new ApiError(-4, "empty password");
            User u = s.byPhone(phone);
            if (m.group(1).equals("signup")) {
                if (u != null) throw new ApiError(-2, "phone already registered");
                u = s.addUser(null, null);
                u.name = "user" + u.id;
                u.phone = phone;
            } else if (u == null) {
                throw new ApiError(-2, "phone not registered");
            }
            u.password = pwd;
            s.codes.remove(phone);
            return login(u);
        }
        if (is(r, "POST", "/v1/user/phone/login")) {
            User u = s.byPhone(r.p("phone_number", ""));
            if (u == null || u.password == null || !u.password.equalsIgnoreCase(r.p("password", ""))) {
                throw new ApiError(-4, "wrong phone number or password");
            }
            return login(u);
        }
        if (is(r, "POST", "/v1/user/(sns/)?login")) {
            String sns = State.snsName(r.p("sns", "")), openid = r.p("openid", "");
            if (sns == null || openid.isEmpty()) throw new ApiError(-1, "bad sns login");
            User u = s.bySns(sns, openid);
            if (u == null) {
                State.SnsLogin pending = new State.SnsLogin();
                pending.sns = sns;
                pending.openid = openid;
                pending.accessToken = r.p("token", "");
                s.pendingSns.add(pending);
                throw new ApiError(-214, "please complete your profile");
            }
            return login(u);
        }
        if (is(r, "POST", "/v1/user/complete")) {
            User u = r.user;
            if (u == null) {
                String tk = r.p("token", "");
                State.SnsLogin p = s.pendingSns.stream().filter(x -> x.accessToken.equals(tk)).findFirst()
                        .orElse(s.pendingSns.isEmpty() ? null : s.pendingSns.get(s.pendingSns.size() - 1));
                if (p == null) throw new ApiError(-1, "nothing to complete, log in again");
                u = s.addUser(s.checkName(r.p("login", ""), null), null);
                u.sns = p.sns;
                u.openid = p.openid;
                s.pendingSns.remove(p);
            } else if (r.p("login") != null) {
                u.name = s.checkName(r.p("login"), u);
            }
            if (r.p("avatar") != null) u.headurl = s.putFile("avatar/" + u.id + "_" + s.nextId() + ".jpg",
                    Base64.getMimeDecoder().decode(r.p("avatar")), "image/jpeg");
            return login(u);
        }
        if (is(r, "GET", "/v1/user/signup")) {
            s.checkName(r.p("login", ""), null);
            return map();
        }
        if (is(r, "POST", "/v1/user/signup")) {
            String sns = State.snsName(r.p("type", "")), openid = r.p("openid", "");
            if (sns == null || openid.isEmpty()) throw new ApiError(-1, "bad sns signup");
            User u = s.bySns(sns, openid);
            if (u == null) {
                u = s.addUser(s.checkName(r.p("login", ""), null), null);
                u.sns = sns;
                u.openid = openid;
            }
            String avatar = r.p("avatar");
            if ("bit".equals(r.p("avatar_type")) && avatar != null) {
                u.headurl = s.putFile("avatar/" + u.id + "_" + s.nextId() + ".jpg", Base64.getMimeDecoder().decode(avatar), "image/jpeg");
            } else if ("url".equals(r.p("avatar_type")) && avatar != null) {
                u.headurl = avatar;
            }
            s.pendingSns.removeIf(x -> x.sns.equals(sns) && x.openid.equals(openid));
            return login(u);
        }
        // comments
        if (is(r, null, "/v1/pic/(\\d+)/comment/list")) {
            Video v = s.video(g(1));
            long last = r.l("last", 0);
            int count = (int) Math.max(1, Math.min(50, r.l("count", 20)));
            List<Comment> all = s.comments.values().stream().filter(c -> c.picId == v.id && !c.deleted)
                    .sorted(Comparator.comparingLong(c -> -c.id)).toList();
            List<Comment> page = all.stream().filter(c -> last <= 0 || c.id < last).limit(count).toList();
            return map("data", page.stream().map(this::comment).toList(),
                    "last", page.isEmpty() ? last : page.get(page.size() - 1).id,
                    "has_more", !page.isEmpty() && all.get(all.size() - 1).id < page.get(page.size() - 1).id,
                    "comment_count", all.size());
        }
        if (is(r, "POST", "/v1/pic/(\\d+)/comment/add")) {
            User me = r.me();
            Video v = s.video(g(1));
            String content = r.p("content", "").trim();
            if (content.isEmpty()) throw new ApiError(-1, "empty comment");
            Comment c = new Comment();
            c.id = s.nextId();
            c.picId = v.id;
            c.authorId = me.id;
            c.content = content;
            c.refId = r.l("ref_id", 0);
            c.replyToUid = r.l("reply_to", 0);
            if (c.replyToUid != 0 && !s.users.containsKey(c.replyToUid)) {
                Comment ref = s.comments.get(c.replyToUid);
                c.replyToUid = ref != null ? ref.authorId : 0;
            }
            c.created = System.currentTimeMillis() / 1000;
            s.comments.put(c.id, c);
            Comment ref = s.comments.get(c.refId);
            if (c.replyToUid != 0 && c.replyToUid != me.id) {
                s.notify(c.replyToUid, me.id, "comment_reply", content, v.id, c.id).reply = ref != null ? ref.content : null;
            }
            if (v.authorId != me.id && v.authorId != c.replyToUid) {
                s.notify(v.authorId, me.id, "article_reply", content, v.id, c.id).reply = content; // the app shows reply
            }
            return map("comment", comment(c), "vote_count", s.votes(v.id).size(), "comment_count", s.commentCount(v.id));
        }
        if (is(r, "POST", "/v1/pic/(\\d+)/comment/(\\d+)/delete")) {
            User me = r.me();
            Comment c = s.comments.get(g(2));
            if (c == null || c.deleted || c.picId != g(1)) throw new ApiError(-1, "comment not found");
            Video v = s.videos.get(c.picId);
            if (c.authorId != me.id && (v == null || v.authorId != me.id) && !me.admin) throw new ApiError(-3, "no permission");
            c.deleted = true;
            return map("comment_count", s.commentCount(c.picId));
        }
        if (is(r, "POST", "/v1/pic/(\\d+)/comment/(\\d+)/report")) {
            Comment c = s.comments.get(g(2));
            if (c == null || c.picId != g(1)) throw new ApiError(-1, "comment not found");
            c.reports++;
            s.record(r);
            return map();
        }
        // video actions
        if (is(r, "POST", "/v1/pic/(\\d+)/delete")) {
            User me = r.me();
            Video v = s.video(g(1));
            if (v.authorId != me.id && !me.admin) throw new ApiError(-3, "no permission");
            v.deleted = true;
            v.deleteType = r.p("delete_type", "");
            return map();
        }
        if (is(r, "POST", "/v1/pic/(\\d+)/report")) {
            s.video(g(1)).reports++;
            s.record(r);
            return map();
        }
        if (is(r, "POST", "/v1/pic/(\\d+)/forward")) {
            long id = g(1);
            Video v = s.videos.get(id);
            if (v == null && s.rooms.containsKey(id)) v = s.videos.get(s.rooms.get(id).videoId);
            if (v == null) throw new ApiError(-303, "video not found");
            v.forwardCount++;
            s.record(r);
            return map("forward_count", v.forwardCount);
        }
        if (is(r, null, "/v1/inspect/list")) {
            List<Object> items = new ArrayList<>();
            if (r.user != null && r.user.admin) {
                items.add(map("title", "Hide", "url", "/v1/inspect/hide"));
                items.add(map("title", "Recommend", "url", "/v1/inspect/recommend"));
            }
            return map("data", items);
        }
        if (is(r, "POST", "/v1/inspect/(hide|recommend)")) {
            if (!r.me().admin) throw new ApiError(-3, "no permission");
            Video v = s.video(r.l("pic_id", 0));
            if (m.group(1).equals("hide")) v.hidden = true;
            else v.score = s.videos.values().stream().mapToLong(x -> x.score).max().orElse(0) + 1;
            return map();
        }
        // music
        if (is(r, null, "/v1/mlib/banner")) {
            return map("data", s.banners.stream().map(b -> map("redirect_id", b.redirectId, "pic_url", b.pic,
                    "title", b.title, "redirect_type", b.redirectType)).toList());
        }
        if (is(r, null, "/v1/mlib/get")) {
            int page = page(r);
            return map("lib_list", s.libs.values().stream().skip((page - 1) * 10L).limit(10).map(l -> map("id", l.id,
                    "cover", l.cover, "name", l.name, "created_at", l.created)).toList(), "page", page);
        }
        if (is(r, null, "/v1/mlib/songlist")) {
            long lib = r.l("lib_id", 0);
            int page = page(r);
            return map("songs", s.musics.values().stream().filter(x -> x.libId == lib).skip((page - 1) * 20L).limit(20)
                    .map(this::music).toList(), "page", page);
        }
        if (is(r, null, "/v1/song/recommend")) {
            return map("songs", s.musics.values().stream().filter(x -> x.libId != 0 && x.usable).limit(10)
                    .map(this::music).toList());
        }
        if (is(r, null, "/v1/song/canuse")) {
            Music mu = s.musics.get(r.p("song_id", ""));
            if (mu == null) throw new ApiError(-1, "no such song");
            if (!mu.usable) throw new ApiError(-2, "this song can not be used");
            return map("song", music(mu));
        }
        // messages, push, feedback
        if (is(r, null, "/v1/notice/get_list")) {
            User me = r.me();
            List<Notice> mine = s.notices.stream().filter(n -> n.toUid == me.id)
                    .sorted(Comparator.comparingLong(n -> -n.id)).toList();
            int page = page(r);
            int unread = (int) mine.stream().filter(n -> !n.read).count();
            // anchor = time of the newest notice read before (the app marks newer ones as new); later pages keep it
            long seen = page > 1 ? r.l("anchor", 0) : mine.stream().filter(n -> n.read).mapToLong(n -> n.time).max().orElse(0);
            List<?> data = mine.stream().skip((page - 1) * 20L).limit(20).map(n -> notice(n, me)).toList();
            mine.forEach(n -> n.read = true);
            return map("data", data, "unread", unread, "anchor", seen, "page", page);
        }
        if (is(r, "POST", "/v1/push/(bind|user/bind|unbind)")) {
            String key = r.p("push_name", "") + ":" + r.p("push_token", "");
            if (r.p("push_token", "").isEmpty()) throw new ApiError(-1, "empty push token");
            if (m.group(1).equals("unbind")) {
                s.pushBindings.remove(key);
                return map();
            }
            long uid = m.group(1).equals("user/bind") ? r.me().id : 0;
            Long old = s.pushBindings.get(key);
            if (old != null && old == uid) throw new ApiError(uid == 0 ? -804 : -805, "already bound");
            s.pushBindings.put(key, uid);
            return map();
        }
        if (is(r, "POST", "/v1/feedback/add")) {
            String content = r.p("content", "").trim();
            if (content.isEmpty()) throw new ApiError(-1, "empty feedback");
            s.record(r);
            if (r.user != null && r.user.admin && content.equals("inspect")) {
                r.user.inspect = !r.user.inspect;
                return map("msg", "inspect mode " + (r.user.inspect ? "on" : "off"), "code", 1, "status", r.user.inspect ? 1 : 0,
                        "data", base);
            }
            if (r.user != null && r.user.admin && content.equals("testserver")) {
                return map("msg", "switching to the test server", "code", 2, "status", 0, "data", base);
            }
            return map("msg", "Thanks, your feedback #" + s.records.size() + " was received", "code", 0, "data", base);
        }
        // the SNS user-info calls (their hosts are routed here): an account already bound, else a name from the id
        if (is(r, null, "/user/get_user_info|/2/users/show.json|/sns/userinfo")) {
            String sns = r.path.startsWith("/user") ? "qq" : r.path.startsWith("/2") ? "wb" : "wx";
            String id = r.p(sns.equals("wb") ? "uid" : "openid", "");
            if (id.isEmpty() || r.p("access_token", "").isEmpty()) throw new ApiError(-1, "missing access_token or id");
            User u = s.bySns(sns, id);
            String name = u != null ? u.name : sns + "_" + id.substring(Math.max(0, id.length() - 6));
            String avatar = u != null ? u.headurl : s.media("avatar/default.png");
            return sns.equals("qq") ? map("ret", 0, "nickname", name, "figureurl_qq_2", avatar)
                    : sns.equals("wb") ? map("id", id, "name", name, "avatar_large", avatar)
                    : map("openid", id, "nickname", name, "headimgurl", avatar);
        }
        // WeChat's real code exchange rejects an unknown or already used code and also returns
        // refresh_token and scope. Here any non-empty code succeeds and each call hands out a
        // fresh access token. The openid is "wx" plus the hex of the code's hashCode, so the same
        // code always gives the same openid, and two codes can share one when their hashes
        // collide.
        if (is(r, null, "/sns/oauth2/access_token")) {
            String code = r.p("code", "");
            if (code.isEmpty()) throw new ApiError(-1, "missing code");
            return map("access_token", "wx-" + State.randomHex(), "openid", "wx" + Integer.toHexString(code.hashCode()),
                    "expires_in", 7200);
        }
        if (is(r, null, "/v1/config/speed/test")) return map("time", System.currentTimeMillis());
        // LIVE server
        if (is(r, null, "/config")) return s.config(r.l("config_version", 0));
        if (is(r, null, "/gift/list")) return map("gift_data", s.gifts, "template", s.templates());
        if (is(r, null, "/select")) {
            r.me();
            Room room = s.findRoom(r.l("room_id", 0));
            return map("room_id", room.id, "srvIP", s.chatAddress, "sys_msg", s.sysMsg, "room_status", roomStatus(room),
                    "template", s.templates());
        }
        if (is(r, null, "/room/create")) {
            User me = r.me();
            Room room = s.findRoom(r.l("streamID", -1));
            if (room.anchorId != me.id) throw new ApiError(-1, "create the stream first");
            room.status = 1;
            room.filter = r.p("filter", "None");
            room.beauty = Boolean.parseBoolean(r.p("beauty", "false"));
            return map("roomID", room.id, "srvIP", s.chatAddress, "sys_msg", s.sysMsg, "template", s.templates());
        }
        if (is(r, "POST", "/user/(follow|unfollow)")) {
            User me = r.me();
            boolean follow = m.group(1).equals("follow");
            String pre = follow ? "f_" : "unf_";
            User u = s.byOrigin(r.l(pre + "source", SOURCE), r.l(pre + "uid", 0));
            if (u.id == me.id) throw new ApiError(-6, "you can not follow yourself");
            if (follow) {
                if (s.following(me.id).add(u.id)) s.notify(u.id, me.id, "user_follow", me.name + " followed you", 0, 0);
            } else {
                s.following(me.id).remove(u.id);
            }
            return map("is_follow", follow, "followed_count", s.followerCount(u.id));
        }
        if (is(r, null, "/user/balance")) {
            User me = r.me();
            return map("coin", me.coin, "money", me.money, "fstwithdraw", me.account == null ? 1 : 0, "account", me.account,
                    "name", me.accountName);
        }
        if (is(r, null, "/user/expr")) {
            User u = r.p("user_id") != null ? s.user(r.l("user_id", 0)) : r.me();
            return map("l", u.level(), "e", u.exp, "a", State.expFor(u.level() + 1));
        }
        if (is(r, null, "/user/(query|info)")) {
            User u = s.byOrigin(r.l("query_source", SOURCE), r.l("query_source_id", 0));
            Map<String, Object> a = map("uid", u.id, "name", u.name, "avatar", u.headurl, "intro", u.intro,
                    "is_follow", r.user != null && s.follows(r.user.id, u.id), "follow_count", s.following(u.id).size(),
                    "followed_count", s.followerCount(u.id), "level", u.level(), "origin", SOURCE, "origin_id", u.id);
            if (m.group(1).equals("query")) {
                a.put("like_count", s.likeCount(u.id));
                a.put("receive_total", u.couponReceived);
                a.put("send_total", u.couponSent);
                a.put("t", s.templates());
                a.put("cr", rank(u, 0, 3));
            }
            return a;
        }
        if (is(r, null, "/user/avatar")) {
            List<Object> a = new ArrayList<>();
            for (String id : r.p("ids", "").split(",")) {
                String[] p = id.split("_");
                try {
                    User u = s.byOrigin(p.length > 1 ? Long.parseLong(p[1]) : SOURCE, Long.parseLong(p[0]));
                    String[] av = s.avatarRef(u.headurl);
                    a.add(map("i", u.id, "s", SOURCE, "a", av[0], "t", av[1]));
                } catch (RuntimeException ignored) {
                    // unknown ids are left out
                }
            }
            return map("a", a, "template", s.templates());
        }
        if (is(r, null, "/(user|gift)/rank")) {
            User u = s.byOrigin(r.l("t_s", SOURCE), r.l("t_id", 0));
            int count = (int) Math.max(1, r.l("count", 10)), page = page(r);
            return map("f", rank(u, (page - 1) * count, count), "t", s.templates(), "s", u.couponReceived, "page", page);
        }
        if (is(r, "POST", "/user/report")) {
            s.byOrigin(r.l("query_source", SOURCE), r.l("query_source_id", 0)).reports++;
            s.record(r);
            return map();
        }
        if (is(r, null, "/user/withdraw/record")) {
            User me = r.me();
            List<State.Withdrawal> list = s.withdrawals.stream().filter(w -> w.uid == me.id)
                    .sorted(Comparator.comparingLong(w -> -w.id)).toList();
            int page = page(r);
            double total = list.stream().mapToDouble(w -> w.money).sum();
            return map("total_money", String.format("%.2f", total), "record", list.stream().skip((page - 1) * 20L).limit(20)
                    .map(w -> map("status", w.status, "money", String.format("%.2f", w.money), "result", w.result,
                            // the app reads "yyyy-MM-dd HH:mm:ss" (WithdrawRecordAdapter)
                            "withdraw_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(w.time * 1000)))).toList());
        }
        if (is(r, "POST", "/user/withdraw")) {
            User me = r.me();
            long coupon = r.l("coupon", 0);
            if (r.p("account", "").isEmpty() || r.p("name", "").isEmpty()) throw new ApiError(-1, "account and name are needed");
            if (coupon <= 0 || coupon > me.money) throw new ApiError(-9, "the amount is more than you can withdraw");
            State.Withdrawal w = new State.Withdrawal();
            w.id = s.nextId();
            w.uid = me.id;
            w.account = r.p("account");
            w.name = r.p("name");
            w.coupon = coupon;
            w.money = r.d("money");
            w.fee = r.d("fee");
            w.time = System.currentTimeMillis() / 1000;
            w.result = "processing";
            s.withdrawals.add(w);
            me.money -= coupon;
            me.account = w.account;
            me.accountName = w.name;
            return map("money", me.money, "withdraw_id", w.id);
        }
        // PAY server: orders are created unpaid; only State.markPaid (a test) pays them
        if (is(r, null, "(/pay)?/user/id")) return map("user_id", r.me().id);
        if (is(r, "POST", "(/pay)?/(wxpay|wechat|alipay)/order")) {
            User me = r.me();
            double reward = r.d("reward");
            Map<String, Object> pack = s.diamonds.stream().filter(d -> Math.abs(((Number) d.get("pr")).doubleValue() - reward) < 1e-6)
                    .findFirst().orElseThrow(() -> new ApiError(-1, "no such diamond package"));
            State.Order o = new State.Order();
            o.tradeNo = "T" + System.currentTimeMillis() + s.nextId();
            o.uid = me.id;
            o.method = m.group(2).equals("alipay") ? "alipay" : "wechat";
            o.reward = ((Number) pack.get("pd")).longValue();
            o.money = Double.parseDouble((String) pack.get("mv"));
            o.created = System.currentTimeMillis() / 1000;
            s.orders.put(o.tradeNo, o);
            if (o.method.equals("alipay")) {
                // The order string holds only partner, out_trade_no, subject and total_fee. It has
                // no sign or sign_type, both of which an Alipay payment string normally ends with,
                // and partner is the fixed "local".
                String info = "partner=\"local\"&out_trade_no=\"" + o.tradeNo + "\"&subject=\"" + o.reward + " diamonds\"&total_fee=\""
                        + pack.get("mv") + "\"";
                return map("res", gson.toJson(map("msg", info, "out_trade_no", o.tradeNo)), "out_trade_no", o.tradeNo);
            }
            String appid = r.p("appid", "local-app");
            // prepayid is "P" plus the local trade number rather than one issued by WeChat Pay.
            // sign and noncestr are random hex, not a signature over the other fields as WeChat
            // Pay's request requires.
            Map<String, Object> msg = map("appid", appid, "partnerid", "local", "prepayid", "P" + o.tradeNo,
                    "noncestr", State.randomHex(), "timestamp", String.valueOf(o.created), "package", "Sign=WXPay",
                    "sign", State.randomHex());
            return map("res", gson.toJson(map("msg", gson.toJson(msg), "out_trade_no", o.tradeNo)), "out_trade_no", o.tradeNo);
        }
        if (is(r, null, "/pay/order")) {
            State.Order o = s.orders.get(r.p("out_trade_no", ""));
            if (o == null || o.uid != r.me().id) throw new ApiError(-1, "no such order");
            return map("out_trade_no", o.tradeNo, "paid", o.paid, "reward", o.reward, "coin", r.me().coin);
        }
        return null;
    }

    // ---------------------------------------------------------------- answers built from state

    private Map<String, Object> scoreFeed(Req r, String version) {
        List<Video> list = state.publicVideos(v -> true);
        list.sort(Comparator.comparingLong((Video v) -> -v.score).thenComparing(v -> -v.id));
        long score = r.l("score", 0), since = Math.max(score, r.l("weight", 0));
        boolean inc = "inc".equals(r.p("order"));
        // a refresh (inc) answers the top page, "count" = how many of them are newer than the client's
        // first item (its score or weight); a load-more (desc) continues below the given score
        List<Video> items = list.stream().filter(v -> inc || score <= 0 || v.score < score).limit(10).toList();
        Map<String, Object> a = map("feeds", videos(items, r.user), "count",
                inc ? items.stream().filter(v -> v.score > since).count() : items.size(), "version", version);
        if (!items.isEmpty()) a.put("score", items.get(items.size() - 1).score);
        return a;
    }

    private Map<String, Object> idFeed(Req r, List<Video> list, String key, String cursor) {
        long last = r.l(cursor, 0);
        List<Video> items = list.stream().filter(v -> last <= 0 || v.id < last).limit(10).toList();
        return map(key, videos(items, r.user), cursor, items.isEmpty() ? last : items.get(items.size() - 1).id,
                "page", r.l("page", 1) + 1);
    }

    private Map<String, Object> pageFeed(Req r, List<Video> list, String key) {
        int page = page(r);
        List<Video> items = list.stream().skip((page - 1) * 10L).limit(10).toList();
        return map(key, videos(items, r.user), "page", page + 1,
                "last", items.isEmpty() ? r.l("last", 0) : items.get(items.size() - 1).id);
    }

    private Object vote(Req r, Video v, boolean like) {
        User me = r.me();
        boolean had = state.votes(v.id).contains(me.id);
        if (like && had) throw new ApiError(-100, "you already liked this video");
        if (!like && !had) throw new ApiError(-101, "the like was already removed");
        if (like) {
            state.votes(v.id).add(me.id);
            if (v.authorId != me.id) state.notify(v.authorId, me.id, "article_vote", me.name + " liked your video", v.id, 0);
        } else {
            state.votes(v.id).remove(me.id);
        }
        return map("count", state.votes(v.id).size(), "comment_count", state.commentCount(v.id), "voted", like);
    }

    private Map<String, Object> login(User u) {
        String token = state.newSession(u);
        return map("user", user(u, u), "token", token);
    }

    /**
     * A real Qiniu form upload reports failures with an HTTP error status and an "error" field. On
     * success, unless the upload token sets a return body, it answers with the stored key and the
     * file's hash. Here failures come back with status 200 in the err/err_msg envelope, and a
     * success carries no hash but the updated user or the new video. A missing key falls back to
     * the ticket's key, where Qiniu would name the file by its hash or the token's save key.
     */
    private Object qiniu(Req r) {
        State.UploadTicket t = null;
        for (String tk : r.all.getOrDefault("token", List.of())) {
            if (state.uploads.containsKey(tk)) t = state.uploads.get(tk);
        }
        if (t == null) throw new ApiError(-401, "bad upload token");
        String key = r.p("key", t.key);
        if (!key.equals(t.key)) throw new ApiError(-401, "key does not match the token");
        if (r.file == null || r.file.length == 0) throw new ApiError(-1, "empty file");
        state.uploads.remove(t.token);
        User u = state.user(t.uid);
        if (t.kind.equals("head")) {
            u.headurl = state.putFile(key.substring(state.media("").length()), r.file, "image/jpeg");
            return map("key", key, "url", u.headurl, "headurl", u.headurl, "user", user(u, u));
        }
        String song = r.p("song_id", t.songId == null ? "" : t.songId);
        Video v = state.addVideo(u.id, r.p("content", ""), null, song, state.seedCover);
        v.videoKey = key;
        state.putFile(key, r.file, "video/mp4");
        v.coverTime = t.offset;
        v.lat = r.d("lat");
        v.lon = r.d("lon");
        v.city = r.p("city");
        Map<String, Object> out = video(v, u);
        out.put("key", key);
        return out;
    }

    Map<String, Object> user(User u, User viewer) {
        if (u == null) return null;
        State s = state;
        return map("id", u.id, "name", u.name, "headurl", u.headurl, "avatar", u.headurl, "intro", u.intro,
                "is_follow", viewer != null && s.follows(viewer.id, u.id), "is_followed", viewer != null && s.follows(u.id, viewer.id),
                "follow_count", s.following(u.id).size(), "followed_count", s.followerCount(u.id),
                "like_count", s.likeCount(u.id), "pic_count", s.videos.values().stream()
                        .filter(v -> v.authorId == u.id && !v.live && !v.deleted && !v.hidden).count(),
                "level", u.level(), "origin", SOURCE, "origin_id", u.id, "coupon_receive", u.couponReceived,
                "coupon_send", u.couponSent);
    }

    Map<String, Object> video(Video v, User viewer) {
        State s = state;
        String url = s.media(v.videoKey);
        Map<String, Object> a = map("id", v.id, "author", user(s.users.get(v.authorId), viewer), "content", v.content,
                "pic_url", v.pic, "thumbnail_url", v.pic, "video_url", url, "compressed_video_url", url,
                "vote_count", s.votes(v.id).size(), "comment_count", s.commentCount(v.id), "forward_count", v.forwardCount,
                "view_count", v.viewCount, "created_at", v.created, "score", v.score, "weight", v.score, "tag_id", v.hidden ? -1 : 0,
                "voted", viewer != null && s.votes(v.id).contains(viewer.id),
                "share", map("caption", v.content, "url", base + "/share/" + v.id, "wb_info", v.content + " " + base + "/share/" + v.id),
                "song_data", s.musics.containsKey(v.songId) ? music(s.musics.get(v.songId)) : null,
                "extra", map("width", 360, "height", 640, "ratio", "0.5625"));
        if (v.live) {
            Room room = s.rooms.get(v.roomId);
            a.put("stream_id", String.valueOf(v.roomId));
            a.put("room_id", v.roomId);
            a.put("rtmp_live_url", "rtmp://127.0.0.1:1935/live/" + v.roomId);
            a.put("visitors_count", s.chatCount(v.roomId));
            a.put("status", room == null ? 0 : room.status);
        }
        return a;
    }

    List<?> videos(List<Video> list, User viewer) {
        return list.stream().map(v -> video(v, viewer)).toList();
    }

    Map<String, Object> music(Music mu) {
        return map("id", mu.id, "name", mu.name, "author", mu.author, "album", mu.album, "album_pic", mu.cover,
                "song_url", state.media(mu.fileKey), "lyrics", mu.lyrics, "lyrics_time", mu.lyricsTime, "beats", mu.beats);
    }

    Map<String, Object> comment(Comment c) {
        return map("id", c.id, "content", c.content, "author", user(state.users.get(c.authorId), null),
                "reply_to", c.replyToUid != 0 ? user(state.users.get(c.replyToUid), null) : null, "ref_id", c.refId,
                "pic_id", c.picId, "created_at", c.created);
    }

    Map<String, Object> notice(Notice n, User viewer) {
        Video v = state.videos.get(n.videoId);
        return map("type", n.type, "cont", n.cont, "time", n.time, "reply", n.reply,
                "from", n.fromUid != 0 ? Collections.singletonList(user(state.users.get(n.fromUid), viewer)) : null,
                "icon", v != null ? v.pic : null, "video_id", n.videoId, "comment_id", n.commentId,
                "read_status", n.read, "unread", n.read ? 0 : 1, "video_url", v != null ? state.media(v.videoKey) : null);
    }

    Map<String, Object> roomStatus(Room room) {
        return map("status", room.status, "filter", room.filter, "beauty", room.beauty,
                "message", room.status == 2 ? "The anchor stepped away, back soon" : room.status == 0 ? "The live has ended" : "");
    }

    /** Gift senders of a user, by coupons given: GiftRankItem / coupon record fields. */
    List<Object> rank(User to, int skip, int count) {
        Map<Long, Long> from = state.couponsFrom.getOrDefault(to.id, new HashMap<>());
        List<Map.Entry<Long, Long>> sorted = new ArrayList<>(from.entrySet());
        sorted.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        List<Object> out = new ArrayList<>();
        for (int i = skip; i < Math.min(sorted.size(), skip + count); i++) {
            User u = state.users.get(sorted.get(i).getKey());
            String[] av = state.avatarRef(u.headurl);
            out.add(map("a", av[0], "t", av[1], "g", av[0], "n", u.name, "r", i + 1, "c", sorted.get(i).getValue(),
                    "p", u.id, "s", SOURCE, "b", u.id));
        }
        return out;
    }
}
