/*
 * Tests the single-video feed screen against the Jobs server. It covers playback, liking by double
 * tap and by the vote button, following the author, opening the author and music pages, closing
 * when the server marks the video deleted, keeping the vote count in step when the server answers
 * with an error, and a per-user video pager. FeedActivity gets a Video holding only its id, so
 * everything shown comes from the server's answer, and each test waits for the title before
 * acting. Votes and follows are checked on the server side while holding its lock.
 */
package qsbk.app.remix.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.feed.Jobs.addUser;
import static qsbk.app.remix.ui.feed.Jobs.addVideo;
import static qsbk.app.remix.ui.feed.Jobs.server;
import static qsbk.app.remix.ui.feed.Jobs.waitFor;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.util.Preferences;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.music.MusicDetailActivity;
import qsbk.app.remix.ui.user.UserPageActivity;
import qsbk.app.remix.ui.widget.VideoPlayerView;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class FeedDetailJobTest {

    @After
    public void logout() {
        // Runs after each test so that a session set by Jobs.login does not carry into the next
        // test.
        Jobs.logout();
    }

    /** FeedActivity opened, as a message or a push opens it, with only the video's id. */
    private static FeedActivity open(long id) {
        Video video = new Video();
        video.id = id;
        return Robolectric.buildActivity(FeedActivity.class, new Intent().putExtra("article", video)).setup().get();
    }

    private static String text(FeedActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean liked(State.Video v, State.User u) {
        // A like is the user's id in the server's vote set for that video.
        synchronized (server()) {
            return server().votes(v.id).contains(u.id);
        }
    }

    private static void doubleTap(View v) {
        // Two down-up pairs at the same point, 80 ms apart, each up 20 ms after its down, form a
        // double tap.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 80, MotionEvent.ACTION_DOWN, 100, 100, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t + 80, t + 100, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    @Test
    public void aVideoPlaysIsLikedAndUnlikedItsAuthorFollowedAndOpened() throws Exception {
        State.User author = addUser("Dora");
        State.Video video = addVideo(author, "Dora dances");
        State.User me = addUser("Evan");
        Jobs.login(me);
        Preferences.instance().putBoolean("save_traffic_mode", false);

        FeedActivity activity = open(video.id);
        waitFor(() -> "Dora dances".equals(text(activity, R.id.tv_title)));
        VideoPlayerView player = activity.findViewById(R.id.vv);
        // the platform hands the TextureView its surface when it is first drawn
        TextureView texture = activity.findViewById(R.id.textview_video);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 320, 470);
        waitFor(player::isVideoPlaying);

        // The double tap on the video likes it. The wait covers the server's vote, the count of
        // "1" and the button becoming clickable again.
        doubleTap(activity.findViewById(R.id.layout_video_container));
        // the vote button takes taps again once the app has the server's answer
        waitFor(() -> liked(video, me) && "1".equals(text(activity, R.id.tv_vote)) && activity.findViewById(R.id.ll_vote).isClickable());
        assertTrue(activity.findViewById(R.id.iv_vote).isSelected());

        // Tapping the button on a liked video unlikes it: the server drops the vote and the count
        // returns to "0".
        activity.findViewById(R.id.ll_vote).performClick();
        waitFor(() -> !liked(video, me) && "0".equals(text(activity, R.id.tv_vote)) && activity.findViewById(R.id.ll_vote).isClickable());
        assertFalse(activity.findViewById(R.id.iv_vote).isSelected());

        // Following the author is checked on the server first, then by the followed mark becoming
        // visible.
        activity.findViewById(R.id.fl_follow).performClick();
        waitFor(() -> {
            synchronized (server()) {
                return server().follows(me.id, author.id);
            }
        });
        assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_followed).getVisibility());

        activity.findViewById(R.id.iv_avatar).performClick();
        assertEquals(UserPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Thread.sleep(600); // taps closer than 500 ms count as one
        activity.findViewById(R.id.iv_disc).performClick();
        assertEquals(MusicDetailActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aDeletedVideoClosesTheScreen() throws Exception {
        State.Video video = addVideo(addUser("Gone"), "Soon gone");
        synchronized (server()) {
            // The flag is set under the server's lock; once the screen loads the video, it must
            // finish itself.
            video.deleted = true;
        }
        FeedActivity activity = open(video.id);
        waitFor(activity::isFinishing);
    }

    @Test
    public void voteAnswersMinus100AndOtherErrorsKeepTheCountInStep() throws Exception {
        State.User author = addUser("Fay");
        State.Video video = addVideo(author, "Fay sings");
        State.User me = addUser("Gus");
        Jobs.login(me);
        FeedActivity activity = open(video.id);
        waitFor(() -> "Fay sings".equals(text(activity, R.id.tv_title)));

        // liked meanwhile from another device: the server answers -100, the screen shows the like
        synchronized (server()) {
            server().votes(video.id).add(me.id);
        }
        // The screen still shows no like at this point, so this tap sends a like. After the -100
        // answer the count must read 1 and the icon must be selected, matching the server.
        activity.findViewById(R.id.ll_vote).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_vote).isClickable());
        assertEquals("1", text(activity, R.id.tv_vote));
        assertTrue(activity.findViewById(R.id.iv_vote).isSelected());

        // the session ended on the server: err -20 shows its message and keeps the like
        synchronized (server()) {
            server().sessions.values().removeIf(id -> id == me.id);
        }
        // The screen now shows a like, so this tap asks to unlike. The rejected request leaves
        // both the screen and the server's vote set unchanged, and the server's message reaches a
        // toast.
        activity.findViewById(R.id.ll_vote).performClick();
        waitFor(() -> activity.findViewById(R.id.ll_vote).isClickable());
        assertEquals("please log in", Jobs.lastToast());
        assertEquals("1", text(activity, R.id.tv_vote));
        assertTrue(activity.findViewById(R.id.iv_vote).isSelected());
        assertTrue(liked(video, me));
    }

    @Test
    public void aUsersVideoPagerStartsOnTheTappedVideoAndLoadsTheOlderOnes() throws Exception {
        State.User author = addUser("Hana");
        addVideo(author, "Hana first");
        addVideo(author, "Hana second");
        State.Video last = addVideo(author, "Hana third");
        Video tapped = new Video();
        tapped.id = last.id;
        // The pager's starting list is read from the app's temporary feed cache: one Video with
        // only the tapped id, at position 0, with page 1.
        AppController.getInstance().setTempCachedFeeds(new ArrayList<>(Collections.singletonList(tapped)));
        Intent intent = new Intent().putExtra("userId", author.id).putExtra("position", 0).putExtra("page", 1);
        UserVideoActivity activity = Robolectric.buildActivity(UserVideoActivity.class, intent).setup().get();
        UserVideoFragment pager = (UserVideoFragment) activity.getSupportFragmentManager().findFragmentByTag("user_video");
        // The user's three videos load newest first, so "Hana second" is at index 1, while the
        // current page fills in "Hana third" from the server.
        waitFor(() -> pager.mItems.size() == 3);
        assertEquals("Hana second", pager.mItems.get(1).content);
        waitFor(() -> "Hana third".equals(((TextView) pager.getCurrentFeedFragment().getView().findViewById(R.id.tv_title)).getText().toString()));
    }
}
