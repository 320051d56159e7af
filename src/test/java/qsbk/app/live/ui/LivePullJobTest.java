package qsbk.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.login;
import static qsbk.app.live.LiveJobs.newTap;
import static qsbk.app.live.LiveJobs.seed;
import static qsbk.app.live.LiveJobs.text;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.remix.util.AppHelper;
import qsbk.app.live.LiveJobs;
import qsbk.app.live.LiveJobs.Member;
import qsbk.app.live.R;
import qsbk.app.live.ui.share.LiveShareManager;
import qsbk.app.live.widget.GiftGridView;
import qsbk.app.remix.model.Video;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Watching Bob's live room from the live list, with Carol as a second member on the chat socket. */
@RunWith(RobolectricTestRunner.class)
public class LivePullJobTest {

    /** Makes the user live in a new room and opens it as the live list does; returns the activity once its chat socket is in. */
    static LivePullActivity openLiveRoom(State.User anchor, String token) throws Exception {
        // Rooms are opened under the state's lock, as every write to the state in these jobs is.
        State st = LocalServer.state();
        long videoId;
        synchronized (st) {
            videoId = st.openRoom(st.addVideo(anchor.id, anchor.name + " live", null, "", st.seedCover)).videoId;
        }
        Video live = null;
        // The Video comes from the live list the app itself reads, so the room opens with the data
        // a list tap passes. live stays null if the new room is not listed.
        for (JsonElement e : LiveJobs.get("/v1/live/stream/list?token=" + token).getAsJsonArray("feeds")) {
            Video v = new Gson().fromJson(e, Video.class);
            if (v.id == videoId) live = v;
        }
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        newTap();
        AppHelper.toLivePullActivity(list, live, 1009);
        Intent open = shadowOf(list).getNextStartedActivity();
        LivePullActivity a = Robolectric.buildActivity(LivePullActivity.class, open).setup().get();
        // The room counts as open only when the server has exactly one member in it: this
        // activity's chat socket.
        await(() -> st.online.getOrDefault(a.mLiveChatRoomId, 0) == 1);
        return a;
    }

    /**
     * Clicks the first direct child row whose text contains text. Fails with the whole list's text
     * when no row matches.
     */
    static void clickRow(View list, String text) {
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            if (text(g.getChildAt(i)).contains(text)) {
                g.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text + " in " + text(list));
    }

    @Test
    public void watchALiveRoomWithASecondMember() throws Exception {
        State st = LocalServer.state();
        State.User alice = seed(0), bob = seed(1), carol = seed(2);
        LivePullActivity a = openLiveRoom(carol, login(alice));
        // Balances and counters are read first, so the checks below are about changes and not
        // seeded values.
        long room = a.mLiveChatRoomId, coins = alice.coin, reports = bob.reports;
        View chat = a.findViewById(R.id.recyclerview);
        // text() joins view texts with " | ", so "Carol | " becomes "Carol" here.
        assertEquals("Carol", text(a.findViewById(R.id.tv_name)).replace(" | ", ""));

        // Bob comes in and says hello: Alice sees both lines; from his line, his card: report
        Member bobWs = new Member(room, st.loginAs(bob.id));
        // Bob's socket is a second room member. His line reaches the app only through the server.
        bobWs.say(Map.of("p", 1, "d", 1L, "i", bob.id, "o", 2,
                "m", Map.of("message", "hello from Bob", "u", Map.of("n", "Bob", "av", "avatar/seed_2.png"))));
        await(() -> text(chat).contains("hello from Bob"));
        assertTrue(text(chat).contains("Bob  entered the room"));
        clickRow(chat, "hello from Bob");
        Dialog card = ShadowDialog.getLatestDialog();
        await(() -> text(card.getWindow().getDecorView()).contains("Music lover"));
        card.findViewById(R.id.iv_report).performClick();
        // The report shows nothing on the card. The server's count rising by exactly one is the
        // proof.
        await(() -> bob.reports == reports + 1);
        card.dismiss();

        // the anchor's card from the header: follow; the room hears it
        a.findViewById(R.id.ll_live_user_info).performClick();
        Dialog anchorCard = ShadowDialog.getLatestDialog();
        await(() -> text(anchorCard.getWindow().getDecorView()).contains("Editor"));
        anchorCard.findViewById(R.id.ll_follow).performClick();
        // Both halves are checked: the follow stored on the server and its notice reaching the
        // other member.
        await(() -> st.followMap.get(alice.id).contains(carol.id) && bobWs.got(2, alice.id));
        anchorCard.dismiss();

        // Alice comments, sends a heart (a tap), shares: Bob gets each, the share notice shows
        a.findViewById(R.id.btn_comment).performClick();
        ((EditText) a.findViewById(R.id.et_comment)).setText("hi Bob");
        a.findViewById(R.id.btn_send).performClick();
        View touch = a.findViewById(R.id.touch_view);
        for (int i = 0; i < 2; i++) { // the first tap closes the comment box, the second is a heart
            // A down at 0 ms and an up at 50 ms at the same point make one short tap.
            touch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
            touch.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 10, 10, 0));
        }
        // Runs main-looper tasks that the taps posted with a delay of up to 300 ms, before the
        // share is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The share is reported as done directly, since no sharing app runs here.
        LiveShareManager.getInstance().notifyShareSuccess();
        await(() -> bobWs.got(1, alice.id) && bobWs.got(3, alice.id) && bobWs.got(5, alice.id));
        await(() -> text(chat).contains("Alice  shared the live"));

        // a Rose (1 diamond) from the gift panel: balance down by 1 on the server and on screen, Alice on the rich list
        a.findViewById(R.id.btn_gift).performClick();
        // Lets the gift panel lay out its pages before a cell is picked.
        shadowOf(Looper.getMainLooper()).idle();
        GiftGridView grid = ((ViewGroup) a.findViewById(R.id.live_gift_viewpager)).getChildAt(0).findViewById(R.id.live_grid);
        grid.getChildAt(0).performClick();
        a.findViewById(R.id.btn_send_gift).performClick();
        // The rich list is refilled after the gift. A null avatar means the entry is not complete
        // yet.
        await(() -> bobWs.got(6, alice.id) && a.mRichData.size() > 0 && a.mRichData.get(0).avatar != null);
        assertEquals(coins - 1, alice.coin);
        assertEquals("余额：" + (coins - 1), text(a.findViewById(R.id.tv_balance)).replace(" | ", ""));
        assertTrue(text(chat).contains("Alice  Rose"));
        // Her rich-list figure must equal what the server credited Carol from her.
        assertTrue(a.mRichData.stream().anyMatch(r -> r.id == alice.id && r.cp == st.couponsFrom.get(carol.id).get(alice.id)));

        // Carol ends her live: the end screen, and the live list is told the room is over
        Member carolWs = new Member(room, st.loginAs(carol.id));
        // The end comes from the anchor's own socket, so the viewer learns of it only through the
        // room.
        carolWs.say(Map.of("p", 12, "d", 2L, "i", carol.id, "o", 2));
        await(() -> st.rooms.get(room).status == 0 && !a.mLiving); // the app has heard the end (its socket)
        // Six seconds of looper time let the delayed tasks behind the end screen run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(text(a.findViewById(R.id.ll_live_end)).contains("直播已结束"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The list is given back status 0, the same value the server's ended room holds.
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("liveStatus", -1));
        // Closing the sockets drops them from the server's counts before the next test.
        carolWs.closeBlocking();
        bobWs.closeBlocking();
    }

    @Test
    public void aLinkOpensTheAnchorsRoomByIdOrTheEndScreen() throws Exception {
        State st = LocalServer.state();
        State.User alice = seed(0), carol = seed(2);
        login(alice);
        long room;
        synchronized (st) {
            room = st.openRoom(st.addVideo(carol.id, "Carol live", null, "", st.seedCover)).id;
        }
        // as links and pushes open it: the anchor's user id only
        LivePullActivity a = Robolectric.buildActivity(LivePullActivity.class, new Intent()
                .putExtra("liveUserId", String.valueOf(carol.id))).setup().get();
        await(() -> st.online.getOrDefault(room, 0) == 1);
        // The room id comes from the server's answer for that user, not from the intent.
        assertEquals(room, a.mLiveChatRoomId);
        // Alice is not live: the end screen
        LivePullActivity none = Robolectric.buildActivity(LivePullActivity.class, new Intent()
                .putExtra("liveUserId", String.valueOf(alice.id))).setup().get();
        // The lookup does not answer at once. The end screen shows only after it answers with no
        // live room.
        await(() -> none.findViewById(R.id.ll_live_end).getVisibility() == View.VISIBLE);
        assertEquals(null, none.mLive);
    }
}
