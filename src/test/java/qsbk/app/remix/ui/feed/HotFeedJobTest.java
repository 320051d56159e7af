/*
 * Drives the main screen's hot tab against the local server under Robolectric and checks paging,
 * load-more, refresh, restore after recreation, a failed first load, and a feed-version switch.
 * Each test seeds or clears server and cache state, builds MainActivity and finds the fragment by
 * its "hot" tag. It then polls through Jobs.waitFor while the main looper runs, reading the
 * fragment's mItems, mViewPager, mLoading and mEmpty directly. A before-hook first clears a static
 * field on HotFragment.
 */
package qsbk.app.remix.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static qsbk.app.remix.ui.feed.Jobs.addUser;
import static qsbk.app.remix.ui.feed.Jobs.addVideo;
import static qsbk.app.remix.ui.feed.Jobs.server;
import static qsbk.app.remix.ui.feed.Jobs.waitFor;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.remix.net.cache.VideoFeed;
import app.core.util.Preferences;
import qsbk.app.core.net.AppConfig;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.MainActivity;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class HotFeedJobTest {

    /** The hot tab is one instance per process: a main screen of an earlier test may still hold it. */
    @Before
    public void forgetTheHotTabOfEarlierTests() throws Exception {
        // Reflection is needed because mHotFragment is private and static; setting it to null lets
        // the next main screen start without the instance an earlier test left there.
        java.lang.reflect.Field single = HotFragment.class.getDeclaredField("mHotFragment");
        single.setAccessible(true);
        single.set(null, null);
    }

    /**
     * Reads the title on the page the pager shows now. If that page's view is not created yet,
     * getView is null and this throws, so callers wait for it first.
     */
    private static String shownTitle(HotFragment hot) {
        View page = hot.getCurrentFeedFragment().getView();
        return ((TextView) page.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void hotTabPagesTheServersVideosLoadsMoreAndRefreshesToTheNewest() throws Exception {
        State.User author = addUser("Hot author");
        State.Video newest = null;
        // Videos are added oldest first, so "Hot 9" is the newest and should head the feed.
        for (int i = 0; i < 10; i++) newest = addVideo(author, "Hot " + i);
        int total;
        // The count is read under the server lock. It can exceed 10 if the server already holds
        // other videos, so the load-more check below uses min(20, total).
        synchronized (server()) {
            total = server().publicVideos(v -> true).size();
        }

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        HotFragment hot = (HotFragment) main.getSupportFragmentManager().findFragmentByTag("hot");
        waitFor(() -> hot.mItems.size() == 10);
        assertEquals(newest.content, shownTitle(hot));
        assertEquals(10, hot.mViewPager.getAdapter().getCount());

        // Moving to index 8 of the first 10 items is expected to trigger loading the next page.
        hot.mViewPager.setCurrentItem(8);
        waitFor(() -> hot.mItems.size() == Math.min(20, total));
        // In the newest-first list Hot 9..Hot 0, index 8 is "Hot 1", so the shown page must not
        // move when items are appended.
        assertEquals("Hot 1", shownTitle(hot));
        // The hot cache is expected to hold exactly the in-memory list after loading more.
        VideoFeed cached = AppController.getInstance().getCachedVideos(HotFragment.HOT_CACHE);
        assertEquals(hot.mItems.size(), cached.feeds.size());

        State.Video fresh = addVideo(author, "Fresh one");
        // Tapping the hot tab while it is open is expected to refresh to the newest page. The list
        // drops back to 10 items headed by the fresh video, the pager returns to 0, and a toast
        // reports 1 new item.
        main.findViewById(R.id.tab_hot).performClick();
        waitFor(() -> hot.mItems.size() == 10 && hot.mItems.get(0).id == fresh.id);
        assertEquals(0, hot.mViewPager.getCurrentItem());
        assertEquals("Fresh one", shownTitle(hot));
        assertEquals(main.getString(R.string.refresh_load_article_success, 1), Jobs.lastToast());

        // leaving keeps the window around the shown page; the next start shows it without a request
        hot.mViewPager.setCurrentItem(3);
        // The activity is destroyed and rebuilt. The new fragment must reopen at index 3 with the
        // same item, and mLoading false shows that no request was started.
        controller.destroy();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        HotFragment restored = (HotFragment) controller.get().getSupportFragmentManager().findFragmentByTag("hot");
        waitFor(() -> restored.getCurrentFeedFragment().getView() != null);
        assertEquals(3, restored.mViewPager.getCurrentItem());
        assertEquals(hot.mItems.get(3).content, shownTitle(restored));
        assertFalse(restored.mLoading);
        controller.destroy();
    }

    @Test
    public void aRefreshThatFailsShowsTheErrorPlaceholderAndATapRetries() throws Exception {
        // An empty string overwrites the saved hot feed, so startup has nothing cached and has to
        // ask the server.
        AppController.getInstance().getACache().put(HotFragment.HOT_CACHE, "");
        String server = AppConfig.getDomain();
        // Points requests at loopback port 1 so the first load fails. The real domain is kept, put
        // back before the retry, and put back again in the finally block.
        AppConfig.setDomain("http://127.0.0.1:1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class);
        try {
            MainActivity main = controller.setup().get();
            HotFragment hot = (HotFragment) main.getSupportFragmentManager().findFragmentByTag("hot");
            // Waits until the failure has settled: the placeholder is shown and no request is in
            // flight.
            waitFor(() -> hot.mEmpty.getVisibility() == View.VISIBLE && !hot.mLoading);
            assertTrue(hot.mItems.isEmpty());
            AppConfig.setDomain(server);
            // With the real domain back, a tap on the placeholder retries, and success must hide
            // it.
            hot.mEmpty.performClick();
            waitFor(() -> !hot.mItems.isEmpty());
            assertEquals(View.GONE, hot.mEmpty.getVisibility());
        } finally {
            controller.destroy();
            AppConfig.setDomain(server);
        }
    }

    @Test
    public void anotherSavedFeedVersionIsReplacedByTheServersAndRefreshedAgain() throws Exception {
        AppController.getInstance().getACache().put(HotFragment.HOT_CACHE, "");
        // The saved feed version is "beta", which differs from the server's.
        Preferences.instance().putString("index_version", "beta");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        HotFragment hot = (HotFragment) controller.get().getSupportFragmentManager().findFragmentByTag("hot");
        // The server's version "charlie" must replace the saved one, and a non-empty feed must
        // still follow.
        waitFor(() -> "charlie".equals(Preferences.instance().getString("index_version", null)) && !hot.mLoading && !hot.mItems.isEmpty());
        controller.destroy();
    }
}
