/*
 * Records a take with the recorder helpers, opens VideoPublishActivity with the recorder's intent,
 * and applies a filter, reverse, cover and caption before saving or publishing. login and
 * saveDraft are shared with the upload tests, which rely on a logged-in user and a stored draft.
 * The publish screen's player starts only after the test hands its TextureView a surface. One test
 * holds the activity's monitor to stall the cover and filter frame loaders while switching panes.
 */
package qsbk.app.remix.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.video.RecordJobTest.hold;
import static qsbk.app.remix.ui.video.RecordJobTest.idle;
import static qsbk.app.remix.ui.video.RecordJobTest.touch;
import static qsbk.app.remix.ui.video.RecordJobTest.waitFor;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.TextureView;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remix.net.cache.VideoFeed;
import app.remix.util.AccountManager;
import qsbk.app.core.model.User;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.net.upload.UploadService;
import qsbk.app.remix.ui.MainActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Edit (filter, reverse, cover, caption) and publish a recorded take. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobTest {

    @Before
    public void phone() {
        RecordJobTest.setUpPhone();
    }

    @After
    public void logout() {
        // Clearing the account keeps a login from leaking into the next test.
        AccountManager.getInstance().clearAccount();
    }

    /** Logs in as the server's first user; returns the user. */
    public static User login() {
        State st = LocalServer.state();
        User me = new User();
        String token;
        synchronized (st) {
            // Takes the first user in the map's iteration order; loginAs returns that user's token
            // while the state is locked.
            State.User u = st.users.values().iterator().next();
            me.id = u.id;
            me.name = u.name;
            token = st.loginAs(u.id);
        }
        AccountManager.getInstance().setUser(me);
        AccountManager.getInstance().setToken(token);
        return me;
    }

    /** Records one 3.5 s take and opens the publish screen with it, as the recorder does. */
    static VideoPublishActivity recordAndOpenPublish() throws Exception {
        VideoRecordActivity rec = RecordJobTest.openRecorder();
        // Press, 3500 ms hold and release give one take of 3.5 s.
        touch(rec.btnRecord, MotionEvent.ACTION_DOWN);
        hold(3500);
        touch(rec.btnRecord, MotionEvent.ACTION_UP);
        idle(100);
        // Done makes the recorder start the publish screen, whose intent is popped next.
        rec.btnDone.performClick();
        Intent toPublish = shadowOf(rec).getNextStartedActivity();
        VideoPublishActivity p = Robolectric.buildActivity(VideoPublishActivity.class, toPublish).setup().get();
        TextureView tv = p.findViewById(R.id.textview_video); // the player's surface comes up
        // Robolectric never creates the surface, so the listener is called by hand with a 320x470
        // size to start playback.
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 470);
        // A positive duration shows the player has loaded the take.
        waitFor(() -> p.getVideoDuration() > 0);
        return p;
    }

    /** Records a take and saves it to the drafts with "Next" twice; returns the saved draft. */
    public static Video saveDraft(String caption) throws Exception {
        VideoPublishActivity p = recordAndOpenPublish();
        p.findViewById(R.id.btnNext).performClick();           // on to the publish view
        p.etTitle.setText(caption);
        // Both the looper and the wall clock advance 600 ms, so the second Next is not swallowed
        // as a double click.
        idle(600);
        Thread.sleep(600);
        p.findViewById(R.id.btnNext).performClick();           // "save to drafts"
        waitFor(p::isFinishing);
        // The newest draft is read as the first feed entry.
        return AppController.getInstance().getCachedDraftVideos().feeds.get(0);
    }

    /** True once a preview loader of that kind waits to grab a frame. */
    static boolean grabbing(String loader) {
        // A loader thread in BLOCKED state is waiting for a monitor, here the activity that the
        // test holds.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t ->
                t.getClass().getSimpleName().equals(loader) && t.getState() == Thread.State.BLOCKED);
    }

    /**
     * The cast assumes each item image is a BitmapDrawable. An empty list returns false, so
     * callers wait for items to appear.
     */
    static boolean allShown(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ImageView image = list.getChildAt(i).findViewById(R.id.item_image);
            if (((BitmapDrawable) image.getDrawable()).getBitmap() == null) return false;
        }
        return list.getChildCount() > 0;
    }

    @Test
    public void switchingBetweenCoversAndFiltersWhileFramesAreGrabbedLeavesBothLoading() throws Exception {
        VideoPublishActivity p = recordAndOpenPublish();
        p.findViewById(R.id.btnNext).performClick();
        RecyclerView covers = p.findViewById(R.id.cover_recycler_view);
        RecyclerView filters = p.findViewById(R.id.recycler_view);
        // While the test holds the activity's monitor, each loader blocks before grabbing a frame.
        synchronized (p) { // each frame grab waits until the user stops switching
            p.findViewById(R.id.btnVideoCover).performClick();
            waitFor(() -> grabbing("CoverLoaderThread"));
            // Eleven rounds of switching from covers to filters and back while both loaders stay
            // blocked.
            for (int i = 0; i < 11; i++) {
                p.findViewById(R.id.btnVideoDone).performClick();
                p.findViewById(R.id.btnVideoFilter).performClick();
                waitFor(() -> grabbing("FilterLoaderThread"));
                p.findViewById(R.id.btnVideoDone).performClick();
                p.findViewById(R.id.btnVideoCover).performClick();
                idle(100);
            }
        }
        // After the monitor is released, both lists must finish loading every visible item.
        waitFor(() -> allShown(covers));
        p.findViewById(R.id.btnVideoDone).performClick();
        p.findViewById(R.id.btnVideoFilter).performClick();
        waitFor(() -> allShown(filters));
    }

    @Test
    public void editsTheTakeAndPublishesIt() throws Exception {
        login();
        VideoPublishActivity p = recordAndOpenPublish();
        RecyclerView filters = p.findViewById(R.id.recycler_view);
        // The third filter item sets a non-empty filter name on the video.
        filters.getChildAt(2).performClick();
        String filter = p.mVideo.getFilter();
        assertTrue(!"".equals(filter));
        p.findViewById(R.id.btnVideoReverse).performClick();
        // The reverse button is disabled while reversing runs and is enabled again once it
        // finishes.
        waitFor(() -> p.mVideo.reverse && p.findViewById(R.id.btnVideoReverse).isEnabled());
        p.findViewById(R.id.btnNext).performClick();           // on to the publish view
        p.findViewById(R.id.btnVideoCover).performClick();     // pick the 4th cover frame
        RecyclerView covers = p.findViewById(R.id.cover_recycler_view);
        // Waits for at least four cover items and for the preview to be enabled before picking
        // one.
        waitFor(() -> covers.getChildCount() > 3 && p.findViewById(R.id.fl_video_cover_preview).isEnabled());
        covers.getChildAt(3).findViewById(R.id.item_image).performClick();
        p.findViewById(R.id.btnVideoDone).performClick();
        p.etTitle.setText("My first remix");
        Thread.sleep(600); // AppHelper's double-click guard reads the wall clock
        p.findViewById(R.id.ll_publish).performClick();
        waitFor(p::isFinishing);

        VideoFeed drafts = AppController.getInstance().getCachedDraftVideos();
        Video draft = drafts.feeds.get(0);
        assertEquals("My first remix", draft.content);
        assertEquals(filter, draft.getFilter());
        assertTrue(draft.reverse);
        assertTrue(draft.hasDraft());
        // Picking the fourth frame rather than the first gives a cover time above zero.
        assertTrue("cover " + draft.coverTime, draft.coverTime > 0);
        // Publishing stores the draft, starts the upload service and opens the main screen on the
        // "me" tab.
        Intent upload = shadowOf(p).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        Intent main = shadowOf(p).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("me", main.getStringExtra("tab"));
    }
}
