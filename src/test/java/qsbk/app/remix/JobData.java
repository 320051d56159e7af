package qsbk.app.remix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import app.remix.util.AccountManager;
import qsbk.app.core.model.User;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.FeedActivity;
import qsbk.server.LocalServer;

/** Test data for the job tests: the app's models as the local server sends them, a login, a wait. */
public final class JobData {

    /** Idles the main looper until done (HTTP answers arrive from a worker thread), at most ~20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The loop runs at most 400 times with 50 ms sleeps, so about 20 s. The condition is
        // checked before each sleep, so a condition that is already true costs no wait. Running
        // out of time fails nothing here, so the caller has to assert afterwards.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle runs whatever the last answer posted after the condition turned true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets pending answers arrive (about half a second). */
    public static void settle() throws InterruptedException {
        // There is no condition here: 10 turns of 50 ms, about half a second in all.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** GET of a server path (as a second client, not through the app), top-level JSON. */
    public static JsonObject get(String path) throws Exception {
        // The path is appended to the base address returned by LocalServer.start().
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.start() + path).openConnection();
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** POST of a server path as another user (form params k, v, ...), top-level JSON. */
    public static JsonObject post(String path, long asUser, String... kv) throws Exception {
        // The token that loginAs(asUser) returns goes first, so the server handles the request as
        // that user and not as the app's account.
        StringBuilder form = new StringBuilder("token=" + LocalServer.state().loginAs(asUser));
        // kv is taken as key, value pairs and must have an even length, because an odd one fails
        // at kv[i + 1]. Only the values are URL-encoded, not the keys.
        for (int i = 0; i < kv.length; i += 2) {
            form.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(LocalServer.start() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The body is written before getInputStream() sends the request and reads the answer.
        c.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    public static Video video(long id) throws Exception {
        return new Gson().fromJson(get("/v1/pic/" + id).get("feed"), Video.class);
    }

    public static User user(long id) throws Exception {
        return new Gson().fromJson(get("/v1/user/" + id).get("user"), User.class);
    }

    /** Picks the item (index, -1 none) of the latest CustomDialog and clicks its positive or negative button. */
    public static void clickDialog(int button, int item) {
        shadowOf(Looper.getMainLooper()).idle();
        Dialog d = ShadowDialog.getLatestDialog();
        // Item views carry the id index + 1, so item 0 is view id 1.
        if (item >= 0) d.findViewById(item + 1).performClick();
        // Any value other than BUTTON_POSITIVE clicks the negative button.
        d.findViewById(button == DialogInterface.BUTTON_POSITIVE ? R.id.positive : R.id.negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a video's page as a link or a message would, and waits until the server's answer shows. */
    public static FeedActivity openFeed(long videoId) throws Exception {
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class,
                new Intent().putExtra("article", Video.newInstance(videoId))).setup().get();
        // The title stays empty until the server's answer has filled the page.
        await(() -> ((TextView) feed.findViewById(R.id.tv_title)).getText().length() > 0);
        return feed;
    }

    /** Taps a view of the activity (past the app's double-tap guard) and returns the screen it starts. */
    public static Intent tap(Activity a, int id) throws InterruptedException {
        // 600 ms of wall clock pass before the click, because the double-tap guard measures real
        // time, not looper time.
        Thread.sleep(600);
        a.findViewById(id).performClick();
        // 200 ms of looper time let the click's posted work run, including starting the next
        // screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return shadowOf(a).getNextStartedActivity();
    }

    /** Logs the app in as that server user, as a login answer would. */
    public static void login(long uid) throws Exception {
        // The app gets the token the server issued for uid, so its later requests count as that
        // user.
        String token = LocalServer.state().loginAs(uid);
        AccountManager.getInstance().setUser(user(uid));
        AccountManager.getInstance().setToken(token);
    }
}
