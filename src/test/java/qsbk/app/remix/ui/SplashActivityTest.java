/*
 * Checks that the splash screen shows a tip, waits before it navigates, and picks its next screen
 * from a stored launch counter: the education pages on a first start and the main screen after
 * that. The helper builds a fresh splash on each call, so the test launches twice in a row and
 * then reads the counter those launches left.
 */
package qsbk.app.remix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.core.util.Preferences;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.education.InitEducationActivity;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static String nextAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String tip = ((TextView) splash.findViewById(R.id.tv_enlish_tip)).getText().toString();
        // The shown tip must be one of the entries of the string array resource with this id.
        assertTrue(Arrays.asList(splash.getResources().getStringArray(2131427328)).contains(tip));
        assertNull(shadowOf(splash).getNextStartedActivity());
        // No activity is started before the main looper moves on; four seconds of simulated time
        // lets the splash's delayed navigation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsTheEducationPagesAndLaterStartsTheMainScreen() {
        // With zero stored, the first launch counts as a first start; the two launches below leave
        // the counter at 2.
        Preferences.instance().putInt("openTimes", 0);
        assertEquals(InitEducationActivity.class.getName(), nextAfterSplash());
        assertEquals(MainActivity.class.getName(), nextAfterSplash());
        assertEquals(2, Preferences.instance().getInt("openTimes", 0));
    }
}
