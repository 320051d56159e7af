// Part of the local replacement of the app's servers (stubs/server): the live chat websocket.
package qsbk.server;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import qsbk.server.State.Room;
import qsbk.server.State.User;

/**
 * The live chat socket: ws://127.0.0.1:PORT/access?room_id=ID&encoding=text (ID: a room id or its anchor's
 * user id). Binary MessagePack frames
 * (keys p type, d message id, i sender id, o source, m body) are relayed to every client of the same
 * room, the sender included (the app matches its own messages by the echoed id), with the room's
 * onlineUserCount and giftCount set. Gifts (p 6) are paid from the sender's diamonds (type 9 error to
 * the sender when short, type 14 new balance after); the anchor's close (12), away (17) and back (18)
 * change the room's status, and a close is followed by the room's figures (type 19).
 */
final class LiveChatServer extends WebSocketServer {
    private final State state;
    private final Map<Long, List<WebSocket>> rooms = new HashMap<>();
    private final CountDownLatch started = new CountDownLatch(1);

    /** Per connection: its room and the logged-in user (from a token param), if any. */
    private static final class Peer {
        long room;
        User user;
    }

    LiveChatServer(State state) {
        super(new InetSocketAddress("127.0.0.1", 0));
        this.state = state;
        setDaemon(true);
        setReuseAddr(true);
        // no ping timer: under Robolectric the library's clock is the simulated one, which jumps
        setConnectionLostTimeout(0);
    }

    void startAndWait() throws InterruptedException {
        start();
        if (!started.await(10, TimeUnit.SECONDS)) throw new IllegalStateException("chat socket did not start");
    }

    @Override
    public void onStart() {
        started.countDown();
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
        Map<String, List<String>> q = new LinkedHashMap<>();
        LocalServer.parseForm(URI.create(handshake.getResourceDescriptor()).getRawQuery(), q);
        Peer peer = new Peer();
        synchronized (state) {
            try {
                peer.room = state.findRoom(Long.parseLong(q.getOrDefault("room_id", List.of("0")).get(0))).id;
            } catch (RuntimeException e) {
                peer.room = 0;
            }
            if (peer.room == 0 || !handshake.getResourceDescriptor().startsWith("/access")) {
                conn.close(1008, "no such live room");
                return;
            }
            for (String t : q.getOrDefault("token", List.of())) {
                Long uid = state.sessions.get(t);
                if (uid != null) peer.user = state.users.get(uid);
            }
            conn.setAttachment(peer);
            rooms.computeIfAbsent(peer.room, k -> new ArrayList<>()).add(conn);
            state.online.put(peer.room, rooms.get(peer.room).size());
            if (peer.user != null) {
                Map<String, Object> enter = message(4, peer.user.id, "entered the room");
                String[] av = state.avatarRef(peer.user.headurl);
                body(enter).put("u", LocalServer.map("av", av[0], "t", av[1], "n", peer.user.name, "level", peer.user.level()));
                relay(peer.room, enter);
            }
        }
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        Peer peer = conn.getAttachment();
        if (peer == null) return;
        synchronized (state) {
            List<WebSocket> list = rooms.get(peer.room);
            if (list != null) {
                list.remove(conn);
                state.online.put(peer.room, list.size());
            }
        }
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        // text frames carry no chat
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMessage(WebSocket conn, ByteBuffer bytes) {
        Peer peer = conn.getAttachment();
        if (peer == null) return;
        Map<String, Object> msg;
        try {
            msg = (Map<String, Object>) read(bytes);
        } catch (RuntimeException e) {
            return;
        }
        synchronized (state) {
            Room room = state.rooms.get(peer.room);
            state.chatLog.add(LocalServer.map("room", peer.room, "msg", msg));
            int type = num(msg.get("p")).intValue();
            long sender = num(msg.get("i")).longValue();
            User user = peer.user != null ? peer.user : state.users.get(sender);
            if (type == 6) {
                Object g = body(msg).get("g");
                long gd = g instanceof Map ? num(((Map<String, Object>) g).get("gd")).longValue() : 0;
                long count = Math.max(1, num(body(msg).get("count")).longValue());
                Map<String, Object> gift = state.gifts.stream().filter(x -> num(x.get("gd")).longValue() == gd)
                        .findFirst().orElse(null);
                long price = gift == null ? 0 : num(gift.get("pr")).longValue() * count;
                if (gift == null || user == null || user.coin < price) {
                    Map<String, Object> err = message(9, 0, gift == null ? "no such gift" : user == null
                            ? "please log in" : "not enough diamonds");
                    err.put("d", msg.get("d"));
                    send(conn, err);
                    return;
                }
                user.coin -= price;
                user.exp += price;
                user.couponSent += price;
                User anchor = state.users.get(room.anchorId);
                anchor.couponReceived += price;
                anchor.money += price;
                state.couponsFrom.computeIfAbsent(anchor.id, k -> new HashMap<>()).merge(user.id, price, Long::sum);
                room.giftCount += count;
                Map<String, Object> balance = message(14, user.id, null);
                body(balance).put("balance", user.coin);
                send(conn, balance);
                // the room's rich list (type 22): the anchor's senders by diamonds, highest first
                Map<String, Object> rich = message(22, anchor.id, null);
                body(rich).put("rankList", state.couponsFrom.get(anchor.id).entrySet().stream()
                        .sorted((x, y) -> Long.compare(y.getValue(), x.getValue())).limit(10)
                        .map(e -> LocalServer.map("id", e.getKey(), "source", LocalServer.SOURCE, "cp", e.getValue())).toList());
                relay(peer.room, rich);
            } else if ((type == 1 || type == 24) && user != null && room.silenced.contains(user.id)) {
                Map<String, Object> err = message(9, 0, "you have been silenced");
                err.put("d", msg.get("d"));
                send(conn, err);
                return;
            } else if (type == 21 && user != null && user.id == room.anchorId) {
                User target = state.users.get(num(body(msg).get("targetOriginId")).longValue());
                if (target != null) {
                    room.silenced.add(target.id);
                    body(msg).put("message", target.name + " has been silenced");
                }
            } else if (type == 3) {
                room.likeCount += Math.max(1, num(body(msg).get("l")).longValue());
            } else if (user != null && user.id == room.anchorId && (type == 12 || type == 17 || type == 18)) {
                room.status = type == 12 ? 0 : type == 17 ? 2 : 1;
                if (type == 12) room.ended = System.currentTimeMillis();
            } else if (type == 16 && user != null && user.id == room.anchorId) {
                if (body(msg).get("filter") != null) room.filter = String.valueOf(body(msg).get("filter"));
                if (body(msg).get("beauty") instanceof Boolean) room.beauty = (Boolean) body(msg).get("beauty");
            }
            // follow and share notices carry no text from the app: the server words them, as it does the enter notice
            if ((type == 2 || type == 5) && body(msg).get("message") == null) {
                body(msg).put("message", type == 2 ? "followed the host" : "shared the live");
            }
            relay(peer.room, msg);
            if (type == 12 && room.status == 0) {
                Map<String, Object> data = message(19, room.anchorId, null);
                body(data).putAll(LocalServer.map("onlineUserCount", state.chatCount(room.id), "giftCount", room.giftCount,
                        "duration", (room.ended - room.created) / 1000, "likeCount", room.likeCount));
                relay(peer.room, data);
            }
        }
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        if (conn == null) started.countDown();
    }

    private Map<String, Object> message(int type, long uid, String text) {
        Map<String, Object> m = LocalServer.map("p", type, "d", System.currentTimeMillis(), "i", uid, "o", LocalServer.SOURCE);
        m.put("m", text == null ? new LinkedHashMap<>() : LocalServer.map("message", text));
        return m;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(Map<String, Object> msg) {
        Object b = msg.get("m");
        if (!(b instanceof Map)) {
            b = new LinkedHashMap<String, Object>();
            msg.put("m", b);
        }
        return (Map<String, Object>) b;
    }

    private static Number num(Object o) {
        return o instanceof Number ? (Number) o : 0;
    }

    @SuppressWarnings("unchecked")
    private void relay(long roomId, Map<String, Object> msg) {
        Room room = state.rooms.get(roomId);
        Object u = body(msg).get("u");
        if (u instanceof Map && ((Map<String, Object>) u).get("t") == null) ((Map<String, Object>) u).put("t", "u");
        msg.put("onlineUserCount", state.chatCount(roomId));
        msg.put("giftCount", room == null ? 0 : room.giftCount);
        for (WebSocket c : new ArrayList<>(rooms.getOrDefault(roomId, List.of()))) send(c, msg);
    }

    private void send(WebSocket c, Map<String, Object> msg) {
        try {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            write(new DataOutputStream(b), msg);
            if (c.isOpen()) c.send(b.toByteArray());
        } catch (Exception ignored) {
            // a closing client misses the frame
        }
    }

    // A small MessagePack codec (nil, booleans, integers, floats, strings, binary, arrays, maps), so
    // the socket does not depend on msgpack-core, whose packer probes android.os.Build when loaded.

    static Object read(ByteBuffer b) {
        // Only part of MessagePack is read. The ext family (fixext and ext 8, 16 and 32) falls to
        // the default branch and throws, although the format defines it, so onMessage drops any
        // frame that holds an ext value. 0xc1, which the format never uses, also throws.
        int t = b.get() & 0xff;
        if (t <= 0x7f || t >= 0xe0) return (long) (byte) t;
        if (t >= 0x80 && t <= 0x8f) return readMap(b, t & 0x0f);
        if (t >= 0x90 && t <= 0x9f) return readList(b, t & 0x0f);
        if (t >= 0xa0 && t <= 0xbf) return readStr(b, t & 0x1f);
        switch (t) {
            case 0xc0: return null;
            case 0xc2: return false;
            case 0xc3: return true;
            case 0xc4: case 0xd9: return t == 0xc4 ? readBin(b, b.get() & 0xff) : readStr(b, b.get() & 0xff);
            case 0xc5: case 0xda: return t == 0xc5 ? readBin(b, b.getShort() & 0xffff) : readStr(b, b.getShort() & 0xffff);
            case 0xc6: case 0xdb: return t == 0xc6 ? readBin(b, b.getInt()) : readStr(b, b.getInt());
            case 0xca: return (double) b.getFloat();
            case 0xcb: return b.getDouble();
            case 0xcc: return (long) (b.get() & 0xff);
            case 0xcd: return (long) (b.getShort() & 0xffff);
            case 0xce: return b.getInt() & 0xffffffffL;
            case 0xcf: case 0xd3: return b.getLong();
            case 0xd0: return (long) b.get();
            case 0xd1: return (long) b.getShort();
            case 0xd2: return (long) b.getInt();
            case 0xdc: return readList(b, b.getShort() & 0xffff);
            case 0xdd: return readList(b, b.getInt());
            case 0xde: return readMap(b, b.getShort() & 0xffff);
            case 0xdf: return readMap(b, b.getInt());
            default: throw new IllegalArgumentException("unsupported MessagePack type " + t);
        }
    }

    private static Map<String, Object> readMap(ByteBuffer b, int n) {
        Map<String, Object> m = new LinkedHashMap<>();
        // Every key becomes a string through String.valueOf, so an integer key 1 reads as "1" and
        // a nil key as "null". MessagePack itself, and msgpack-core's unpacker, keep keys of any
        // type.
        for (int i = 0; i < n; i++) m.put(String.valueOf(read(b)), read(b));
        return m;
    }

    private static List<Object> readList(ByteBuffer b, int n) {
        List<Object> l = new ArrayList<>();
        for (int i = 0; i < n; i++) l.add(read(b));
        return l;
    }

    private static String readStr(ByteBuffer b, int n) {
        return new String(readBin(b, n), StandardCharsets.UTF_8);
    }

    private static byte[] readBin(ByteBuffer b, int n) {
        byte[] d = new byte[n];
        b.get(d);
        return d;
    }

    static void write(DataOutputStream o, Object v) throws IOException {
        if (v == null) {
            o.write(0xc0);
        } else if (v instanceof Boolean) {
            o.write((Boolean) v ? 0xc3 : 0xc2);
        } else if (v instanceof Float || v instanceof Double) {
            // A Float is widened and written as float64 (0xcb), where msgpack-core's packFloat
            // writes float32 (0xca).
            o.write(0xcb);
            o.writeDouble(((Number) v).doubleValue());
        } else if (v instanceof Number) {
            long n = ((Number) v).longValue();
            // msgpack-core's packLong picks the smallest form, but only three forms are used here:
            // a fixint for -32..127, int32 for the rest of the int range and int64 beyond it. So
            // 200 goes out as 0xd2 00 00 00 c8 rather than 0xcc c8.
            if (n >= -32 && n < 128) {
                o.write((int) n);
            } else if (n == (int) n) {
                o.write(0xd2);
                o.writeInt((int) n);
            } else {
                o.write(0xd3);
                o.writeLong(n);
            }
        } else if (v instanceof byte[]) {
            // Binary here, and maps, arrays and strings below, always carry 32-bit length headers
            // (bin 32, map 32, array 32, str 32). msgpack-core would use a fix, 8-bit or 16-bit
            // header for small sizes. The output is still valid MessagePack.
            o.write(0xc6);
            o.writeInt(((byte[]) v).length);
            o.write((byte[]) v);
        } else if (v instanceof Map) {
            o.write(0xdf);
            o.writeInt(((Map<?, ?>) v).size());
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                write(o, String.valueOf(e.getKey()));
                write(o, e.getValue());
            }
        } else if (v instanceof Collection) {
            o.write(0xdd);
            o.writeInt(((Collection<?>) v).size());
            for (Object x : (Collection<?>) v) write(o, x);
        } else {
            byte[] s = String.valueOf(v).getBytes(StandardCharsets.UTF_8);
            o.write(0xdb);
            o.writeInt(s.length);
            o.write(s);
        }
    }
}
