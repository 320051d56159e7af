/*
 * Tests the follow page of the discover tab. openFollowPage builds a MainActivity, shows the
 * unread mark, opens the tab, and waits until the follow fragment exists and has finished loading
 * with either items or its placeholder. It then swipes the pager to that page and returns the
 * fragment. The controller is kept in a field so tearDown can destroy it and log out after each
 * test. The tests check that live rooms come before videos with headers and a padding cell, that
 * the unread counter clears, that the detail pager pages on from the follow list, and which
 * placeholder shows when logged out or following nobody.
 */
package qsbk.app.remix.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.feed.Jobs.addUser;
import static qsbk.app.remix.ui.feed.Jobs.addVideo;
import static qsbk.app.remix.ui.feed.Jobs.server;
import static qsbk.app.remix.ui.feed.Jobs.waitFor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.util.Preferences;
import qsbk.app.live.LiveJobs;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.MainActivity;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class FollowFeedJobTest {
    /**
     * Set by openFollowPage so that tearDown destroys the last MainActivity it built.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        Jobs.logout();
    }

    /** The main screen on the discover tab, swiped to the follow page. */
    private FollowVideoFragment openFollowPage() throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // as a push about new videos of followed users would leave it
        main.updateFollowVideoUnread(View.VISIBLE);
        main.findViewById(R.id.tab_new).performClick();
        // the follow page is made next to the shown one and loads in the background meanwhile
        shadowOf(android.os.Looper.getMainLooper()).idle();
        waitFor(() -> {
            FollowVideoFragment f = DiscoverJobTest.page(main, FollowVideoFragment.class);
            // The wait ends only when loading has stopped and either the placeholder is shown or
            // at least one item arrived.
            return f != null && !f.isLoading && (f.mEmpty.getVisibility() == View.VISIBLE || !f.mItems.isEmpty());
        });
        ViewPager pager = main.getSupportFragmentManager().findFragmentByTag("new").getView().findViewById(R.id.vp_pager);
        // Index 3 of the discover pager is the follow page; the looper is idled so the smooth
        // scroll lands there before the fragment is returned.
        pager.setCurrentItem(3, true);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return DiscoverJobTest.page(main, FollowVideoFragment.class);
    }

    private static String placeholderText(FollowVideoFragment f) {
        return ((TextView) ((android.view.ViewGroup) f.mEmpty).getChildAt(0)).getText().toString();
    }

    @Test
    public void followedUsersLiveRoomsComeBeforeTheirVideosAndTheUnreadMarkIsCleared() throws Exception {
        State.User star = addUser("Star"), singer = addUser("Singer"), me = addUser("Fan");
        State.Video older = addVideo(star, "Star video"), newer = addVideo(singer, "Singer video");
        addVideo(addUser("Stranger"), "Not followed");
        State.Video live = addVideo(singer, "Singer live");
        synchronized (server()) {
            server().openRoom(live);
            server().following(me.id).add(star.id);
            server().following(me.id).add(singer.id);
        }
        Jobs.login(me);
        // A stored count of 2, together with the mark set above, must be reset to 0 and hidden
        // once the follow page shows.
        Preferences.instance().putInt("follow_video_unread", 2);

        FollowVideoFragment follow = openFollowPage();
        waitFor(() -> follow.mItems.size() > 3);
        // live header, the live room, the padding cell of its row, video header, the two videos
        assertEquals(Video.ID_TAB_LIVE, follow.mItems.get(0).id);
        assertEquals(live.id, follow.mItems.get(1).id);
        assertEquals(Video.ID_EMPTY_ARTICLE, follow.mItems.get(2).id);
        assertEquals(Video.ID_TAB_VIDEO, follow.mItems.get(3).id);
        assertEquals(newer.id, follow.mItems.get(4).id);
        assertEquals(older.id, follow.mItems.get(5).id);
        // The single live room takes one cell of a two-column row, so one padding cell fills the
        // row: 3 live cells plus 3 video cells make 6.
        assertEquals(6, follow.mItems.size());
        assertEquals(0, Preferences.instance().getInt("follow_video_unread", -1));
        assertEquals(View.GONE, controller.get().findViewById(R.id.iv_hot_unread).getVisibility());

        follow.mRecyclerView.scrollToPosition(5);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LiveJobs.newTap(); // the app's 500 ms double-tap guard reads the wall clock
        // Cell 5 is the older video, and the detail gets position 1, which is its index among the
        // two videos once headers, the room and the padding are skipped.
        follow.mRecyclerView.getChildAt(5).performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(NewestDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("position", -1));
        NewestDetailActivity pager = Robolectric.buildActivity(NewestDetailActivity.class, detail).setup().get();
        NewestDetailFragment pages = (NewestDetailFragment) pager.getSupportFragmentManager().findFragmentByTag("newest_detail");
        waitFor(() -> pages.getCurrentFeedFragment().getView() != null);
        assertEquals("Star video", ((TextView) pages.getCurrentFeedFragment().getView().findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void pagingOnFromAFollowedVideoLoadsTheFollowListsNextPage() throws Exception {
        State.User star = addUser("Prolific"), me = addUser("Binger");
        List<Long> posted = new ArrayList<>();
        // Inserting each id at the front builds the twelve ids newest first, the order the follow
        // list shows them in.
        for (int i = 0; i < 12; i++) posted.add(0, addVideo(star, "Clip " + i).id);
        State.User stranger = addUser("Stranger");
        for (int i = 0; i < 5; i++) addVideo(stranger, "Newer, not followed " + i); // the newest grid's cursor differs
        synchronized (server()) {
            server().following(me.id).add(star.id);
        }
        Jobs.login(me);
        FollowVideoFragment follow = openFollowPage();
        // 11 items are the video header plus the first ten clips; there is no live room, so there
        // is no live header.
        waitFor(() -> follow.mItems.size() == 11);

        // tap the last loaded video (after the video header) and page on from it
        follow.mRecyclerView.scrollToPosition(10);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        LiveJobs.newTap();
        // The detail pager must load its next page from the follow list, so it ends up with
        // exactly the twelve followed clips in order. The stranger's five newer videos would
        // appear if it paged from the newest grid's cursor.
        follow.mRecyclerView.getChildAt(10).performClick();
        Intent detail = shadowOf(controller.get()).getNextStartedActivity();
        NewestDetailActivity pager = Robolectric.buildActivity(NewestDetailActivity.class, detail).setup().get();
        NewestDetailFragment pages = (NewestDetailFragment) pager.getSupportFragmentManager().findFragmentByTag("newest_detail");
        waitFor(() -> pages.mItems.size() >= 12 && !pages.mLoading);
        assertEquals(posted, pages.mItems.stream().map(v -> v.id).collect(Collectors.toList()));
    }

    @Test
    public void withoutLoginTheLoginPlaceholderShowsAndFollowingNobodyShowsTheEmptyText() throws Exception {
        Jobs.logout();
        FollowVideoFragment follow = openFollowPage();
        // Logged out, the placeholder shows the follow-tab text and the refresh layout stays
        // hidden.
        waitFor(() -> follow.mEmpty.getVisibility() == View.VISIBLE);
        assertEquals(follow.getString(R.string.follow_tab_empty), placeholderText(follow));
        assertEquals(View.GONE, follow.mSwipeRefreshLayout.getVisibility());
        // Destroyed here because the next openFollowPage overwrites the field, and tearDown would
        // otherwise only see the second activity.
        controller.destroy();

        // A logged-in user who follows nobody gets the pull-empty text and no items once loading
        // stops.
        Jobs.login(addUser("Loner"));
        FollowVideoFragment again = openFollowPage();
        waitFor(() -> again.mEmpty.getVisibility() == View.VISIBLE && !again.isLoading);
        assertEquals(again.getString(R.string.pull_empty_label), placeholderText(again));
        assertEquals(0, again.mItems.size());
    }
}
