/*
 * Opens Carol's live room as Alice, then has Bob and Alice each send one gift frame from their own
 * chat socket. It waits until both sockets have received a type-14 frame bearing their sender id
 * and the room's gift count reads 2. It then taps the count and builds the rank activity from the
 * recorded intent. Finally it checks the list text against the coupon totals kept in the server
 * state.
 */
package qsbk.app.live.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.login;
import static qsbk.app.live.LiveJobs.seed;
import static qsbk.app.live.LiveJobs.text;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.live.LiveJobs.Member;
import qsbk.app.live.R;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** The gift rank of a live room's anchor, opened from the room's gift count. */
@RunWith(RobolectricTestRunner.class)
public class GiftRankJobTest {

    @Test
    public void giftCountOpensTheAnchorsRankOfSenders() throws Exception {
        State st = LocalServer.state();
        State.User alice = seed(0), bob = seed(1), carol = seed(2);
        // The app's token is reused for Alice's own socket below, so her gift comes from the same
        // user the app is logged in as.
        String token = login(alice);
        LivePullActivity room = LivePullJobTest.openLiveRoom(carol, token);
        // Bob sends a Car (100, a large gift), Alice a Rose (1), each from their own chat socket
        Member bobWs = new Member(room.mLiveChatRoomId, st.loginAs(bob.id));
        Member aliceWs = new Member(room.mLiveChatRoomId, token);
        bobWs.say(Map.of("p", 6, "d", 1L, "i", bob.id, "o", 2, "m", Map.of("g", Map.of("gd", 7, "gn", "Car"), "count", 1,
                "u", Map.of("n", "Bob", "av", "avatar/seed_2.png"))));
        aliceWs.say(Map.of("p", 6, "d", 2L, "i", alice.id, "o", 2, "m", Map.of("g", Map.of("gd", 1, "gn", "Rose"), "count", 1,
                "u", Map.of("n", "Alice", "av", "avatar/seed_1.png"))));
        // A prefix check is enough because text() appends " | " after every text view, so the
        // count view's text is followed by a separator.
        await(() -> bobWs.got(14, bob.id) && aliceWs.got(14, alice.id) && text(room.findViewById(R.id.tv_gift_card_count)).startsWith("礼物 2"));

        assertTrue(((ViewGroup) room.findViewById(R.id.fl_large_gift_anim)).getChildCount() > 0); // the car drives in
        room.findViewById(R.id.tv_gift_card_count).performClick();
        // The click only records the intent in Robolectric; the rank activity has to be built from
        // it by hand.
        Intent open = shadowOf(room).getNextStartedActivity();
        GiftRankActivity a = Robolectric.buildActivity(GiftRankActivity.class, open).setup().get();
        View list = a.findViewById(R.id.recyclerview);
        await(() -> !a.mItems.isEmpty());
        // the total Carol received, then her senders by diamonds: Bob above Alice
        String rank = text(list);
        assertTrue(rank, rank.startsWith(carol.couponReceived + " 礼券 | Carol | Bob | " + st.couponsFrom.get(carol.id).get(bob.id) + " | Alice | "
                + st.couponsFrom.get(carol.id).get(alice.id) + " | "));
        bobWs.closeBlocking();
        aliceWs.closeBlocking();
    }
}
