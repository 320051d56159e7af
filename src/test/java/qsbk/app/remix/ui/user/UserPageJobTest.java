/*
 * Covers a user's page, the follow and fan lists, the large avatar, and paging of a user's video
 * grid, against the local server. The static helpers make uniquely named users, log them in on the
 * app side, convert server users to the app's User, and find seeded users. PersonalPageJobTest
 * uses these helpers too. Server state is read and changed only under its lock, including inside
 * the polled conditions.
 */
package qsbk.app.remix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remix.util.AccountManager;
import qsbk.app.core.model.User;
import qsbk.app.live.ui.GiftRankActivity;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.feed.UserVideoActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Jobs 9 (a user's page), 11 (follow and fan lists) and 34 (large avatar). */
@RunWith(RobolectricTestRunner.class)
public class UserPageJobTest {

    /**
     * Up to 800 rounds of idle and a 25 ms sleep, about 20 s. One more idle after the loop runs
     * posts made during the last sleep before the final check.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 800 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.getAsBoolean());
    }

    public static String text(Activity a, int id) {
        // String.valueOf turns a null text into "null" rather than throwing.
        return String.valueOf(((TextView) a.findViewById(id)).getText());
    }

    /** A new account on the server, logged in on the app as the login screens leave it. */
    public static State.User loginNewUser(String name) {
        State s = LocalServer.state();
        State.User u;
        String token;
        synchronized (s) {
            // nextId() makes names unique, so repeated runs against the same state never clash.
            u = s.addUser(name + s.nextId(), null);
            token = s.loginAs(u.id);
        }
        // The app's account is set to the same user and token the server issued, matching what the
        // login screens store.
        AccountManager.getInstance().setUser(user(u));
        AccountManager.getInstance().setToken(token);
        return u;
    }

    /** The app's User for a server user, as the server's answers give it (origin 2). */
    public static User user(State.User u) {
        User user = new User();
        user.id = u.id;
        user.name = u.name;
        user.headurl = u.headurl;
        // origin and origin_id are set as the server's answers set them. origin_id equals the
        // server id.
        user.origin = 2;
        user.origin_id = u.id;
        return user;
    }

    public static State.User seeded(String name) {
        State s = LocalServer.state();
        synchronized (s) {
            // get() throws if no user has that name.
            return s.users.values().stream().filter(u -> name.equals(u.name)).findFirst().get();
        }
    }

    @Test
    public void userPageShowsTheProfileAndVideosAndFollowsAndUnfollows() throws Exception {
        State.User me = loginNewUser("viewer");
        State.User alice = seeded("Alice");
        State s = LocalServer.state();
        UserPageActivity a = Robolectric.buildActivity(UserPageActivity.class,
                new Intent().putExtra("user", user(alice))).setup().get();
        RecyclerView grid = a.findViewById(R.id.rv_list);
        waitFor(() -> "Alice".equals(text(a, R.id.name)) && grid.getAdapter().getItemCount() > 1);
        long fans;
        synchronized (s) {
            // The count is read from the server, so the check holds whatever follows earlier tests
            // added.
            fans = s.followerCount(alice.id);
        }
        assertEquals(String.valueOf(fans), text(a, R.id.followed_count));
        assertEquals("Dancing every day", text(a, R.id.intro));
        // Before the click, the action button shows the follow label, since the new viewer follows
        // no one.
        assertEquals(a.getString(R.string.user_follow), text(a, R.id.action_tv));

        a.findViewById(R.id.action_ll).performClick();
        waitFor(() -> {
            synchronized (s) {
                // Both the server's relation and the on-screen fan count must update, the count by
                // exactly one.
                return s.follows(me.id, alice.id) && String.valueOf(fans + 1).equals(text(a, R.id.followed_count));
            }
        });
        // The same button now unfollows.
        a.findViewById(R.id.action_ll).performClick();
        waitFor(() -> {
            synchronized (s) {
                return !s.follows(me.id, alice.id);
            }
        });

        a.findViewById(R.id.gift_boardcast).performClick();
        assertEquals(GiftRankActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.followed_ll).performClick();
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(UserListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("followed", list.getStringExtra("from"));
    }

    @Test
    public void followListShowsTheFollowedUsersAndFanListFollowsBack() throws Exception {
        State.User me = loginNewUser("lister");
        State.User bob = seeded("Bob");
        State s = LocalServer.state();
        synchronized (s) {
            // The viewer follows Alice, and Bob follows the viewer, so each list has exactly one
            // row.
            s.following(me.id).add(seeded("Alice").id);
            s.following(bob.id).add(me.id);
        }
        UserListActivity follows = Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra("user", user(me)).putExtra("from", "follow")).setup().get();
        RecyclerView rv = follows.findViewById(R.id.rv_list);
        // "follow" lists whom the user follows, "followed" lists the user's fans.
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("Alice", text(follows, R.id.tv_name));

        UserListActivity fans = Robolectric.buildActivity(UserListActivity.class,
                new Intent().putExtra("user", user(me)).putExtra("from", "followed")).setup().get();
        RecyclerView rv2 = fans.findViewById(R.id.rv_list);
        waitFor(() -> rv2.getAdapter().getItemCount() == 1);
        assertEquals("Bob", text(fans, R.id.tv_name));
        // Follows Bob back from his fan row. The row then shows the followed marker.
        fans.findViewById(R.id.iv_follow).performClick();
        waitFor(() -> {
            synchronized (s) {
                return s.follows(me.id, bob.id);
            }
        });
        assertEquals(View.VISIBLE, fans.findViewById(R.id.tv_followed).getVisibility());
    }

    @Test
    public void headerAvatarOpensTheLargeAvatarWhichClosesOnTap() throws Exception {
        loginNewUser("looker");
        State.User bob = seeded("Bob");
        UserPageActivity a = Robolectric.buildActivity(UserPageActivity.class,
                new Intent().putExtra("user", user(bob))).setup().get();
        waitFor(() -> "Bob".equals(text(a, R.id.name)));
        a.findViewById(R.id.avatar).performClick();
        Intent large = shadowOf(a).getNextStartedActivity();
        assertEquals(BrowseLargeImageActivity.class.getName(), large.getComponent().getClassName());
        // The large image screen gets the avatar's url, the same headurl the server holds.
        assertEquals(bob.headurl, large.getStringExtra("url"));

        BrowseLargeImageActivity b = Robolectric.buildActivity(BrowseLargeImageActivity.class, large).setup().get();
        // A non-null controller shows that an image load was attached to the view.
        assertTrue(b.ivFloatImage.getController() != null);
        b.mWrapper.performClick();
        assertTrue(b.isFinishing());
    }

    @Test
    public void nextPageOfVideosFillsTheGridSoTheLastCellOpensTheLastVideo() throws Exception {
        loginNewUser("scroller");
        State s = LocalServer.state();
        State.User poster;
        synchronized (s) {
            poster = s.addUser("poster" + s.nextId(), null);
            // 19 videos with no file and no music.
            for (int i = 0; i < 19; i++) s.addVideo(poster.id, "clip " + i, null, "", s.seedCover);
        }
        UserPageActivity a = Robolectric.buildActivity(UserPageActivity.class,
                new Intent().putExtra("user", user(poster))).setup().get();
        RecyclerView grid = a.findViewById(R.id.rv_list);
        // 11 items on the first page. Per the note below, ten of them are videos, so the other 9
        // come on the next page.
        waitFor(() -> grid.getAdapter().getItemCount() == 11);
        // A finger drags the grid up until its end, where the second page (the other 9) comes in.
        waitFor(() -> {
            long t = SystemClock.uptimeMillis();
            // Each pass is one gesture: down at y 400, moves of 60 px up to y 100, then up at y
            // 100 on step 6. The passes repeat until all 20 items are in and the grid cannot
            // scroll further down.
            for (int i = 0; i <= 6; i++) a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, 400 - 60 * Math.min(i, 5), 0));
            return grid.getAdapter().getItemCount() == 20 && !grid.canScrollVertically(1);
        });
        // Two seconds of looper time let scrolling and layout settle before the tap point is
        // computed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The 19th video sits alone at the left of the last row, at the grid's bottom; a tap opens it.
        int[] at = new int[2];
        grid.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // 10 px inside the grid's bottom-left corner, in window coordinates, which is where the
        // lone last cell sits.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 10, at[1] + grid.getHeight() - 10, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, at[0] + 10, at[1] + grid.getHeight() - 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(UserVideoActivity.class.getName(), open.getComponent().getClassName());
        // Position 18 is the 19th video, counted from zero.
        assertEquals(18, open.getIntExtra("position", -1));
    }
}
