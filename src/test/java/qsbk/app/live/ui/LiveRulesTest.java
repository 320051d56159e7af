/*
 * Runs two checks built on a watched room. In the first, Bob's socket sends a fixed run of frame
 * types, and the chat items from Bob and Carol must come out in one exact order. In the second, a
 * gift costing more than the balance is stopped either by the app before any frame is sent, or by
 * the server. Alice's diamond count is set directly on the shared server state under its lock and
 * restored at the end.
 */
package qsbk.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.login;
import static qsbk.app.live.LiveJobs.newTap;
import static qsbk.app.live.LiveJobs.seed;
import static qsbk.app.live.LiveJobs.text;

import android.view.ViewGroup;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import qsbk.app.live.LiveJobs.Member;
import qsbk.app.live.R;
import qsbk.app.pay.ui.PayActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** The rules the live jobs rest on: which message types the chat list shows, and gifts beyond the balance. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

    /**
     * d is set to the type as well, so the two type-5 frames below carry the same d.
     */
    private static Map<String, Object> frame(int type, long sender, String text) {
        return Map.of("p", type, "d", (long) type, "i", sender, "o", 2,
                "m", Map.of("message", text, "u", Map.of("n", "Bob", "av", "avatar/seed_2.png")));
    }

    @Test
    public void messageTypeTable() throws Exception {
        State st = LocalServer.state();
        State.User alice = seed(0), bob = seed(1), carol = seed(2);
        LivePullActivity a = LivePullJobTest.openLiveRoom(carol, login(alice));
        Member bobWs = new Member(a.mLiveChatRoomId, st.loginAs(bob.id));
        // comment, barrage, system, exit, create, heartbeat, an unknown low type, a display-only high type,
        // a second enter and two shares (each once per user), the anchor's enter (hidden)
        int[] types = {1, 24, 13, 7, 8, 10, 30, 60, 4, 5, 5};
        for (int t : types) bobWs.say(frame(t, bob.id, "t" + t));
        // Carol joins before "last" is sent, so waiting for "last" also covers her enter, which
        // the expected list leaves out.
        Member carolWs = new Member(a.mLiveChatRoomId, st.loginAs(carol.id));
        bobWs.say(frame(1, bob.id, "last"));
        await(() -> a.mItems.stream().anyMatch(m -> "last".equals(m.getContent())));
        // Only Bob's and Carol's items are kept, so Alice's own items and items with other user
        // ids do not affect the list.
        List<String> shown = a.mItems.stream().filter(m -> m.getUserId() == bob.id || m.getUserId() == carol.id)
                .map(m -> m.type + ":" + m.getContent()).collect(Collectors.toList());
        assertEquals(List.of("4:entered the room", "1:t1", "24:t24", "13:t13", "60:t60", "5:t5", "1:last"), shown);
        bobWs.closeBlocking();
        carolWs.closeBlocking();
    }

    @Test
    public void giftBeyondTheBalance() throws Exception {
        State st = LocalServer.state();
        State.User alice = seed(0), carol = seed(2);
        long coins = alice.coin;
        synchronized (st) {
            alice.coin = 3;
        }
        LivePullActivity a = LivePullJobTest.openLiveRoom(carol, login(alice));
        a.findViewById(R.id.btn_gift).performClick();
        // The trailing space in the prefix comes from text()'s " | " separator, so a balance of 30
        // or 300 would not match.
        await(() -> text(a.findViewById(R.id.tv_balance)).startsWith("余额：3 "));
        ViewGroup grid = ((ViewGroup) a.findViewById(R.id.live_gift_viewpager)).getChildAt(0).findViewById(R.id.live_grid);
        grid.getChildAt(3).performClick(); // Cake, 10 diamonds

        // the app's balance (3) is short: the recharge prompt, nothing sent; its button opens the recharge page
        int frames = st.chatLog.size();
        a.findViewById(R.id.btn_send_gift).performClick();
        shadowOf(a.getMainLooper()).idle();
        assertEquals("余额不足 | 余额不足，充值后才能送礼物 | 取消 | 去充值 | ",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
        assertEquals(frames, st.chatLog.size());
        // Resets the double-tap guard so the pay page launch from the prompt's button is not
        // dropped.
        newTap();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // the app thinks it has enough but the server does not: the server refuses (type 9), its text is shown
        synchronized (st) {
            alice.coin = 1000;
        }
        a.requestBalance();
        await(() -> text(a.findViewById(R.id.tv_balance)).startsWith("余额：1000 "));
        // Only the server's count drops back to 3; the app still shows 1000 and so sends the gift.
        synchronized (st) {
            alice.coin = 3;
        }
        ShadowToast.reset();
        a.findViewById(R.id.btn_send_gift).performClick();
        await(() -> "not enough diamonds".equals(ShadowToast.getTextOfLatestToast()));
        // The refused gift leaves the server balance at 3, the send queue empty and no type-6 item
        // from Alice in the chat.
        assertEquals(3, alice.coin);
        assertTrue(a.mSendedQueue.isEmpty());
        assertFalse(a.mItems.stream().anyMatch(m -> m.type == 6 && m.getUserId() == alice.id));
        synchronized (st) {
            alice.coin = coins;
        }
    }
}
