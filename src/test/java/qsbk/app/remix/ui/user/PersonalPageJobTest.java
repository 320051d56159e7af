/*
 * Checks the me tab of MainActivity twice: first logged out, then logged in as a new server user
 * whose coins, money, experience and follows are set on the server. The logged-in page fills from
 * separate answers, so the test waits for all of them. It then feeds upload progress through
 * UploadListenerHelper and checks the progress strip, and last the drafts entry.
 */
package qsbk.app.remix.ui.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.user.UserPageJobTest.loginNewUser;
import static qsbk.app.remix.ui.user.UserPageJobTest.text;
import static qsbk.app.remix.ui.user.UserPageJobTest.waitFor;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remix.util.AccountManager;
import qsbk.app.remix.R;
import qsbk.app.remix.net.upload.UploadListenerHelper;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.login.LoginActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** The "me" tab. */
@RunWith(RobolectricTestRunner.class)
public class PersonalPageJobTest {

    @Test
    public void meTabPromptsForLoginThenShowsProfileDiamondsCertificatesLevelAndUploadStrip() throws Exception {
        // Clearing the account first makes the first MainActivity build in its logged-out form.
        AccountManager.getInstance().clearAccount();
        MainActivity out = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", "me")).setup().get();
        assertEquals(View.VISIBLE, out.findViewById(R.id.tv_login_now).getVisibility());
        assertEquals(View.GONE, out.findViewById(R.id.ll_nav).getVisibility());
        // Logged out, tapping the name row starts the login screen.
        out.findViewById(R.id.rl_username).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

        State.User me = loginNewUser("me");
        State s = LocalServer.state();
        synchronized (s) {
            // Set on the server user before the second page loads, so its answers carry these
            // values. coin is expected on tv_diamond and money on tv_gift_card.
            me.coin = 77;
            me.money = 33;
            me.exp = 250;
            // One followed user, so the follow count should show "1".
            s.following(me.id).add(UserPageJobTest.seeded("Alice").id);
        }
        // A new MainActivity is built, since the first one was built logged out.
        MainActivity in = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab", "me")).setup().get();
        // profile, balance and level come in separate answers
        waitFor(() -> "77".equals(text(in, R.id.tv_diamond)) && "1".equals(text(in, R.id.tv_follow))
                && AccountManager.getInstance().getLevel() == 3);
        assertEquals(View.GONE, in.findViewById(R.id.tv_login_now).getVisibility());
        assertEquals(me.name, text(in, R.id.tv_username));
        assertEquals("33", text(in, R.id.tv_gift_card));
        assertEquals(3, AccountManager.getInstance().getLevel());
        assertEquals(View.GONE, in.findViewById(R.id.flUploadProgress).getVisibility());
        // Upload 1 at 40 percent shows the strip with the formatted percent.
        UploadListenerHelper.getInstance().notifyUpdateProgress(1, 40);
        waitFor(() -> in.findViewById(R.id.flUploadProgress).getVisibility() == View.VISIBLE);
        assertEquals(in.getString(R.string.video_play_uploading_percent, 40), text(in, R.id.tvProgress));
        // At 100 percent the strip hides again.
        UploadListenerHelper.getInstance().notifyUpdateProgress(1, 100);
        waitFor(() -> in.findViewById(R.id.flUploadProgress).getVisibility() == View.GONE);
        in.findViewById(R.id.rl_draft).performClick();
        assertEquals(DraftActivity.class.getName(), shadowOf(in).getNextStartedActivity().getComponent().getClassName());
    }
}
