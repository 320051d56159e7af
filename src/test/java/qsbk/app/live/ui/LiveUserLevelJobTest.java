/*
 * Opens the live level page the way the app does and checks its text and progress bar against the
 * server's seeded user. The test logs a seeded user in and starts a bare activity. AppHelper.toExp
 * then starts the level page from it, and that intent builds LiveUserLevelActivity. The test waits
 * until the progress text is filled in by the server's answer.
 */
package qsbk.app.live.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.live.LiveJobs.await;
import static qsbk.app.live.LiveJobs.login;
import static qsbk.app.live.LiveJobs.newTap;
import static qsbk.app.live.LiveJobs.seed;
import static qsbk.app.live.LiveJobs.text;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remix.util.AppHelper;
import qsbk.app.live.R;
import qsbk.server.State;

/** The user's live level and experience. */
@RunWith(RobolectricTestRunner.class)
public class LiveUserLevelJobTest {

    @Test
    public void levelPageShowsTheExperienceTowardsTheNextLevel() throws Exception {
        State.User bob = seed(1);
        login(bob);
        Activity me = Robolectric.buildActivity(Activity.class).setup().get();
        newTap();
        AppHelper.toExp(me);
        Intent open = shadowOf(me).getNextStartedActivity();
        LiveUserLevelActivity a = Robolectric.buildActivity(LiveUserLevelActivity.class, open).setup().get();
        // The progress text stays empty until the answer arrives, so checking before this wait
        // would read an unfilled page.
        await(() -> a.tv_progress.getText().length() > 0);
        // level 1 + exp/100 on the server; the bar runs to the next level's threshold
        int lv = bob.level();
        // For example, exp 150 gives level 2, and the expected text is "LV.2 | 2 | LV.2 | 150/200
        // | LV.3 | ".
        assertEquals("LV." + lv + " | " + lv + " | LV." + lv + " | " + bob.exp + "/" + lv * 100 + " | LV." + (lv + 1) + " | ",
                text(a.getWindow().getDecorView()));
        assertEquals(bob.exp, a.expPrgressView.getProgress());
    }
}
