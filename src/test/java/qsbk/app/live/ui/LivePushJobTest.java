/*
 * Walks one broadcast end to end, starting with a logged-out launch of the launcher entry labelled
 * live. That launch goes through LoginActivity and MobileLoginActivity, and each result is handed
 * back with receiveResult until the entry finishes and starts LivePushActivity. After the surface
 * callback, the test waits for a room with one online member and checks its status and filter on
 * the server. Carol then comments over a chat socket, is silenced from her card and has her next
 * comment refused. Closing with confirmation ends the room, and the end screen must show the
 * figures.
 */
package qsbk.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.newTap;
import static qsbk.app.live.LiveJobs.seed;
import static qsbk.app.live.LiveJobs.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.widget.EditText;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import app.core.util.Preferences;
import app.remix.util.AccountManager;
import qsbk.app.remix.ui.login.LoginActivity;
import qsbk.app.remix.ui.login.MobileLoginActivity;
import qsbk.app.live.LiveJobs.Member;
import qsbk.app.live.R;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Alice, logged out, opens the launcher's live entry, logs in and broadcasts; Carol is in her room on the chat socket. */
@RunWith(RobolectricTestRunner.class)
public class LivePushJobTest {

    @Test
    public void broadcastChatSilenceAndClose() throws Exception {
        State st = LocalServer.state();
        State.User alice = seed(0), carol = seed(2);
        // Clears any earlier login so the entry takes the logged-out path checked below.
        AccountManager.getInstance().clearAccount();
        Preferences.instance().putBoolean("show_live_info", true);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Registers camera 0 as front-facing so the camera shadow has a front camera to report.
        ShadowCamera.addCameraInfo(0, front);
        // the launcher's second entry, labelled live, asks a logged-out user to log in first
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Finds the launcher activity whose label equals the live tab string; get() fails the test
        // if none matches.
        ActivityInfo live = app.getPackageManager().queryIntentActivities(launcher, 0).stream()
                .filter(r -> app.getString(R.string.tab_union_feed_live).contentEquals(r.loadLabel(app.getPackageManager())))
                .findFirst().get().activityInfo;
        // Every navigation passes the app's double-tap guard, so it is reset before this launch
        // and again before the entry receives its result.
        newTap();
        Activity entry = Robolectric.buildActivity(Class.forName(live.name).asSubclass(Activity.class),
                launcher.setClassName(live.packageName, live.name)).setup().get();
        IntentForResult toLogin = shadowOf(entry).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin.intent).setup().get();
        login.findViewById(R.id.login_phone).performClick();
        IntentForResult toPhone = shadowOf(login).getNextStartedActivityForResult();
        MobileLoginActivity phone = Robolectric.buildActivity(MobileLoginActivity.class, toPhone.intent).setup().get();
        ((EditText) phone.findViewById(R.id.et_phone)).setText(alice.phone);
        ((EditText) phone.findViewById(R.id.et_pwd)).setText("123456");
        phone.findViewById(R.id.btn_login).performClick();
        await(() -> phone.isFinishing() && AccountManager.getInstance().isLogin());
        // Robolectric does not carry results between separately built activities, so the phone
        // screen's result code and intent are passed to login here, and login's are passed to the
        // entry further down.
        shadowOf(login).receiveResult(toPhone.intent, shadowOf(phone).getResultCode(), shadowOf(phone).getResultIntent());
        assertTrue(login.isFinishing());
        newTap();
        shadowOf(entry).receiveResult(toLogin.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
        assertTrue(entry.isFinishing());
        Intent open = shadowOf(entry).getNextStartedActivity();
        assertEquals(LivePushActivity.class.getName(), open.getComponent().getClassName());
        LivePushActivity a = Robolectric.buildActivity(LivePushActivity.class, open).setup().get();
        ((TextureView) a.findViewById(R.id.textureview)).getSurfaceTextureListener()
                .onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // Waits for a room id and for the server to count exactly one member online in that room.
        await(() -> a.mLiveChatRoomId > 0 && st.online.getOrDefault(a.mLiveChatRoomId, 0) == 1);
        long room = a.mLiveChatRoomId;
        // the room is created with the beauty filter, the camera is published, the stats line runs
        assertEquals(1, st.rooms.get(room).status);
        assertEquals("Nature", st.rooms.get(room).filter);
        assertNotNull(a.mPublisher);
        assertTrue(text(a.findViewById(R.id.tv_stat)).startsWith("视频码率"));

        // Carol comes in and comments; Alice silences her from her card; Carol's next comment is refused
        View chat = a.findViewById(R.id.recyclerview);
        Member carolWs = new Member(room, st.loginAs(carol.id));
        carolWs.say(Map.of("p", 1, "d", 1L, "i", carol.id, "o", 2,
                "m", Map.of("message", "hi Alice", "u", Map.of("n", "Carol", "av", "avatar/seed_3.png"))));
        await(() -> text(chat).contains("Carol  entered the room") && text(chat).contains("hi Alice"));
        // clickRow clicks the first chat row whose text contains the comment, which opens Carol's
        // card.
        LivePullJobTest.clickRow(chat, "hi Alice");
        Dialog card = ShadowDialog.getLatestDialog();
        card.findViewById(R.id.tv_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The report button's confirm dialog shows only after the looper idles; its positive
        // button is what leads to the type-21 frame from Alice awaited next.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        await(() -> carolWs.got(21, alice.id) && text(chat).contains("Carol has been silenced"));
        carolWs.say(Map.of("p", 1, "d", 3L, "i", carol.id, "o", 2, "m", Map.of("message", "still here")));
        // The refusal arrives as a type-9 frame whose sender id is 0.
        await(() -> carolWs.got(9, 0));

        // after a second on air, close, confirmed: the room ends, everyone gets the figures, the anchor sees them
        Thread.sleep(1100);
        a.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Carol must get both a type-12 and a type-19 frame from Alice before the end screen is
        // checked.
        await(() -> carolWs.got(12, alice.id) && carolWs.got(19, alice.id));
        // Advances the simulated clock six seconds so delayed main-thread work on the end screen
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The pipes are escaped so they match text()'s separators literally; the time field
        // accepts 00 : 00 through 00 : 09, followed by the numbers 2, 0 and 0.
        String figures = "直播已结束 \\| 00 : 0\\d \\| 2 \\| 0 \\| 0 \\| .*";
        await(() -> text(a.findViewById(R.id.ll_live_end)).matches(figures)); // the anchor's socket hears them too
        assertEquals(0, st.rooms.get(room).status);
        assertEquals(null, a.mPublisher);
        // Reads the end text once more so that a failed match prints it as the assertion message.
        String end = text(a.findViewById(R.id.ll_live_end));
        assertTrue(end, end.matches(figures));
        carolWs.closeBlocking();
    }
}
