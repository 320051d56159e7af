/*
 * Exercises the push receiver and PushHelper against the local server. push packs an unread count,
 * a message, a type and an extra JSON string into one JSON extra and broadcasts it under the given
 * action. background fakes a cached process so the app counts as not in front. The tests cover
 * token binding, first without a user and then for a logged-in one, and the unread badge in the
 * foreground. They also cover background notifications whose content intents open a video, a live
 * room or a tab, click actions that start screens at once, a popup offering a video, and a forced
 * logout.
 */
package qsbk.app.remix.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import app.core.util.Preferences;
import app.remix.util.AccountManager;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.remix.JobData;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.DialogToFeedActivity;
import qsbk.app.remix.ui.DialogToLoginActivity;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.feed.FeedActivity;
import qsbk.app.remix.ui.login.LoginActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    /**
     * The local server's state, shared with the server threads; writes to it are made under its
     * lock.
     */
    State st = LocalServer.state();
    Application app = RuntimeEnvironment.getApplication();
    /**
     * The id of the user that login creates, used to check that the binding moves to that user.
     */
    long me;

    /**
     * Creates a fresh server user and then logs the app in as that user; me is set inside the lock
     * before JobData.login reads it.
     */
    void login() throws Exception {
        synchronized (st) {
            me = st.addUser("Pia", null).id;
        }
        JobData.login(me);
    }

    /** A push as the push service broadcasts it to PushReceiver. */
    void push(String action, String type, int unread, String message, String extra) throws Exception {
        // The extra is a JSON string nested inside the JSON message. The tests pass either an
        // empty string or an object with redirect fields.
        JSONObject m = new JSONObject().put("unread_count", unread).put("message", message).put("type", type)
                .put("extra", extra);
        // The whole message travels as one string extra under the push service's message key.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra("com.ixintui.MESSAGE", m.toString()));
        JobData.settle();
    }

    /**
     * Makes the app look backgrounded by reporting its only process as IMPORTANCE_CACHED.
     */
    void background() {
        ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), 1, new String[]{app.getPackageName()});
        p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));
    }

    /**
     * Pops the next started activity, so each call sees the next intent in order.
     */
    Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Returns the intent saved in the PendingIntent of the notification posted under the given id.
     * If there is no such notification, n is null and the call throws.
     */
    Intent notificationIntent(int id) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(id);
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /** The push token is bound with the server (then to the user), a message updates the unread badge. */
    @Test
    public void theTokenIsBoundAndAPushUpdatesTheBadge() throws Exception {
        // Starts logged out so the first binding is made without a user.
        AccountManager.getInstance().clearAccount();
        // A register result carrying the token tok-1 as its addition, the way the push service
        // reports a registration.
        app.sendBroadcast(new Intent("com.ixintui.action.RESULT").setPackage(app.getPackageName())
                .putExtra("com.ixintui.COMMAND", "register").putExtra("com.ixintui.ADDITION", "tok-1"));
        // Binding runs asynchronously and ends by storing the token under pushBind, so the test
        // waits for that.
        JobData.await(() -> "tok-1".equals(Preferences.instance().getString("pushBind", "")));
        // Bindings are keyed by service name, a colon and the token; a value of 0 means no user is
        // bound yet.
        assertEquals(Long.valueOf(0), st.pushBindings.get("ixintui:tok-1"));
        login();
        // After login the binding is repeated for the user, and success stores the token under
        // pushUserBind.
        PushHelper.toBindPush(true);
        JobData.await(() -> "tok-1".equals(Preferences.instance().getString("pushUserBind", "")));
        assertEquals(Long.valueOf(me), st.pushBindings.get("ixintui:tok-1"));

        // Opening the main screen puts the app in front, so the next push must not become a
        // notification.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", "hot")).setup().get();
        // An unread count of 3 must show as the badge text "3".
        push("com.ixintui.action.MESSAGE", "article_reply", 3, "", "");
        TextView badge = main.findViewById(R.id.tv_message_unread);
        assertEquals("3", badge.getText().toString());
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().isEmpty());
    }

    @Test
    public void aTokenBoundBeforeCountsAsBound() throws Exception {
        // The server already holds this token, bound to no user.
        synchronized (st) {
            st.pushBindings.put("ixintui:tok-2", 0L);
        }
        Preferences.instance().putString("pushName", "ixintui");
        // With pushName set, binding a token the server already knows must still complete and
        // store it under pushBind.
        PushHelper.toBindPush("tok-2");
        JobData.await(() -> "tok-2".equals(Preferences.instance().getString("pushBind", "")));
        assertEquals("tok-2", Preferences.instance().getString("pushBind", ""));
    }

    @Test
    public void inTheBackgroundPushesBecomeNotificationsOpeningTheirScreen() throws Exception {
        login();
        background();
        // In the background, a video redirect becomes notification 1, whose intent opens the feed
        // on video 77.
        push("com.ixintui.action.MESSAGE", "article_vote", 1, "Someone liked it", "{\"redirect_type\":\"video\",\"redirect_id\":\"77\"}");
        Intent open = notificationIntent(1);
        assertEquals(FeedActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(77, ((Video) open.getSerializableExtra("article")).id);
        push("com.ixintui.action.MESSAGE", "follow_live", 0, "Bob is live", "{\"redirect_type\":\"live\",\"redirect_id\":\"5\"}");
        // The live push is looked up under notification 5, and its intent carries the room's user
        // id as a string.
        open = notificationIntent(5);
        assertEquals(LivePullActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("5", open.getStringExtra("liveUserId"));

        // The CLICK action starts a screen at once instead of posting a notification; a msgcenter
        // redirect opens the main screen on the message tab.
        push("com.ixintui.action.notification.CLICK", "system_notice", 2, "", "{\"redirect_type\":\"msgcenter\"}");
        open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("message", open.getStringExtra("tab"));
    }

    @Test
    public void aVideoPushWithoutANumericIdFallsBackToTheHotTab() throws Exception {
        login();
        background();
        // An empty redirect id is not a number, so the notification falls back to the main
        // screen's hot tab; a click with the id "x" falls back the same way.
        push("com.ixintui.action.MESSAGE", "article_vote", 1, "Someone liked it", "{\"redirect_type\":\"video\",\"redirect_id\":\"\"}");
        Intent open = notificationIntent(1);
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("hot", open.getStringExtra("tab"));
        push("com.ixintui.action.notification.CLICK", "article_vote", 0, "", "{\"redirect_type\":\"video\",\"redirect_id\":\"x\"}");
        open = nextStarted();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("hot", open.getStringExtra("tab"));
    }

    @Test
    public void aPopupPushInTheForegroundOffersTheVideo() throws Exception {
        login();
        // With popup true in the foreground, a dialog screen is started instead of a notification.
        push("com.ixintui.action.MESSAGE", "daily_recommend", 0, "Today's pick",
                "{\"redirect_id\":\"88\",\"popup\":true,\"title\":\"Daily\"}");
        Intent dialog = nextStarted();
        assertEquals(DialogToFeedActivity.class.getName(), dialog.getComponent().getClassName());
        DialogToFeedActivity a = Robolectric.buildActivity(DialogToFeedActivity.class, dialog).setup().get();
        // The positive button opens the feed on video 88 and finishes the dialog screen.
        JobData.clickDialog(DialogInterface.BUTTON_POSITIVE, -1);
        Intent feed = shadowOf(a).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(88, ((Video) feed.getSerializableExtra("article")).id);
        assertTrue(a.isFinishing());
    }

    @Test
    public void aForcedLogoutClearsTheAccountAndAsksToLogIn() throws Exception {
        login();
        // The logout push clears the account before the login prompt is shown.
        push("com.ixintui.action.MESSAGE", "system_logout", 0, "You were logged out", "");
        assertFalse(AccountManager.getInstance().isLogin());
        Intent dialog = nextStarted();
        assertEquals(DialogToLoginActivity.class.getName(), dialog.getComponent().getClassName());
        DialogToLoginActivity a = Robolectric.buildActivity(DialogToLoginActivity.class, dialog).setup().get();
        // Confirming the prompt leads to the login screen.
        JobData.clickDialog(DialogInterface.BUTTON_POSITIVE, -1);
        assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertNotNull(a);
    }
}
