package qsbk.app.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.msgpack.jackson.dataformat.MessagePackFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import app.remix.util.AccountManager;
import qsbk.app.core.model.User;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Test support for the live and pay jobs: login, wait, screen text, a second chat room member. */
public final class LiveJobs {
    /**
     * One mapper serves every chat socket; it encodes and decodes MessagePack frames.
     */
    public static final ObjectMapper MSGPACK = new ObjectMapper(new MessagePackFactory());

    /** Idles the main looper until done (answers come from worker threads), at most ~20 s, else fails. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 400 × 50 ms, about 20 s. Idling runs what worker threads posted to the main
        // looper.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A last idle picks up anything posted after the final check.
        shadowOf(Looper.getMainLooper()).idle();
        if (!done.getAsBoolean()) throw new AssertionError("waited in vain");
    }

    public static JsonObject get(String path) throws Exception {
        // HttpURLConnection.getInputStream throws for error statuses, so a failed request fails
        // the caller.
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.start() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /**
     * Forgets the app's last navigation tap (AppHelper's double-tap guard keeps it in a static
     * field, which outlives a test while the simulated clock starts over in the next one).
     */
    public static void newTap() throws Exception {
        qsbk.app.remix.TestAppController.newTap();
    }

    /** The seeded users in order: Alice, Bob (live in his room), Carol. */
    public static State.User seed(int i) {
        // Relies on the server keeping users in seeding order; an index past the end throws from
        // get().
        return LocalServer.state().users.values().stream().skip(i).findFirst().get();
    }

    /** Logs the app in as that server user, as a login answer would; returns the token. */
    public static String login(State.User u) throws Exception {
        // The token comes from the server itself, and the user is its own JSON, so the app holds
        // what a real login would give.
        String token = LocalServer.state().loginAs(u.id);
        AccountManager.getInstance().setUser(new Gson().fromJson(get("/v1/user/" + u.id).get("user"), User.class));
        AccountManager.getInstance().setToken(token);
        return token;
    }

    /** Every visible text under the view, joined by " | ". */
    public static String text(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view drops its whole subtree.
        if (v.getVisibility() != View.VISIBLE) return;
        // Every text, including the last, is followed by " | ", so callers can match a prefix that
        // ends on a separator.
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(" | ");
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    /** Another member of a live room on the chat socket: sends maps as MessagePack, keeps what it receives. */
    public static final class Member extends WebSocketClient {
        /**
         * onMessage runs on the socket's own thread while the test thread reads this list.
         */
        public final List<Map<String, Object>> received = new CopyOnWriteArrayList<>();

        public Member(long roomId, String token) throws Exception {
            super(URI.create("ws://" + LocalServer.state().chatAddress + "/access?room_id=" + roomId + "&token=" + token));
            // 0 turns off the library's lost-connection ping check, so a quiet test socket is not
            // closed.
            setConnectionLostTimeout(0);
            // connectBlocking returns false when the socket cannot be opened.
            if (!connectBlocking()) throw new IllegalStateException("chat socket refused");
        }

        public void say(Map<String, Object> message) throws Exception {
            send(MSGPACK.writeValueAsBytes(message));
        }

        public boolean got(int type, long sender) {
            // Casts to Number because MessagePack may decode small values as Integer and large
            // ones as Long. A message without "p" or "i" throws here.
            return received.stream().anyMatch(m -> ((Number) m.get("p")).intValue() == type
                    && ((Number) m.get("i")).longValue() == sender);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onMessage(ByteBuffer bytes) {
            try {
                byte[] b = new byte[bytes.remaining()];
                bytes.get(b);
                received.add(MSGPACK.readValue(b, Map.class));
            } catch (Exception e) {
                // A frame that cannot be decoded fails on the socket thread.
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void onOpen(ServerHandshake h) {
        }

        @Override
        public void onMessage(String s) {
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
        }

        @Override
        public void onError(Exception e) {
        }
    }
}
