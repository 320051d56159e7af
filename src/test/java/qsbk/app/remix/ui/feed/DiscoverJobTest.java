/*
 * Exercises the child pages of the discover tab against the server reached through Jobs. It covers
 * the two-column hot grid with paging and a tap into a detail pager at the same position, the live
 * and newest pages that load once shown, and the grid's offline placeholder with tap-to-retry.
 * Each test builds a MainActivity, clicks the "new" tab, idles the main looper so the child
 * fragments exist, finds them with page, and destroys the controller at the end. Server state is
 * read or changed only inside synchronized(server()) blocks.
 */
package qsbk.app.remix.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.feed.Jobs.addUser;
import static qsbk.app.remix.ui.feed.Jobs.addVideo;
import static qsbk.app.remix.ui.feed.Jobs.server;
import static qsbk.app.remix.ui.feed.Jobs.waitFor;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.live.LiveListFragment;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class DiscoverJobTest {

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T page(MainActivity main, Class<T> type) {
        Fragment grid = main.getSupportFragmentManager().findFragmentByTag("new");
        for (Fragment f : grid.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    static String cellText(BaseDiscoverFragment f, int child) {
        // getChildAt counts laid-out views, not adapter positions, so child refers to the cells
        // currently on screen.
        return ((TextView) f.mRecyclerView.getChildAt(child).findViewById(R.id.music_name)).getText().toString();
    }

    @Test
    public void hotGridPagesInTwoColumnsAndATapOpensThePagedDetailOnTheSameCursor() throws Exception {
        State.User author = addUser("Grid author");
        for (int i = 0; i < 12; i++) addVideo(author, "Grid " + i);
        int total;
        synchronized (server()) {
            // The total comes from the server rather than from the twelve added here, since the
            // server may hold other public videos too.
            total = server().publicVideos(v -> true).size();
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_new).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HotGridFragment hotGrid = page(main, HotGridFragment.class);
        // The first page holds ten items.
        waitFor(() -> hotGrid.mItems.size() == 10);
        View first = hotGrid.mRecyclerView.getChildAt(0), second = hotGrid.mRecyclerView.getChildAt(1);
        // Two columns: the first two cells share a top edge, and the first one's right edge meets
        // the second one's left edge within 2 pixels.
        assertEquals(first.getTop(), second.getTop());
        assertEquals(first.getRight(), second.getLeft(), 2);
        // The grid is newest first, so "Grid 11", the last video added, fills the first cell.
        assertEquals("Grid 11", cellText(hotGrid, 0));

        // Scrolling to the tenth item, the last one loaded, triggers the next page. The list grows
        // to 20 if the server has that many, and stops at total otherwise.
        hotGrid.mRecyclerView.scrollToPosition(9);
        waitFor(() -> hotGrid.mItems.size() == Math.min(20, total) && !hotGrid.isLoading);

        hotGrid.mRecyclerView.scrollToPosition(0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The cell at index 3 is item 3, and the detail gets position 3. Its page shows "Grid 8",
        // which is 11 minus 3, so the detail keeps the grid's newest-first order.
        hotGrid.mRecyclerView.getChildAt(3).performClick();
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(HotGridDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("position", -1));

        HotGridDetailActivity activity = Robolectric.buildActivity(HotGridDetailActivity.class, detail).setup().get();
        HotGridDetailFragment pager = (HotGridDetailFragment) activity.getSupportFragmentManager().findFragmentByTag("hot_grid_detail");
        waitFor(() -> pager.getCurrentFeedFragment() != null && pager.getCurrentFeedFragment().getView() != null);
        assertEquals(3, pager.getCurrentItem());
        assertEquals("Grid 8", ((TextView) pager.getCurrentFeedFragment().getView().findViewById(R.id.tv_title)).getText().toString());
        controller.destroy();
    }

    @Test
    public void theLiveAndNewestPagesLoadWhenShown() throws Exception {
        State.User anchor = addUser("Anchor");
        State.Video stream = addVideo(anchor, "Live now");
        synchronized (server()) {
            server().openRoom(stream);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_new).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment grid = main.getSupportFragmentManager().findFragmentByTag("new");

        // The view with this id switches the container to the live page; the room opened above
        // must appear among its items.
        grid.getView().findViewById(R.id.detail_user_follow).performClick();
        LiveListFragment live = page(main, LiveListFragment.class);
        waitFor(() -> live.mItems.stream().anyMatch(v -> v.id == stream.id));

        grid.getView().findViewById(R.id.detail_focus_on).performClick();
        NewestFragment newest = page(main, NewestFragment.class);
        waitFor(() -> !newest.mItems.isEmpty());
        synchronized (server()) {
            // The newest page's first item must be the server's first public video.
            assertEquals(server().publicVideos(v -> true).get(0).id, newest.mItems.get(0).id);
        }

        controller.destroy();
    }

    @Test
    public void offlineTheGridShowsTheNetworkPlaceholderWithoutARequestAndATapRetries() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // Clearing the active network and overwriting the grid's cached data leaves the grid with
        // nothing to show. With no network it makes no request and shows the placeholder, whose
        // first child holds the network message.
        shadowOf(cm).setActiveNetworkInfo(null);
        AppController.getInstance().getACache().put("hot_grid_cache", "");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.tab_new).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        HotGridFragment hotGrid = page(main, HotGridFragment.class);
        waitFor(() -> hotGrid.mEmpty.getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.network_not_well), ((TextView) ((ViewGroup) hotGrid.mEmpty).getChildAt(0)).getText().toString());
        assertEquals(View.GONE, hotGrid.mSwipeRefreshLayout.getVisibility());
        assertTrue(hotGrid.mItems.isEmpty());

        // The saved network info is put back before the tap, so the retry reaches the server.
        // Filling the items then shows the refresh layout again.
        shadowOf(cm).setActiveNetworkInfo(online);
        hotGrid.mEmpty.performClick();
        waitFor(() -> !hotGrid.mItems.isEmpty());
        assertEquals(View.VISIBLE, hotGrid.mSwipeRefreshLayout.getVisibility());
        controller.destroy();
    }
}
