/*
 * Robolectric tests that drive VideoRecordActivity as a user would, from pressing the record
 * button through to the Intent it starts for VideoPublishActivity. Before each test, setUpPhone
 * registers two cameras and storage space with the shadows, and openRecorder builds the activity,
 * raises its preview surface by hand and waits for a song to be fetched. The main looper's clock
 * is moved only by idle, hold and waitFor. Work on other threads, such as the mic reader and
 * network fetches, runs on the wall clock, so waitFor and awaitMic also sleep for real between
 * looper steps. Each test then reads the recorded takes from the serializable "videos" extra of
 * the started Intent.
 */
package qsbk.app.remix.ui.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.music.MusicLibPagerActivity;

/** Recording, and the recorder's headset handling, with the camera and mic shadows. */
@RunWith(RobolectricTestRunner.class)
public class RecordJobTest {

    /**
     * Polls up to 300 times. Each round advances the looper 20 ms and sleeps 50 ms for real, so it
     * gives up after about 15 s of wall time and 6 s of looper time. The final assert fails the
     * test if the condition never became true.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            idle(20); // lets layout frames and delayed posts run too
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Runs every task on the main looper that falls due within the next ms of its clock, moving
     * that clock forward by ms.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Holds a press: the recorder's clock runs on the looper's, the press length (long from 200 ms) on the wall clock. */
    static void hold(long ms) throws InterruptedException {
        // The real sleep comes first so that by wall time the press is already past the 200 ms
        // long-press mark; idle then gives the recorder its ms of looper time. For example,
        // hold(2000) is 400 ms of real time and 2000 ms of looper time.
        Thread.sleep(400);
        idle(ms);
    }

    /** Waits on the wall clock, the looper's standing still, until the recorder's mic thread has heard sound. */
    static void awaitMic(VideoRecordActivity a) throws InterruptedException {
        // Tries up to 400 times at 50 ms, about 20 s. Unlike waitFor it runs only tasks already
        // due and asserts nothing, so on timeout it returns quietly and leaves the failure to the
        // caller's later asserts.
        for (int i = 0; i < 400 && !a.mRecorder.isRecordEnable(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Searches depth first for a TextView whose whole text equals text. The loop's instanceof
     * check makes views that are not groups skip the loop.
     */
    static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static void touch(View v, int action) {
        // Down time and event time are both now, at point (10, 10) with no meta state, so each
        // call is a fresh gesture step at the same spot.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, 10, 0));
    }

    /**
     * Runs before every test, so each activity built in a test sees the same cameras and storage.
     */
    @Before
    public void phone() {
        setUpPhone();
    }

    /** A phone with a back (0) and a front (1) camera and 1 GB free on its storages. */
    public static void setUpPhone() {
        // Arguments are total, free and available block counts. With the shadow's 4096-byte
        // blocks, 2^18 blocks is 1 GiB available out of 4 GiB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 18, 1 << 18);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 18, 1 << 18);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        // Ids 0 and 1 are the two entries the camera shadow reports, so the activity can switch
        // between back and front.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamera.addCameraInfo(1, front);
    }

    /** Opens the recorder as the main record button does, with the preview surface up. */
    static VideoRecordActivity openRecorder() throws InterruptedException {
        // setup() takes the activity through create, start, resume and visible in one call.
        VideoRecordActivity a = Robolectric.buildActivity(VideoRecordActivity.class, new Intent()).setup().get();
        TextureView tv = a.findViewById(R.id.cameraSurfaceView);
        // Robolectric never brings up a TextureView surface, so the activity's own listener is
        // called by hand at a 720 by 1280 portrait size.
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        // the first recommended song from the server is chosen and fetched
        waitFor(() -> a.mMusic != null && !a.mMusic.isEmptyMusic() && a.mMusic.getPath() != null);
        return a;
    }

    @Test
    public void recordsTwoSegmentsWithTheSongAndGoesOnToPublish() throws Exception {
        // Two presses of 2000 ms looper time each. The duration check below only asks for 3000 ms,
        // leaving slack for the time each press takes to start recording.
        VideoRecordActivity a = openRecorder();
        // The name is kept before recording so it can be compared with the song carried by the
        // take.
        String song = a.mMusic.name;
        waitFor(() -> a.mWordView.isLyricVaild());                  // the song file's lyrics
        assertEquals(View.VISIBLE, a.mWordView.getVisibility());
        for (int i = 0; i < 2; i++) { // press, hold 2 s, let go
            touch(a.btnRecord, MotionEvent.ACTION_DOWN);
            hold(2000);
            touch(a.btnRecord, MotionEvent.ACTION_UP);
            idle(100);
        }
        assertEquals(View.VISIBLE, a.btnDone.getVisibility());
        a.btnDone.performClick();
        Intent publish = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoPublishActivity.class.getName(), publish.getComponent().getClassName());
        // Unchecked cast; the extra is the list the activity serialized into the Intent.
        ArrayList<Video> videos = (ArrayList<Video>) publish.getSerializableExtra("videos");
        Video take = videos.get(0);
        assertEquals(2, take.recordDatas.size());
        assertEquals(song, take.song_data.name);
        assertTrue(take.videoDuration >= 3000);
        // The URL names the segment files by a %d pattern and the index range 0-2, the same form
        // MediaProbeTest probes with two segment files.
        assertTrue(take.video_url.endsWith("%d.ts&0-2&"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void unpluggingTheHeadsetPausesTheRecordingAndPluggingInGoesHandsOff() throws Exception {
        VideoRecordActivity a = openRecorder();
        touch(a.btnRecord, MotionEvent.ACTION_DOWN);
        // 1500 ms of looper time, well past the long-press mark, so recording is running and not
        // paused.
        hold(1500);
        assertTrue(a.isRecording() && !a.mRecorder.isPause());
        // In the HEADSET_PLUG extra, "state" 0 means unplugged and 1 means plugged in. The
        // receiver runs on the main looper, so idle(100) delivers it.
        a.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 0));
        idle(100);
        assertTrue(a.mRecorder.isPause());
        a.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1));
        idle(100);
        assertTrue(a.isHandsOffMode());
    }

    @Test
    public void aSongPickedInTheMusicLibraryBecomesTheRecordersSong() throws Exception {
        VideoRecordActivity a = openRecorder();
        // Waits for real so the click is not taken as a repeat of an earlier one.
        Thread.sleep(600); // AppHelper's double-click guard reads the wall clock
        a.findViewById(R.id.btn_choose_music).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(MusicLibPagerActivity.class.getName(), choose.intent.getComponent().getClassName());

        // Robolectric records started activities but never runs them, so the library is built from
        // the captured intent.
        MusicLibPagerActivity lib = Robolectric.buildActivity(MusicLibPagerActivity.class, choose.intent).setup().get();
        // The list is filled from a background fetch, so this waits until both rows are laid out.
        waitFor(() -> lib.findViewById(R.id.rv_music_list) != null
                && ((RecyclerView) lib.findViewById(R.id.rv_music_list)).getChildCount() == 2);
        RecyclerView songs = lib.findViewById(R.id.rv_music_list);
        assertEquals("Pop song 2", ((TextView) songs.getChildAt(1).findViewById(R.id.tvItemName)).getText().toString());
        Thread.sleep(600);
        // Another real wait for the double-click guard, then the row's record button picks its
        // song, and the library finishes with a result.
        songs.getChildAt(1).findViewById(R.id.btnRecord).performClick();
        assertTrue(lib.isFinishing());

        // Hands the library's result back to the recorder with the same intent, as the platform
        // would on returning.
        shadowOf(a).receiveResult(choose.intent, shadowOf(lib).getResultCode(), shadowOf(lib).getResultIntent());
        assertEquals("Pop song 2", a.mMusic.name);
        waitFor(() -> a.mMusic.getPath() != null); // fetched from the server, then playing
    }

    @Test
    public void reshootDropsTheTakeAndAHandsOffCountDownRecordsAtTheChosenSpeed() throws Exception {
        VideoRecordActivity a = openRecorder();
        touch(a.btnRecord, MotionEvent.ACTION_DOWN);
        hold(2000);
        touch(a.btnRecord, MotionEvent.ACTION_UP);
        a.onBackPressed();                                          // keep, discard or reshoot?
        ShadowDialog.getLatestDialog().findViewById(R.id.reshoot_btn).performClick();
        // Reshoot drops the recorder altogether and empties the progress bar.
        assertTrue(a.mRecorder == null && a.mProgressView.getProgress() == 0);

        a.findViewById(R.id.record_speed_1).performClick();       // "very slow": 1 s filmed fills 4 s
        a.findViewById(R.id.view_btn_count_down_record).performClick();
        assertTrue(a.isHandsOffMode() && a.mOnCountingDown);
        idle(4100);                                                 // 3, 2, 1, go
        assertTrue(a.isRecording() && !a.mRecorder.isPause());
        // At the 0.25 rate, 1000 ms of filming stretches to about 4000 ms of video, as the range
        // checked below expects.
        hold(1000);
        touch(a.btnRecord, MotionEvent.ACTION_UP);                  // a tap stops hands-off recording
        assertTrue(a.mRecorder.isPause() && !a.isHandsOffMode());
        a.btnDone.performClick();
        Video take = ((ArrayList<Video>) shadowOf(a).getNextStartedActivity().getSerializableExtra("videos")).get(0);
        assertEquals(1, take.recordDatas.size());
        // 0.25 is the "very slow" rate, one quarter of normal speed.
        assertEquals(0.25f, take.recordDatas.get(0).rate, 0);
        assertTrue("4x speed: " + take.videoDuration, take.videoDuration >= 3500 && take.videoDuration <= 4500);
    }

    /** Own sound: the mic is the track; a mic that gives only silence counts as one without permission. */
    @Test
    public void ownSoundRecordsFromTheMicAndASilentMicAsksForPermission() throws Exception {
        // Every read fills the whole request with a repeating 0 to 63 ramp, counted from the array
        // index, so the mic never reads as silence.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                for (int i = offset; i < offset + size; i++) data[i] = (byte) (i % 64); // someone talking
                return size;
            }
        });
        VideoRecordActivity a = openRecorder();
        ((RecyclerView) a.findViewById(R.id.music_select_recycler_view)).getChildAt(0).performClick();
        // The first row of the song list, clicked just above, is own sound, which leaves the
        // recorder with an empty music.
        assertTrue(a.mMusic.isEmptyMusic());
        touch(a.btnRecord, MotionEvent.ACTION_DOWN);
        hold(1000);   // recording since 200 ms; the app checks the mic at 1.7 s
        awaitMic(a);  // a phone's mic thread has had those 1.5 s for real
        hold(2500);
        touch(a.btnRecord, MotionEvent.ACTION_UP);
        // No permission dialog appeared, and the recorder marked the mic as working.
        assertTrue(ShadowDialog.getLatestDialog() == null && a.mRecorder.isRecordEnable());
        a.btnDone.performClick();
        Video take = ((ArrayList<Video>) shadowOf(a).getNextStartedActivity().getSerializableExtra("videos")).get(0);
        // The take carries the empty music, and its length came from the mic recording.
        assertTrue(take.song_data.isEmptyMusic() && take.videoDuration >= 3000);

        ShadowAudioRecord.clearSource(); // a silent mic
        VideoRecordActivity b = openRecorder();
        ((RecyclerView) b.findViewById(R.id.music_select_recycler_view)).getChildAt(0).performClick();
        touch(b.btnRecord, MotionEvent.ACTION_DOWN);
        hold(2000);
        // The permission hint is found by its exact text anywhere in the dialog's view tree.
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), b.getString(R.string.permission_audio_record_hint)));
        assertTrue(b.mRecorder.isPause());
    }

    /** Shooting one more from the publish screen, then switching away and back, keeps the earlier take. */
    @Test
    public void switchingAwayWhileShootingOneMoreKeepsTheEarlierTake() throws Exception {
        VideoRecordActivity a = openRecorder();
        touch(a.btnRecord, MotionEvent.ACTION_DOWN);
        hold(2000);
        touch(a.btnRecord, MotionEvent.ACTION_UP);
        a.btnDone.performClick();
        Intent publish = shadowOf(a).getNextStartedActivity();
        ArrayList<Video> first = (ArrayList<Video>) publish.getSerializableExtra("videos");
        // The same extras the publish screen would pass back, including the index it was given.
        Intent more = new Intent().putExtra("music", a.mMusic).putExtra("videos", first) // as shootOneMore does
                .putExtra("index", publish.getIntExtra("index", 0));
        // The controller is kept so the activity's lifecycle can be driven later.
        ActivityController<VideoRecordActivity> c = Robolectric.buildActivity(VideoRecordActivity.class, more).setup();
        VideoRecordActivity b = c.get();
        TextureView tv = b.findViewById(R.id.cameraSurfaceView);
        tv.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        touch(b.btnRecord, MotionEvent.ACTION_DOWN);
        hold(2000);
        touch(b.btnRecord, MotionEvent.ACTION_UP);
        tv.getSurfaceTextureListener().onSurfaceTextureDestroyed(tv.getSurfaceTexture()); // switched away
        c.pause().stop().restart().start().resume();                                       // and back
        b.btnDone.performClick();
        ArrayList<Video> takes = (ArrayList<Video>) shadowOf(b).getNextStartedActivity().getSerializableExtra("videos");
        // The earlier take plus the new one. The first keeps its URL, so recording again did not
        // overwrite its segments.
        assertEquals(2, takes.size());
        assertEquals(first.get(0).video_url, takes.get(0).video_url);
    }
}
