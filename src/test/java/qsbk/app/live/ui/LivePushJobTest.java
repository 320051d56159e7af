package qsbk.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.login;
import static qsbk.app.live.LiveJobs.seed;
import static qsbk.app.live.LiveJobs.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.core.util.Preferences;
import app.remix.util.AppHelper;
import qsbk.app.live.LiveJobs.Member;
import qsbk.app.live.R;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Job 25: Alice broadcasts; Carol is in her room on the chat socket. */
@RunWith(RobolectricTestRunner.class)
public class LivePushJobTest {

    @Test
    public void broadcastChatSilenceAndClose() throws Exception {
        State st = LocalServer.state();
        State.User alice = seed(0), carol = seed(2);
        login(alice);
        Preferences.instance().putBoolean("show_live_info", true);
        Activity entry = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.toStartLive(entry);
        Intent open = shadowOf(entry).getNextStartedActivity();
        LivePushActivity a = Robolectric.buildActivity(LivePushActivity.class, open).setup().get();
        await(() -> a.mLiveChatRoomId > 0 && st.online.getOrDefault(a.mLiveChatRoomId, 0) == 1);
        long room = a.mLiveChatRoomId;
        System.out.println("ROOM " + room + " status " + st.rooms.get(room).status + " filter " + st.rooms.get(room).filter + " beauty " + st.rooms.get(room).beauty + " publisher " + a.mPublisher);
        System.out.println("STAT " + text(a.findViewById(R.id.tv_stat)));
        View chat = a.findViewById(R.id.recyclerview);

        Member carolWs = new Member(room, st.loginAs(carol.id));
        carolWs.say(Map.of("p", 1, "d", 1L, "i", carol.id, "o", 2,
                "m", Map.of("message", "hi Alice", "u", Map.of("n", "Carol", "av", "avatar/seed_3.png"))));
        await(() -> text(chat).contains("hi Alice"));
        System.out.println("CHAT " + text(chat));
        LivePullJobTest.clickRow(chat, "hi Alice");
        Dialog card = ShadowDialog.getLatestDialog();
        await(() -> text(card.getWindow().getDecorView()).contains("Editor"));
        System.out.println("CARD " + text(card.getWindow().getDecorView()));
        card.findViewById(R.id.tv_report).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog silent = ShadowDialog.getLatestDialog();
        System.out.println("SILENT " + text(silent.getWindow().getDecorView()));
        silent.findViewById(R.id.positive).performClick();
        await(() -> carolWs.got(21, alice.id));
        System.out.println("CAROL " + carolWs.received);
        System.out.println("CHAT2 " + text(chat));

        a.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog close = ShadowDialog.getLatestDialog();
        System.out.println("CLOSE " + text(close.getWindow().getDecorView()));
        close.findViewById(R.id.positive).performClick();
        await(() -> carolWs.got(19, alice.id));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("END " + text(a.findViewById(R.id.ll_live_end)) + " room " + st.rooms.get(room).status);
        carolWs.closeBlocking();
    }
}
