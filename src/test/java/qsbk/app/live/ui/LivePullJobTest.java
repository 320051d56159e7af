package qsbk.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.login;
import static qsbk.app.live.LiveJobs.seed;
import static qsbk.app.live.LiveJobs.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remix.util.AppHelper;
import qsbk.app.live.LiveJobs;
import qsbk.app.live.LiveJobs.Member;
import qsbk.app.live.R;
import qsbk.app.live.widget.GiftGridView;
import qsbk.app.remix.model.Video;
import qsbk.server.LocalServer;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class LivePullJobTest {

    private static void click(View list, String text) {
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (text(g.getChildAt(i)).contains(text)) {
                g.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void watchALiveRoomWithASecondMember() throws Exception {
        State st = LocalServer.state();
        State.User alice = seed(0), bob = seed(1), carol = seed(2);
        String token = login(alice);
        // the live list's item, opened as the list does
        Video live = new Gson().fromJson(LiveJobs.get("/v1/live/stream/list?token=" + token)
                .getAsJsonArray("feeds").get(0), Video.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        AppHelper.toLivePullActivity(list, live, 1009);
        Intent open = shadowOf(list).getNextStartedActivity();
        LivePullActivity a = Robolectric.buildActivity(LivePullActivity.class, open).setup().get();
        long room = Long.parseLong(live.stream_id);
        await(() -> st.online.getOrDefault(room, 0) == 1);
        View chat = a.findViewById(R.id.recyclerview);

        Member carolWs = new Member(room, st.loginAs(carol.id));
        carolWs.say(Map.of("p", 1, "d", 1L, "i", carol.id, "o", 2,
                "m", Map.of("message", "hello from Carol", "u", Map.of("n", "Carol", "av", "avatar/seed_3.png"))));
        await(() -> text(chat).contains("hello from Carol"));
        System.out.println("CHAT " + text(chat));
        // Carol's card from her chat line: follow, report
        click(chat, "hello from Carol");
        android.app.Dialog card = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        await(() -> text(card.getWindow().getDecorView()).contains("Editor"));
        System.out.println("CARD " + text(card.getWindow().getDecorView()));
        card.findViewById(R.id.ll_follow).performClick();
        card.findViewById(R.id.iv_report).performClick();
        await(() -> st.followMap.get(alice.id).contains(carol.id) && carol.reports == 1);
        System.out.println("CARD2 " + text(card.getWindow().getDecorView()) + " follows " + st.followMap.get(alice.id) + " reports " + carol.reports);
        card.dismiss();

        a.findViewById(R.id.btn_comment).performClick();
        ((android.widget.EditText) a.findViewById(R.id.et_comment)).setText("hi Carol");
        a.findViewById(R.id.btn_send).performClick();
        await(() -> carolWs.got(1, alice.id));
        System.out.println("CAROL GOT " + carolWs.received);

        a.findViewById(R.id.touch_view).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 10, 10, 0));
        a.findViewById(R.id.touch_view).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 50, 1, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        await(() -> carolWs.got(3, alice.id));
        qsbk.app.live.ui.share.LiveShareManager.getInstance().notifyShareSuccess();
        await(() -> carolWs.got(5, alice.id));
        System.out.println("HEART+SHARE ok");

        a.findViewById(R.id.btn_gift).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        GiftGridView grid = (GiftGridView) ((ViewGroup) a.findViewById(R.id.live_gift_viewpager)).getChildAt(0).findViewById(R.id.live_grid);
        System.out.println("GRID children " + grid.getChildCount());
        grid.getChildAt(0).performClick();
        a.findViewById(R.id.btn_send_gift).performClick();
        await(() -> carolWs.got(6, alice.id));
        await(() -> ((ViewGroup) a.findViewById(R.id.live_giftrank_rich)).getChildCount() > 0);
        System.out.println("RICH " + ((ViewGroup) a.findViewById(R.id.live_giftrank_rich)).getChildCount() + " " + text(a.findViewById(R.id.live_giftrank_rich)) + " " + a.mRichData.get(0).avatar);
        System.out.println("BALANCE " + text(a.findViewById(R.id.tv_balance)) + " server " + alice.coin);

        Member bobWs = new Member(room, st.loginAs(bob.id));
        bobWs.say(Map.of("p", 12, "d", 2L, "i", bob.id, "o", 2));
        await(() -> st.rooms.get(room).status == 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        System.out.println("END " + text(a.findViewById(R.id.ll_live_end)));
        System.out.println("SCREEN " + text(a.getWindow().getDecorView()));
        carolWs.closeBlocking();
        bobWs.closeBlocking();
    }
}
