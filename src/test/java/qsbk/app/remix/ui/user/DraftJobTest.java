/*
 * Tests the draft list and the draft count kept by AppController. Drafts are saved as a logged-in
 * user, and the list is opened and its edit, upload and delete controls clicked. The started
 * intents, the cached count and the files on disk are then checked. Draft caches are also written
 * directly, to test multi-clip counting and the list's refresh after returning from editing.
 */
package qsbk.app.remix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.remix.net.cache.VideoFeed;
import app.remix.util.AccountManager;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Draft;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.net.upload.UploadListenerHelper;
import qsbk.app.remix.net.upload.UploadService;
import qsbk.app.remix.ui.video.PublishJobTest;
import qsbk.app.remix.ui.video.RecordJobTest;
import qsbk.app.remix.ui.video.VideoPublishActivity;

/** Drafts (list, edit, upload, delete) and the draft count. */
@RunWith(RobolectricTestRunner.class)
public class DraftJobTest {

    /**
     * Up to 300 rounds. Each advances the looper clock 20 ms and sleeps 50 ms, about 15 s of wall
     * time in all.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    @Before
    public void setUp() {
        RecordJobTest.setUpPhone();
        // Clears the upload queue, so a draft queued by another test does not show up as waiting
        // or uploading here.
        UploadListenerHelper.getInstance().clearUploadingQueue();
    }

    @After
    public void logout() {
        // Logs out after each test, so the next test starts with no account.
        AccountManager.getInstance().clearAccount();
    }

    @Test
    public void listsTheDraftsAndEditsUploadsAndDeletesThem() throws Exception {
        PublishJobTest.login();
        Video first = PublishJobTest.saveDraft("first");
        Video second = PublishJobTest.saveDraft("second");
        // The count comes from the draft cache alone, before any screen is opened.
        assertEquals(2, AppController.getInstance().getCachedDraftVideoCount());

        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, new Intent()).setup().get();
        RecyclerView list = drafts.mRecyclerView;
        waitFor(() -> list.getChildCount() == 2);
        // The list shows the newest draft first, so row0 is "second" and row1 is "first".
        View row0 = list.getChildAt(0), row1 = list.getChildAt(1); // newest first

        row0.findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(drafts).getNextStartedActivityForResult().intent;
        assertEquals(VideoPublishActivity.class.getName(), edit.getComponent().getClassName());
        // Edit hands the draft to the publish screen as a list under "videos".
        assertEquals("second", ((ArrayList<Video>) edit.getSerializableExtra("videos")).get(0).content);

        row0.findViewById(R.id.iv_upload).performClick();
        Intent upload = shadowOf(drafts).getNextStartedService();
        assertEquals(UploadService.class.getName(), upload.getComponent().getClassName());
        assertEquals(View.VISIBLE, row0.findViewById(R.id.tv_status_wait).getVisibility());
        // The upload service is given only the draft id, under the PARAMS extra. A missing extra
        // reads as 0.
        assertEquals(second.id, upload.getLongExtra("qsbk.app.remix.upload.service.extra.PARAMS", 0));

        row1.findViewById(R.id.iv_delete).performClick();
        // Delete asks for confirmation first. The dialog is polled because it may appear after a
        // post.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive).performClick();
        waitFor(() -> list.getChildCount() == 1);
        assertEquals(1, AppController.getInstance().getCachedDraftVideoCount());
        // Deleting a draft also removes its video file, not only the row and the count.
        assertTrue(!new File(first.draft.path).exists());
    }

    /** A take recorded in several clips is stored as several entries under one id: one draft. */
    @Test
    public void theDraftCountCountsAMultiClipVideoOnce() throws Exception {
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        VideoFeed feed = new VideoFeed(new ArrayList<>());
        // Two entries with id 1 and one with id 2: three cache entries but two drafts.
        feed.feeds.add(draft(1, new File(dir, "a1")));
        feed.feeds.add(draft(1, new File(dir, "a2")));     // second clip of video 1
        feed.feeds.add(draft(2, new File(dir, "b")));
        AppController.getInstance().saveVideosToDraftCache(feed);
        assertEquals(2, AppController.getInstance().getCachedDraftVideoCount());

        // Index 2 is the id 2 entry. The two id 1 clips remain, and they count as one.
        feed.feeds.remove(2);
        AppController.getInstance().saveVideosToDraftCache(feed);
        assertEquals(1, AppController.getInstance().getCachedDraftVideoCount());
        feed.feeds.clear();
        AppController.getInstance().saveVideosToDraftCache(feed);
        assertEquals(0, AppController.getInstance().getCachedDraftVideoCount());
    }

    /** The only draft is published while its edit screen is open: back on the list, no row is left. */
    @Test
    public void returningFromEditAfterTheDraftWasPublishedShowsNoRows() throws Exception {
        PublishJobTest.login();
        PublishJobTest.saveDraft("only");
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class, new Intent()).setup().get();
        RecyclerView list = drafts.mRecyclerView;
        waitFor(() -> list.getChildCount() == 1);

        list.getChildAt(0).findViewById(R.id.iv_edit).performClick();
        Intent edit = shadowOf(drafts).getNextStartedActivityForResult().intent;
        // the upload finished meanwhile and took the draft out of the cache, as UploadService does
        AppController.getInstance().saveVideosToDraftCache(new VideoFeed(new ArrayList<>()));
        // A cancelled result with no data is what the back key gives.
        shadowOf(drafts).receiveResult(edit, Activity.RESULT_CANCELED, null); // back from the edit screen
        // 200 ms of looper time lets the list reload from the cache after the result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(0, list.getChildCount());
    }

    private static Video draft(long id, File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Writes three bytes, so the file exists and Draft records a length of 3.
            out.write(new byte[]{1, 2, 3});
        }
        Video v = Video.newInstance(id);
        // The draft's id is the video id as a string.
        v.draft = new Draft(String.valueOf(id), file.getPath(), file.length());
        return v;
    }
}
