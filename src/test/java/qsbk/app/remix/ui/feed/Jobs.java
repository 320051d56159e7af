package qsbk.app.remix.ui.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.remix.util.AccountManager;
import org.robolectric.shadows.ShadowToast;

import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import qsbk.app.remix.R;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** What the feed job tests share: waiting on the main looper, server data, a logged-in account. */
final class Jobs {
    private Jobs() {
    }

    /** Runs the main looper (its clock too) until the condition holds or about 20 s have passed. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Each pass moves the looper clock 25 ms so delayed posts fire, and sleeps 25 ms of wall
        // time so network threads can progress.
        for (int i = 0; i < 400 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        // A last idle runs callbacks posted after the final check, so the assertion sees their
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** Waits (at most about 20 s) until the app's HttpClient has every request sent so far answered, and runs the answers. */
    static void awaitAnswers() throws Exception {
        // Reads the private field "mExecutor" by name; renaming it in HttpClient breaks every test
        // that awaits answers.
        java.lang.reflect.Field f = HttpClient.class.getDeclaredField("mExecutor");
        f.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) f.get(HttpClient.getInstance());
        // Snapshot taken before waiting: only requests already queued are awaited, not ones their
        // answers send.
        long sent = requests.getTaskCount();
        waitFor(() -> requests.getCompletedTaskCount() >= sent);
    }

    /** The text of the last toast (the app's toasts carry their own layout). */
    static String lastToast() {
        // Null when no toast has been shown yet.
        if (ShadowToast.getLatestToast() == null) return null;
        String text = ShadowToast.getTextOfLatestToast();
        // A toast with a custom view has no text in the shadow, so it is read from
        // R.id.toast_text.
        return text != null ? text : ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    static State server() {
        return LocalServer.state();
    }

    static State.User addUser(String name) {
        // The server thread uses the same State, so every access holds its lock.
        synchronized (server()) {
            return server().addUser(name, null);
        }
    }

    /** A new public video of the author with the seeded clip and the first song. */
    static State.Video addVideo(State.User author, String content) {
        State s = server();
        synchronized (s) {
            // Takes whichever song the musics map yields first and throws if the server has none.
            return s.addVideo(author.id, content, "video/seed_1.mp4", s.musics.keySet().iterator().next(), s.seedCover);
        }
    }

    /** Logs the user in on the server and in the app, as the login screens leave it. */
    static void login(State.User u) {
        String token;
        synchronized (server()) {
            token = server().loginAs(u.id);
        }
        User me = new User();
        me.id = u.id;
        me.origin = 2;
        me.origin_id = u.id;
        me.name = u.name;
        AccountManager.getInstance().setUser(me);
        AccountManager.getInstance().setToken(token);
    }

    static void logout() {
        AccountManager.getInstance().clearAccount();
    }
}
