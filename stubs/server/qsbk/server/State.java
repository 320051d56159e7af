// Part of the local replacement of the app's servers (stubs/server): the stored state it answers from.
package qsbk.server;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import qsbk.server.LocalServer.ApiError;

/**
 * Everything the local server keeps, in memory. Tests read (and may change) it through
 * {@code LocalServer.state()}; lock on the State object while doing so, as the server does for every
 * request. The constructor seeds a few users, videos, music and one live room as ordinary data.
 */
public final class State {
    /** MD5 hex of "123456", the password of the seeded users (the app sends the MD5 hex). */
    public static final String SEED_PASSWORD_MD5 = "e10adc3949ba59abbe56e057f20f883e";
    private static final SecureRandom RANDOM = new SecureRandom();

    public final String base;
    /** "127.0.0.1:PORT" of the live chat websocket (the srvIP the app connects to). */
    public String chatAddress;
    public String sysMsg = "Welcome! Be friendly in the live chat.";
    public int configVersion = 1;
    public String seedCover;

    public final Map<Long, User> users = new LinkedHashMap<>();
    public final Map<Long, Video> videos = new LinkedHashMap<>();
    public final Map<Long, Comment> comments = new LinkedHashMap<>();
    public final Map<String, Music> musics = new LinkedHashMap<>();
    public final Map<Long, MusicLib> libs = new LinkedHashMap<>();
    public final List<Banner> banners = new ArrayList<>();
    /** login token -> user id */
    public final Map<String, Long> sessions = new HashMap<>();
    /** phone -> check code sent by /v1/user/phone/getcode */
    public final Map<String, String> codes = new HashMap<>();
    /** upload token -> what it may upload */
    public final Map<String, UploadTicket> uploads = new HashMap<>();
    public final Map<String, FileData> files = new LinkedHashMap<>();
    /** user id -> ids of the users they follow */
    public final Map<Long, Set<Long>> followMap = new HashMap<>();
    /** video id -> ids of the users who liked it */
    public final Map<Long, Set<Long>> voteMap = new HashMap<>();
    public final List<Notice> notices = new ArrayList<>();
    public final Map<Long, Room> rooms = new LinkedHashMap<>();
    public final List<Withdrawal> withdrawals = new ArrayList<>();
    public final Map<String, Order> orders = new LinkedHashMap<>();
    /** "push_name:push_token" -> user id (0 = bound without login) */
    public final Map<String, Long> pushBindings = new LinkedHashMap<>();
    public final List<SnsLogin> pendingSns = new ArrayList<>();
    /** receiver id -> (sender id -> gift value in diamonds) */
    public final Map<Long, Map<Long, Long>> couponsFrom = new HashMap<>();
    /** posted reports, feedback, forwards: the path plus the request's params */
    public final List<Map<String, String>> records = new ArrayList<>();
    /** every live chat frame the server received, decoded: {"room": id, "msg": {...}} */
    public final List<Map<String, Object>> chatLog = new ArrayList<>();
    /** room id -> open chat connections */
    public final Map<Long, Integer> online = new HashMap<>();
    public final List<Map<String, Object>> gifts = new ArrayList<>();
    public final List<Map<String, Object>> diamonds = new ArrayList<>();
    public final List<Map<String, Object>> fees = new ArrayList<>();
    private long seq = 1000;

    public static final class User {
        public long id, exp, coin, money, couponReceived, couponSent, created, reports;
        public String name, headurl, intro = "", phone, password, sns, openid, account, accountName;
        public boolean admin, inspect;

        public int level() {
            return 1 + (int) (exp / 100);
        }
    }

    public static final class Video {
        public long id, authorId, created, score, viewCount, forwardCount, reports, coverTime, roomId;
        public String content, videoKey, pic, songId, deleteType, city;
        public double lat, lon;
        public boolean deleted, hidden, live;
    }

    public static final class Comment {
        public long id, picId, authorId, replyToUid, refId, created, reports;
        public String content;
        public boolean deleted;
    }

    public static final class Music {
        public String id, name, author, album, cover, fileKey, lyrics = "", lyricsTime = "";
        public int[] beats = new int[0];
        public long libId, ownerId;
        public boolean usable = true;
    }

    public static final class MusicLib {
        public long id, created;
        public String name, cover;
    }

    public static final class Banner {
        public String redirectId, pic, title, redirectType;
    }

    public static final class Notice {
        public long id, toUid, fromUid, videoId, commentId, time;
        public String type, cont, reply;
        public boolean read;
    }

    /** A live room; its id is also the stream id. status: 1 live, 2 anchor away, 0 ended. */
    public static final class Room {
        public long id, anchorId, videoId, created, ended, giftCount, likeCount;
        public int status;
        public String filter = "None";
        public boolean beauty;
        /** users the anchor silenced (type 21): their comments are refused */
        public final Set<Long> silenced = new LinkedHashSet<>();
    }

    public static final class Withdrawal {
        public long id, uid, coupon, time;
        public double money, fee;
        public int status;
        public String account, name, result;
    }

    /** A payment order; the server never pays it: only {@link #markPaid} (a test) does. */
    public static final class Order {
        public String tradeNo, method;
        public long uid, reward, created;
        public double money;
        public boolean paid;
    }

    public static final class UploadTicket {
        public String kind, token, key, songId;
        public long uid, offset;
    }

    public static final class SnsLogin {
        public String sns, openid, accessToken;
    }

    public static final class FileData {
        public final byte[] bytes;
        public final String type;

        FileData(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    State(String base) {
        this.base = base;
        seed();
    }

    public synchronized long nextId() {
        return ++seq;
    }

    static String randomHex() {
        return String.format("%016x%016x", RANDOM.nextLong(), RANDOM.nextLong());
    }

    static String snsName(String s) {
        switch (s) {
            case "1": case "qq": return "qq";
            case "2": case "wb": return "wb";
            case "3": case "wx": return "wx";
            default: return null;
        }
    }

    static long expFor(int level) {
        return (level - 1) * 100L;
    }

    // ------------------------------------------------------------ queries

    public List<Video> publicVideos(Predicate<Video> p) {
        return new ArrayList<>(videos.values().stream().filter(v -> !v.deleted && !v.hidden && !v.live && p.test(v))
                .sorted(Comparator.comparingLong(v -> -v.id)).toList());
    }

    public List<Video> liveVideos() {
        return videos.values().stream().filter(v -> v.live && rooms.containsKey(v.roomId) && rooms.get(v.roomId).status != 0)
                .sorted(Comparator.comparingLong(v -> -v.id)).toList();
    }

    public Set<Long> following(long uid) {
        return followMap.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    public boolean follows(long a, long b) {
        return followMap.containsKey(a) && followMap.get(a).contains(b);
    }

    public long followerCount(long uid) {
        return followMap.values().stream().filter(s -> s.contains(uid)).count();
    }

    public Set<Long> votes(long videoId) {
        return voteMap.computeIfAbsent(videoId, k -> new LinkedHashSet<>());
    }

    public long commentCount(long videoId) {
        return comments.values().stream().filter(c -> c.picId == videoId && !c.deleted).count();
    }

    public long likeCount(long uid) {
        return videos.values().stream().filter(v -> v.authorId == uid && !v.deleted).mapToLong(v -> votes(v.id).size()).sum();
    }

    public int chatCount(long roomId) {
        return online.getOrDefault(roomId, 0);
    }

    Video video(long id) {
        Video v = videos.get(id);
        if (v == null || v.deleted) throw new ApiError(-303, "the video was deleted");
        return v;
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(-1, "no such user");
        return u;
    }

    /** A room by its id, or the newest room of the anchor with that user id (the pull side uses it). */
    Room findRoom(long id) {
        if (rooms.containsKey(id)) return rooms.get(id);
        return rooms.values().stream().filter(r -> r.anchorId == id).reduce((a, b) -> b)
                .orElseThrow(() -> new ApiError(-1, "no such live room"));
    }

    User byOrigin(long source, long id) {
        if (source != LocalServer.SOURCE) throw new ApiError(-1, "unknown user source " + source);
        return user(id);
    }

    public User byPhone(String phone) {
        return users.values().stream().filter(u -> phone.equals(u.phone)).findFirst().orElse(null);
    }

    public User bySns(String sns, String openid) {
        return users.values().stream().filter(u -> sns.equals(u.sns) && openid.equals(u.openid)).findFirst().orElse(null);
    }

    String checkName(String name, User self) {
        name = name == null ? "" : name.trim();
        if (name.isEmpty() || name.length() > 20) throw new ApiError(-5, "the nickname must have 1 to 20 characters");
        for (User u : users.values()) {
            if (u != self && name.equalsIgnoreCase(u.name)) throw new ApiError(-5, "the nickname is taken");
        }
        return name;
    }

    /** Media URL of a stored file, or null. */
    public String media(String key) {
        return key == null ? null : base + "/media/" + key;
    }

    /** An avatar as a (name, template key) pair: stored files use template "a", other URLs "u" ("$"). */
    String[] avatarRef(String url) {
        String prefix = base + "/media/";
        if (url == null) return new String[]{"", "u"};
        return url.startsWith(prefix) ? new String[]{url.substring(prefix.length()), "a"} : new String[]{url, "u"};
    }

    Map<String, Object> templates() {
        return LocalServer.map("a", base + "/media/$", "g", base + "/media/$", "u", "$");
    }

    /** The config the app stores whole: version, gift list, diamond packages, withdraw fees, templates. */
    Map<String, Object> config(long clientVersion) {
        return LocalServer.map("config_version", String.valueOf(configVersion), "gift_data", gifts, "diamond_data", diamonds,
                "fee_data", fees, "template", templates(), "sys_msg", sysMsg);
    }

    String pushUrl(Room room) {
        return "rtmp://127.0.0.1:1935/live/" + room.id;
    }

    // ------------------------------------------------------------ changes

    public User addUser(String name, String headurl) {
        User u = new User();
        u.id = nextId();
        u.name = name;
        u.headurl = headurl != null ? headurl : media("avatar/default.png");
        u.created = System.currentTimeMillis() / 1000;
        users.put(u.id, u);
        return u;
    }

    public Video addVideo(long authorId, String content, String videoKey, String songId, String pic) {
        Video v = new Video();
        v.id = nextId();
        v.authorId = authorId;
        v.content = content;
        v.videoKey = videoKey;
        v.songId = songId;
        v.pic = pic;
        v.created = System.currentTimeMillis() / 1000;
        v.score = v.id * 10;
        videos.put(v.id, v);
        return v;
    }

    public Music addMusic(String name, String author, MusicLib lib) {
        Music m = new Music();
        m.id = String.valueOf(nextId());
        m.name = name;
        m.author = author;
        m.album = lib != null ? lib.name : "";
        m.cover = lib != null ? lib.cover : seedCover;
        m.libId = lib != null ? lib.id : 0;
        m.fileKey = "music/seed.m4a";
        musics.put(m.id, m);
        return m;
    }

    /** Makes the video a live stream with a new room (status 1, live); the room id is the stream id. */
    public Room openRoom(Video v) {
        Room room = new Room();
        room.id = nextId();
        room.anchorId = v.authorId;
        room.videoId = v.id;
        room.status = 1;
        room.created = System.currentTimeMillis();
        v.live = true;
        v.roomId = room.id;
        rooms.put(room.id, room);
        return room;
    }

    String newSession(User u) {
        String token = randomHex();
        sessions.put(token, u.id);
        return token;
    }

    Notice notify(long to, long from, String type, String cont, long videoId, long commentId) {
        Notice n = new Notice();
        n.id = nextId();
        n.toUid = to;
        n.fromUid = from;
        n.type = type;
        n.cont = cont;
        n.videoId = videoId;
        n.commentId = commentId;
        n.time = System.currentTimeMillis() / 1000;
        notices.add(n);
        return n;
    }

    void record(LocalServer.Req r) {
        Map<String, String> rec = new LinkedHashMap<>();
        rec.put("path", r.path);
        if (r.user != null) rec.put("user_id", String.valueOf(r.user.id));
        r.all.forEach((k, v) -> {
            if (!k.equals("token")) rec.put(k, v.get(0));
        });
        records.add(rec);
    }

    /** Stores a file served at /media/KEY and returns its URL. */
    public String putFile(String key, byte[] bytes, String type) {
        files.put(key, new FileData(bytes, type));
        return media(key);
    }

    /** Marks an order paid and credits its diamonds (for tests: the server never does this itself). */
    public synchronized boolean markPaid(String tradeNo) {
        Order o = orders.get(tradeNo);
        if (o == null || o.paid) return false;
        o.paid = true;
        users.get(o.uid).coin += o.reward;
        return true;
    }

    /** Logs a user in as the app would after login and returns the token (for tests). */
    public synchronized String loginAs(long uid) {
        return newSession(user(uid));
    }

    // ------------------------------------------------------------ seed data

    private void seed() {
        byte[] png = Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
        seedCover = putFile("cover/seed.png", png, "image/png");
        putFile("music/seed.m4a", mp4(15000, 0, 0), "audio/mp4");
        putFile("avatar/default.png", png, "image/png");
        byte[] video = mp4(10000, 360, 640);
        String[][] people = {{"Alice", "Dancing every day"}, {"Bob", "Music lover"}, {"Carol", "Editor"}};
        List<User> us = new ArrayList<>();
        for (int i = 0; i < people.length; i++) {
            User u = addUser(people[i][0], putFile("avatar/seed_" + (i + 1) + ".png", png, "image/png"));
            u.intro = people[i][1];
            u.phone = "1380000000" + (i + 1);
            u.password = SEED_PASSWORD_MD5;
            u.coin = 1000;
            u.money = 500;
            u.exp = 150L * i;
            us.add(u);
        }
        us.get(2).admin = true;
        following(us.get(1).id).add(us.get(0).id);
        following(us.get(2).id).add(us.get(0).id);
        following(us.get(0).id).add(us.get(1).id);

        String[] libNames = {"Pop", "Dance"};
        List<Music> songs = new ArrayList<>();
        for (int i = 0; i < libNames.length; i++) {
            MusicLib lib = new MusicLib();
            lib.id = nextId();
            lib.name = libNames[i];
            lib.cover = seedCover;
            lib.created = System.currentTimeMillis() / 1000;
            libs.put(lib.id, lib);
            for (int j = 1; j <= 2; j++) {
                Music m = addMusic(libNames[i] + " song " + j, "Band " + (char) ('A' + i), lib);
                m.lyrics = "[00:00.00]" + m.name;
                m.fileKey = "music/" + m.id + ".mp3";
                putFile(m.fileKey, mp3(15000, m.lyrics), "audio/mpeg");
                m.beats = new int[]{500, 1000, 1500, 2000, 2500, 3000};
                songs.add(m);
            }
        }
        Banner b = new Banner();
        b.redirectId = String.valueOf(libs.keySet().iterator().next());
        b.pic = seedCover;
        b.title = "Pop hits";
        b.redirectType = "music_list";
        banners.add(b);

        String[] captions = {"First dance", "Sunset", "My cat", "Street music", "Rainy day", "Weekend"};
        for (int i = 0; i < captions.length; i++) {
            String key = "video/seed_" + (i + 1) + ".mp4";
            putFile(key, video, "video/mp4");
            Video v = addVideo(us.get(i % 3).id, captions[i], key, songs.get(i % songs.size()).id, seedCover);
            votes(v.id).add(us.get((i + 1) % 3).id);
        }
        Comment c = new Comment();
        c.id = nextId();
        c.picId = videos.keySet().iterator().next();
        c.authorId = us.get(1).id;
        c.content = "Nice moves!";
        c.created = System.currentTimeMillis() / 1000;
        comments.put(c.id, c);

        openRoom(addVideo(us.get(1).id, "Playing guitar live", null, "", seedCover));

        String[] giftNames = {"Rose", "Kiss", "Clap", "Cake", "Star", "Crown", "Car", "Ship"};
        long[] giftIds = {1, 2, 3, 4, 5, 6, 7, 8};
        long[] prices = {1, 2, 5, 10, 20, 50, 100, 200};
        for (int i = 0; i < giftNames.length; i++) {
            String ig = "gift/" + giftIds[i] + ".png";
            putFile(ig, png, "image/png");
            gifts.add(LocalServer.map("gd", giftIds[i], "gn", giftNames[i], "pr", prices[i], "ig", ig, "t", "g", "cb", false));
        }
        // diamond packages as PayActivity reads them: pd diamonds, pr price (yuan), mv price text, cd note
        diamonds.add(LocalServer.map("pd", 60L, "pr", 6.0, "mv", "6", "cd", ""));
        diamonds.add(LocalServer.map("pd", 300L, "pr", 30.0, "mv", "30", "cd", ""));
        diamonds.add(LocalServer.map("pd", 1000L, "pr", 98.0, "mv", "98", "cd", "20 extra"));
        fees.add(LocalServer.map("fd", 1L, "fc", 0.05));
    }

    /** A minimal MP4 (ftyp + moov with mvhd and, for video, one track header) of the given length. */
    static byte[] mp4(int durationMs, int width, int height) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        java.io.DataOutputStream d = new java.io.DataOutputStream(out);
        try {
            d.writeInt(24);
            d.write("ftypisom".getBytes(StandardCharsets.US_ASCII));
            d.writeInt(0x200);
            d.write("isommp41".getBytes(StandardCharsets.US_ASCII));
            boolean track = width > 0;
            d.writeInt(8 + 108 + (track ? 100 : 0));
            d.write("moov".getBytes(StandardCharsets.US_ASCII));
            d.writeInt(108);
            d.write("mvhd".getBytes(StandardCharsets.US_ASCII));
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(0);
            d.writeInt(1000);
            d.writeInt(durationMs);
            d.writeInt(0x00010000);
            d.writeShort(0x0100);
            d.write(new byte[10]);
            matrix(d);
            d.write(new byte[24]);
            d.writeInt(2);
            if (track) {
                d.writeInt(100);
                d.write("trak".getBytes(StandardCharsets.US_ASCII));
                d.writeInt(92);
                d.write("tkhd".getBytes(StandardCharsets.US_ASCII));
                d.writeInt(3);
                d.writeInt(0);
                d.writeInt(0);
                d.writeInt(1);
                d.writeInt(0);
                d.writeInt(durationMs);
                d.write(new byte[8]);
                d.writeShort(0);
                d.writeShort(0);
                d.writeShort(0);
                d.writeShort(0);
                matrix(d);
                d.writeInt(width << 16);
                d.writeInt(height << 16);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A song as a tiny MP3: an ID3v2.3 tag with its length (TLEN, ms) and lyrics (USLT), then one silent frame. */
    static byte[] mp3(int durationMs, String lyrics) {
        java.io.ByteArrayOutputStream tag = new java.io.ByteArrayOutputStream();
        id3Frame(tag, "TLEN", ("\0" + durationMs).getBytes(StandardCharsets.ISO_8859_1));
        id3Frame(tag, "USLT", ("\3eng\0" + lyrics).getBytes(StandardCharsets.UTF_8));
        int n = tag.size();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(new byte[]{'I', 'D', '3', 3, 0, 0, (byte) (n >> 21 & 0x7f), (byte) (n >> 14 & 0x7f), (byte) (n >> 7 & 0x7f), (byte) (n & 0x7f)}, 0, 10);
        out.write(tag.toByteArray(), 0, n);
        byte[] frame = new byte[417]; // MPEG-1 layer III, 128 kbit/s, 44.1 kHz, stereo
        frame[0] = (byte) 0xff;
        frame[1] = (byte) 0xfb;
        frame[2] = (byte) 0x90;
        out.write(frame, 0, frame.length);
        return out.toByteArray();
    }

    private static void id3Frame(java.io.ByteArrayOutputStream out, String id, byte[] body) {
        out.write(id.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length, 0, 0}, 0, 6);
        out.write(body, 0, body.length);
    }

    private static void matrix(java.io.DataOutputStream d) throws java.io.IOException {
        int[] m = {0x00010000, 0, 0, 0, 0x00010000, 0, 0, 0, 0x40000000};
        for (int x : m) d.writeInt(x);
    }
}
