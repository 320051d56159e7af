/*
 * Drives the music screens against the local server in Robolectric: the library grid, one
 * library's song list, the song detail page and a pull to refresh. Each test opens an activity,
 * polls the main looper until the server's answer reaches the views, clicks through, and then
 * checks the intent, result or row count that comes out. The server state from LocalServer.state()
 * is shared with other tests. So every read or change of it holds its lock, and the last test puts
 * back what it changed.
 */
package qsbk.app.remix.ui.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.MusicLib;
import qsbk.app.remix.ui.video.VideoRecordActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Jobs 17 (music library) and 18 (music detail) against the local server. */
@RunWith(RobolectricTestRunner.class)
public class MusicJobTest {

    /**
     * Polls up to 400 times, running the main looper and then sleeping 50 ms, so there is roughly
     * 20 s of wall time for background network answers to post. The final assert fails the test if
     * the condition never held.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /** Lets the click guard of AppHelper (500 ms between clicks, on the wall clock) pass. */
    static void later() throws InterruptedException {
        // 600 ms is above the 500 ms guard, so the next performClick is not dropped as a double
        // click. The idle afterwards runs anything that was posted while sleeping.
        Thread.sleep(600);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * setup() runs create, start and resume, so the views and their first requests exist when this
     * returns.
     */
    static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void libraryListsSongsPlaysOneAndHandsItToTheRecorder() throws Exception {
        MusicLibActivity lib = open(MusicLibActivity.class, new Intent());
        RecyclerView grid = lib.findViewById(R.id.fragment_music_lib_recycler_view);
        // Row 0 is the banner, so the first library is at child 1.
        waitFor(() -> grid.getChildCount() == 3); // banner + the server's two libraries
        TextView name = grid.getChildAt(1).findViewById(R.id.tvItemName);
        assertEquals("Pop", name.getText().toString());
        // Without this pause, the click on row 1 could fall inside the guard window that starts
        // when the activity is set up.
        later();
        grid.getChildAt(1).performClick();
        Intent toList = shadowOf(lib).getNextStartedActivityForResult().intent;
        assertEquals(MusicListActivity.class.getName(), toList.getComponent().getClassName());

        // Builds the list from the very intent the library started, so the library extras it
        // carries are the ones the list reads.
        MusicListActivity list = open(MusicListActivity.class, toList);
        RecyclerView songs = list.findViewById(R.id.rv_music_list);
        waitFor(() -> songs.getChildCount() == 2);
        later();
        songs.getChildAt(0).performClick(); // preview: the player fetches the song from the server
        // The tapped row is item 0 of mItems, and the test waits for that object's cache flag.
        Music picked = list.mItems.get(0);
        // Record is pressed only after the song is fully fetched, because the check in this test
        // depends on the download being complete.
        waitFor(picked::isCacheCompleted);
        later();
        songs.getChildAt(0).findViewById(R.id.btnRecord).performClick();
        ShadowActivity s = shadowOf(list);
        assertEquals(Activity.RESULT_OK, s.getResultCode());
        // The list returns the picked song under the extra "music" and finishes.
        assertEquals("Pop song 1", ((Music) s.getResultIntent().getSerializableExtra("music")).name);
        assertTrue(list.isFinishing());
    }

    @Test
    public void detailShowsTheSongsVideosAndUsesTheSong() throws Exception {
        State st = LocalServer.state();
        State.Music song;
        synchronized (st) {
            // Finds the seeded song by name under the server lock. get() throws if the seed lacks
            // it.
            song = st.musics.values().stream().filter(m -> m.name.equals("Pop song 1")).findFirst().get();
        }
        // Only id, name and author are copied into the app's Music object, as the detail page's
        // intent extra.
        Music music = new Music();
        music.id = song.id;
        music.name = song.name;
        music.author = song.author;
        Intent in = new Intent().putExtra("music", music);
        MusicDetailActivity detail = open(MusicDetailActivity.class, in);
        assertEquals("Pop song 1", ((TextView) detail.findViewById(R.id.name_tv)).getText().toString());
        // The hot tab is the fragment showing when the page opens, so its feed list is taken
        // before switching tabs.
        RecyclerView hot = detail.mCurrentFragment.getView().findViewById(R.id.feed_list);
        waitFor(() -> hot.getChildCount() > 0);
        detail.findViewById(R.id.new_tv).performClick();
        // After the tab switch mCurrentFragment points to the new fragment, whose view may not
        // exist yet. The wait prevents a null dereference.
        waitFor(() -> detail.mCurrentFragment.getView() != null);
        RecyclerView fresh = detail.mCurrentFragment.getView().findViewById(R.id.feed_list);
        waitFor(() -> fresh.getChildCount() == hot.getChildCount()); // the same videos, newest first
        // The fab is pressed only once the page has marked the song usable.
        waitFor(() -> detail.mMusicCanUse);
        later();
        detail.findViewById(R.id.fab).performClick();
        // The recorder gets the song in the same "music" extra, so its id must equal the server's
        // id.
        Intent rec = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoRecordActivity.class.getName(), rec.getComponent().getClassName());
        assertEquals(song.id, ((Music) rec.getSerializableExtra("music")).id);
    }

    /** A pull to refresh that finds the library emptied clears the rows that were shown. */
    @Test
    public void pullToRefreshOfAnEmptiedLibraryShowsNoSongs() throws Exception {
        State st = LocalServer.state();
        MusicLib lib = new MusicLib();
        List<State.Music> moved;
        synchronized (st) {
            // The Dance library is copied into the app's MusicLib, with its numeric id passed as a
            // string. Its songs are collected so they can be moved out and back.
            State.MusicLib dance = st.libs.values().stream().filter(l -> l.name.equals("Dance")).findFirst().get();
            lib.id = String.valueOf(dance.id);
            lib.name = dance.name;
            // toList() copies the matches, so the list stays fixed even after libId is changed
            // later on.
            moved = st.musics.values().stream().filter(m -> m.libId == dance.id).toList();
        }
        MusicListActivity list = open(MusicListActivity.class, new Intent().putExtra("musicLib", lib));
        RecyclerView songs = list.findViewById(R.id.rv_music_list);
        // Two rows here means the library was loaded with its songs before they are moved out.
        waitFor(() -> songs.getChildCount() == 2);
        try {
            synchronized (st) {
                // Setting libId to -1 detaches the songs on the server only. The rows on screen
                // stay until a refresh.
                moved.forEach(m -> m.libId = -1); // the library now has no songs
            }
            SwipeRefreshLayout swipe = list.findViewById(R.id.swipefresh_layout);
            // One gesture shares one down time. Its move events step 80 px each, from y 50 to y
            // 450, a 400 px pull, and the up event ends it there.
            long t = SystemClock.uptimeMillis();
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
            for (int i = 1; i <= 5; i++) {
                swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 100, 50 + 80 * i, 0));
            }
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, 450, 0));
            // The pull must have started a refresh, or the empty result below would prove nothing.
            assertTrue(swipe.isRefreshing());
            // Advances the looper clock one second so that timed posts of the refresh run without
            // waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            waitFor(() -> !swipe.isRefreshing());
            // Zero rows shows that an empty answer replaces the old rows rather than leaving them.
            assertEquals(0, songs.getChildCount());
        } finally {
            synchronized (st) {
                // lib.id holds the Dance id as a string, so this gives the songs back their
                // library even if an assert above failed.
                moved.forEach(m -> m.libId = Long.parseLong(lib.id));
            }
        }
    }
}
