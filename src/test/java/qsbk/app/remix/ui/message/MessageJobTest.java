/*
 * Checks the message tab against the local server. It covers listing notices, clearing the unread
 * badge, following a fan back, opening the video or the user from a row, paging in more notices,
 * and a logged-out user seeing only the empty view. data seeds two users and a video under the
 * server lock, makes the fan follow and comment through JobData.post, and logs in as the owner.
 * Each test then opens MainActivity and finds the fragment by its "message" tag.
 */
package qsbk.app.remix.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.util.Preferences;
import qsbk.app.remix.JobData;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.feed.FeedActivity;
import qsbk.app.remix.ui.user.UserPageActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class MessageJobTest {
    /**
     * The local server's state is shared by all tests. The ids of the seeded users and video are
     * kept in fields for the assertions.
     */
    State st = LocalServer.state();
    long me, fan, videoId;

    void data(int comments) throws Exception {
        synchronized (st) {
            me = st.addUser("Mia", null).id;
            fan = st.addUser("Finn", null).id;
            videoId = st.addVideo(me, "Mine", "video/seed_1.mp4", "", st.seedCover).id;
        }
        // Requests are sent as the fan: one follow of me, then one comment per count, so data(n)
        // yields n comment notices plus one follow notice.
        JobData.post("/user/follow", fan, "f_source", "2", "f_uid", String.valueOf(me));
        for (int i = 0; i < comments; i++) {
            JobData.post("/v1/pic/" + videoId + "/comment/add", fan, "content", "Great clip " + i);
        }
        JobData.login(me);
    }

    /**
     * The array lets the caller get the built activity back as well as the fragment.
     */
    MessageFragment openTab(MainActivity[] main) {
        main[0] = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", "message")).setup().get();
        return (MessageFragment) main[0].getSupportFragmentManager().findFragmentByTag("message");
    }

    /**
     * getChildAt counts only rows that are laid out, so this reaches only rows on screen.
     */
    static View row(MessageFragment f, int i) {
        return ((RecyclerView) f.getView().findViewById(R.id.list)).getChildAt(i);
    }

    /** The message tab shows the server's notices, clears the badge, follows back, opens the video and the user. */
    @Test
    public void messagesShowClearTheBadgeFollowBackAndOpen() throws Exception {
        data(1);
        // The badge is expected to show this saved unread count.
        Preferences.instance().putInt("message_unread", 2);
        MainActivity[] main = {Robolectric.buildActivity(MainActivity.class).setup().get()};
        TextView badge = main[0].findViewById(R.id.tv_message_unread);
        assertEquals("2", badge.getText().toString());
        main[0].findViewById(R.id.tab_message).performClick();
        JobData.settle();
        MessageFragment f = (MessageFragment) main[0].getSupportFragmentManager().findFragmentByTag("message");
        // One comment and one follow make two notices, and the comment, posted later, comes first.
        JobData.await(() -> f.mItems.size() == 2);
        assertEquals(View.GONE, badge.getVisibility());
        assertTrue(f.mItems.get(0).isCommentType() && f.mItems.get(1).isFollowType());
        assertEquals("Finn", ((TextView) row(f, 1).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Great clip 0", ((TextView) row(f, 0).findViewById(R.id.tv_msg_type)).getText().toString());

        // Following back from the follow row is polled on the server until me follows fan; then
        // the row must show its followed label.
        row(f, 1).findViewById(R.id.iv_follow).performClick();
        JobData.await(() -> st.follows(me, fan));
        assertTrue(st.follows(me, fan));
        assertEquals(View.VISIBLE, row(f, 1).findViewById(R.id.tv_followed).getVisibility());

        // A comment notice opens FeedActivity with the video passed as "article".
        row(f, 0).performClick();
        Intent feed = shadowOf(main[0]).getNextStartedActivity();
        assertEquals(FeedActivity.class.getName(), feed.getComponent().getClassName());
        assertEquals(videoId, ((Video) feed.getSerializableExtra("article")).id);
        Thread.sleep(600); // AppHelper ignores a second click within 500 ms
        row(f, 1).performClick();
        assertEquals(UserPageActivity.class.getName(), shadowOf(main[0]).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void moreNoticesLoadAsTheListEnds() throws Exception {
        // 21 comments plus the follow make 22 notices. The first page holds 20, and scrolling to
        // index 19 loads the last 2.
        data(21);
        MessageFragment f = openTab(new MainActivity[1]);
        JobData.await(() -> f.mItems.size() == 20);
        ((RecyclerView) f.getView().findViewById(R.id.list)).scrollToPosition(19);
        JobData.await(() -> f.mItems.size() == 22);
        assertEquals(22, f.mItems.size());
        assertEquals(View.GONE, f.mEmpty.getVisibility());
    }

    @Test
    public void withoutLoginTheTabAsksToLogInAndLoadsNothing() throws Exception {
        data(0);
        // data logs in, so the account is cleared afterwards to open the tab logged out.
        app.remix.util.AccountManager.getInstance().clearAccount();
        MessageFragment f = openTab(new MainActivity[1]);
        JobData.settle();
        assertEquals(0, f.mItems.size());
        assertEquals(View.VISIBLE, f.mEmpty.getVisibility());
        // Logged out, the refresh layout is hidden and only the empty view shows.
        assertEquals(View.GONE, f.mSwipeRefreshLayout.getVisibility());
    }
}
