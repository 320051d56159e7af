/*
 * Runs the upload service end to end under Robolectric against the local server. Each test logs
 * in, saves a recorded draft, and asks the app to start UploadService. It then creates and starts
 * that service by hand and polls until the listener registered in setUp records a result. The
 * singleton UploadListenerHelper queue and the account carry over between tests, so setUp clears
 * the queue and tearDown removes the listener, destroys the service and clears the account. The
 * tests cover success, failure with a refused token or no network, and a retry. They also cover
 * shutdown while the worker waits on the service lock, and the queue being rebuilt from
 * preferences after a restart.
 */
package qsbk.app.remix.net.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.remix.util.AccountManager;
import qsbk.app.core.model.User;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.share.ShareActivity;
import qsbk.app.remix.ui.video.PublishJobTest;
import qsbk.app.remix.ui.video.RecordJobTest;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** The upload service, its queue, the token and the Qiniu stand-in into the local server. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {
    /**
     * Created lazily by runStartedService and reused, so a second start within one test reaches
     * the same service instance.
     */
    private ServiceController<UploadService> service;
    /**
     * Each entry is {success, taskId, video}; tests clear it between attempts so index 0 is always
     * the latest one.
     */
    private final List<Object[]> results = new ArrayList<>();
    private final UploadListenerHelper.UploadVideoProgressListener listener =
            new UploadListenerHelper.UploadVideoProgressListener() {
                // Progress is not checked, so updates are ignored.
                @Override
                public void onUpdateProgress(long taskId, int progress) {
                }

                @Override
                public void onResult(boolean success, long taskId, Video video, ArrayList<Video> errorVideos) {
                    results.add(new Object[]{success, taskId, video});
                }
            };

    /**
     * Polls up to 300 times. Each round advances the paused main looper by 20 ms, so posted
     * callbacks run, and sleeps 50 ms of real time, so worker threads progress. That gives roughly
     * 15 s before the final assertion fails.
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
        // The helper is a singleton that outlives a test, so tasks from earlier tests are dropped
        // first.
        UploadListenerHelper.getInstance().clearUploadingQueue();
        UploadListenerHelper.getInstance().addListener(listener);
    }

    @After
    public void tearDown() {
        UploadListenerHelper.getInstance().removeListener(listener);
        // Stops the service so its worker does not keep running into the next test.
        if (service != null) service.destroy();
        AccountManager.getInstance().clearAccount();
    }

    /** Runs the upload service the app asked for (Robolectric only records startService). */
    private void runStartedService() {
        // Pops the intent the app passed to startService; a null here means the app never started
        // it.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UploadService.class.getName(), started.getComponent().getClassName());
        // create runs only once per test; later starts reuse the created service.
        if (service == null) service = Robolectric.buildService(UploadService.class, started).create();
        // Delivers the intent through onStartCommand with flags 0 and startId 1.
        service.withIntent(started).startCommand(0, 1);
    }

    private static List<Long> serverVideosOf(long uid, String content) {
        State st = LocalServer.state();
        // Server threads mutate the state, so it is read under its monitor.
        synchronized (st) {
            // Matches by author id and caption, returning the server video ids.
            return st.videos.values().stream().filter(v -> v.authorId == uid && content.equals(v.content))
                    .map(v -> v.id).toList();
        }
    }

    @Test
    public void uploadsADraftIntoTheServerAsTheUsersVideo() throws Exception {
        User me = PublishJobTest.login();
        Video draft = PublishJobTest.saveDraft("Uploaded take");
        // The "me" tab is open so it can react to the finished upload by starting the share
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", "me")).setup().get();
        UploadService.startActionUploadVideo(RuntimeEnvironment.getApplication(), draft.id);
        runStartedService();
        waitFor(() -> !results.isEmpty());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent share = shadowOf(main).getNextStartedActivity();     // the "me" tab offers to share it
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("publish", share.getStringExtra("from"));

        assertEquals(true, results.get(0)[0]);
        Video published = (Video) results.get(0)[2];
        // Exactly one server video carries the caption, and it is the one reported.
        assertEquals(List.of(published.id), serverVideosOf(me.id, "Uploaded take"));
        // Fetches the user's video list over HTTP from the local server and checks the raw JSON.
        String mine = new String(new URL(LocalServer.start() + "/v1/user/" + me.id + "/pic").openStream().readAllBytes());
        // The trailing comma keeps an id such as 12 from matching inside 123.
        assertTrue(mine, mine.contains("\"id\":" + published.id + ",")); // in the user's videos
        assertTrue(published.share.url.endsWith("/share/" + published.id));
        assertTrue(UploadListenerHelper.getInstance().getUploadingQueue().isEmpty());
        assertEquals(0, AppController.getInstance().getCachedDraftVideoCount()); // the draft is gone
    }

    @Test
    public void aFailedUploadStaysQueuedWithItsDraftAndARetrySucceeds() throws Exception {
        User me = PublishJobTest.login();
        Video draft = PublishJobTest.saveDraft("Second try");
        String token = AccountManager.getInstance().getToken();
        // Keeps the real token so the retry below can restore it.
        AccountManager.getInstance().setToken("expired"); // the server refuses the upload token
        UploadService.startActionUploadVideo(RuntimeEnvironment.getApplication(), draft.id);
        runStartedService();
        waitFor(() -> !results.isEmpty());

        assertEquals(false, results.get(0)[0]);
        // The task id equals the draft id it was started with.
        UploadTask task = UploadListenerHelper.getInstance().getTaskById(draft.id);
        assertTrue(task.isFailed());
        // The failed draft is still stored locally.
        assertEquals(1, AppController.getInstance().getCachedDraftVideoCount());
        assertTrue(serverVideosOf(me.id, "Second try").isEmpty());

        AccountManager.getInstance().setToken(token); // retry, as the drafts' upload button does
        results.clear();
        // The same draft id is started again on the already-created service.
        UploadService.startActionUploadVideo(RuntimeEnvironment.getApplication(), draft.id);
        runStartedService();
        waitFor(() -> !results.isEmpty());
        assertEquals(true, results.get(0)[0]);
        assertEquals(1, serverVideosOf(me.id, "Second try").size());
    }

    @Test
    public void aFailedUploadLeavesTheLastPublishedCopy() throws Exception {
        PublishJobTest.login();
        UploadService.startActionUploadVideo(RuntimeEnvironment.getApplication(), PublishJobTest.saveDraft("Kept").id);
        runStartedService();
        waitFor(() -> !results.isEmpty());
        // savePath of the published video, which must survive the later failed upload.
        File copy = new File(((Video) results.get(0)[2]).savePath);
        assertTrue(copy.exists());
        results.clear();
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the device appear offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        UploadService.startActionUploadVideo(app, PublishJobTest.saveDraft("Offline").id);
        runStartedService();
        waitFor(() -> !results.isEmpty());
        assertEquals(false, results.get(0)[0]);
        assertTrue(copy.exists());
    }

    @Test
    public void stoppingTheServiceWhileItsWorkerWaitsForTheLockEndsTheWorkerQuietly() throws Exception {
        // Worker threads report uncaught exceptions through the default handler, so the test swaps
        // in one that collects them and restores the old handler in finally.
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            service = Robolectric.buildService(UploadService.class);
            UploadService s = service.get();
            // The lock is held before create, so the worker started during create blocks on it.
            s.mLock.lock(); // a result is being handed over when the worker comes up
            service.create();
            waitFor(s.mLock::hasQueuedThreads);
            // Finds the worker among all live threads as the one queued on the lock.
            Thread worker = Thread.getAllStackTraces().keySet().stream().filter(s.mLock::hasQueuedThread).findFirst().get();
            // Clearing the field keeps tearDown from destroying the service a second time.
            service.destroy();
            service = null;
            // Releasing the lock after destroy lets the worker acquire it, and it must then exit
            // without throwing.
            s.mLock.unlock();
            worker.join(5000);
            assertTrue(!worker.isAlive() && crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void theQueueIsKeptAcrossARestartAndItsUnfinishedTaskReportedFailed() throws Exception {
        // Task 41 is queued before 42, so 41 is the head after the restart.
        UploadListenerHelper.getInstance().addTaskToQueue(new UploadTask(41));
        UploadListenerHelper.getInstance().addTaskToQueue(new UploadTask(42));
        Field instance = UploadListenerHelper.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        // Nulling the singleton makes the next getInstance rebuild its state from the stored
        // preferences.
        instance.set(null, null); // the process is gone: only the preferences remain

        UploadListenerHelper after = UploadListenerHelper.getInstance();
        // The live queue starts empty; persisted tasks appear only in the cached queue.
        assertTrue(after.getUploadingQueue().isEmpty());
        UploadTask unfinished = after.getUnfinishedTask();
        assertEquals(41, unfinished.getId());
        List<UploadTask> kept = after.getCachedUploadingQueue();
        assertEquals(2, kept.size());
        // Both persisted tasks come back marked failed.
        assertTrue(kept.get(0).isFailed() && kept.get(1).isFailed());
        // A second call returns null, so the unfinished task is reported only once.
        assertNull(after.getUnfinishedTask()); // reported once
    }
}
