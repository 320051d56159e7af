/*
 * Checks that the feed screen silences its player while a phone call is off-hook and restores the
 * volume once the line is idle. The video is added to the Jobs server first. The test waits until
 * the fragment shows that video's text, so the call-state listener is in place before the shadow
 * telephony manager reports any changes.
 */
package qsbk.app.remix.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.feed.Jobs.waitFor;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.widget.VideoPlayerView;

/** A video being watched goes silent during a phone call and back after it. */
@RunWith(RobolectricTestRunner.class)
public class CallStateJobTest {

    private static double volume(VideoPlayerView view) throws Exception {
        // Reads the player's private volume field by reflection; the assertions compare it exactly
        // with 0.0 and 1.0.
        Field f = VideoPlayerView.class.getDeclaredField("mVolumeRate");
        f.setAccessible(true);
        return f.getDouble(view);
    }

    @Test
    public void aCallMutesTheVideoAndHangingUpRestoresIt() throws Exception {
        Video video = new Video();
        video.id = Jobs.addVideo(Jobs.addUser("Caller"), "Call me").id;
        FeedActivity a = Robolectric.buildActivity(FeedActivity.class, new Intent().putExtra("article", video)).setup().get();
        FeedFragment feed = (FeedFragment) a.getSupportFragmentManager().findFragmentById(qsbk.app.remix.R.id.content);
        waitFor(() -> "Call me".equals(feed.mVideo.content)); // the video came from the server, the listener is set
        TelephonyManager phone = (TelephonyManager) a.getSystemService(Context.TELEPHONY_SERVICE);

        // Ringing and then off-hook matches an incoming call being answered; the volume is checked
        // only once the call is off-hook.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
        assertEquals(0.0, volume(feed.mVideoPlayerView), 0);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        assertEquals(1.0, volume(feed.mVideoPlayerView), 0);
    }
}
