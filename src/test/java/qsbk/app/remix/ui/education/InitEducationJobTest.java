/*
 * Drives the three-clip onboarding pager with synthetic touch swipes and checks where the final
 * upward swipe leads. Started normally, the activity preloads the hot feed in the background, and
 * a swipe past the last clip opens the main screen and finishes. Started with the extra "from" set
 * to "setting", the same swipe only finishes it, and the tip text differs. Both tests share the
 * swipe helpers, which idle the main looper after each gesture so the pager has settled before the
 * next assertion.
 */
package qsbk.app.remix.ui.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remix.net.cache.VideoFeed;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.widget.VerticalViewPager;

@RunWith(RobolectricTestRunner.class)
public class InitEducationJobTest {

    /** A finger's swipe over the screen from y0 to y1, dispatched through the activity; then the pager settles. */
    private static void swipe(InitEducationActivity activity, float y0, float y1) {
        // All events share the down time t, the moves are 20 ms apart, and the up comes at t+120,
        // so the gesture reads as a quick fling. For example, 400 to 100 gives moves at y = 340,
        // 280, 220, 160 and 100.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, y0, 0));
        for (int i = 1; i <= 5; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 150, y0 + (y1 - y0) * i / 5, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 150, y1, 0));
        // One second of looper time lets the pager's settle animation finish before anything is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Two swipes up reach the last clip; a short swipe there does nothing; a full one leaves. */
    private static void toLastClipAndSwipeUp(InitEducationActivity activity) {
        VerticalViewPager pager = activity.findViewById(R.id.pager);
        swipe(activity, 400, 100);
        swipe(activity, 400, 100);
        assertEquals(2, pager.getCurrentItem());
        assertFalse(activity.isFinishing());
        // A 30-pixel swipe is too short to leave the last page, so the activity stays open and
        // starts nothing.
        swipe(activity, 400, 370);
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        swipe(activity, 400, 100);
    }

    @Test
    public void threeClipsThenSwipeUpOpensTheMainScreenWithTheHotFeedPreloaded() throws Exception {
        // Clearing the flag first makes the wait below see this activity's preload rather than one
        // from an earlier run.
        AppController.getInstance().setPreloadHotData(false);
        InitEducationActivity activity = Robolectric.buildActivity(InitEducationActivity.class).setup().get();
        VerticalViewPager pager = activity.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        // Preloading completes off the test thread, so this loop polls up to 400 times 50 ms (20
        // s). Each pass idles the looper so that callbacks posted to it can run.
        for (int i = 0; i < 400 && !AppController.getInstance().isPreloadHotData(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        VideoFeed cached = AppController.getInstance().getCachedVideos("hotCache");
        assertFalse(cached.feeds.isEmpty());

        toLastClipAndSwipeUp(activity);
        // The tip under the last clip shows the tap text when the swipe leads on to the main
        // screen.
        assertEquals(activity.getString(R.string.tap_tips), ((TextView) activity.findViewById(R.id.video_up_slide_tips)).getText());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void openedFromSettingsASwipeUpOnlyClosesIt() {
        Intent intent = new Intent().putExtra("from", "setting");
        InitEducationActivity activity = Robolectric.buildActivity(InitEducationActivity.class, intent).setup().get();
        toLastClipAndSwipeUp(activity);
        // Opened from settings, the same tip shows the close text instead.
        assertEquals(activity.getString(R.string.close_tips), ((TextView) activity.findViewById(R.id.video_up_slide_tips)).getText());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
