/*
 * Tests the feedback screen with the local server. submit opens a fresh feedback screen, types the
 * text and taps submit. Ordinary text is posted as a record with the user's id and contact, and
 * the contact is kept in preferences. The @@ commands toggle a preference, open the config screen
 * or switch domains without posting anything. Other words get answers from the server that set the
 * inspect mode or switch to the test server with a logout. The @After method restores the default
 * domains so a switch cannot leak into later tests.
 */
package qsbk.app.remix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.user.UserPageJobTest.loginNewUser;
import static qsbk.app.remix.ui.user.UserPageJobTest.seeded;
import static qsbk.app.remix.ui.user.UserPageJobTest.user;
import static qsbk.app.remix.ui.user.UserPageJobTest.waitFor;

import android.widget.EditText;
import android.widget.TextView;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.core.util.Preferences;
import app.remix.util.AccountManager;
import qsbk.app.core.net.AppConfig;
import qsbk.app.remix.R;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** Feedback and its @@ commands, the server's debug answers included. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @After
    public void localServerAgain() {
        AppConfig.initAllDomains();
    }

    /**
     * Does not wait for anything, so callers poll for any asynchronous result.
     */
    private static FeedbackActivity submit(String content) {
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.feedback_content_et)).setText(content);
        a.findViewById(R.id.llSubmit).performClick();
        return a;
    }

    @Test
    public void feedbackIsPostedAndTheServersThanksShown() throws Exception {
        State.User me = loginNewUser("critic");
        FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The header greets the logged-in user by name.
        assertTrue(((TextView) a.findViewById(R.id.tv_feedback_header)).getText().toString().contains(me.name));
        ((EditText) a.findViewById(R.id.feedback_content_et)).setText("The music list is great");
        ((EditText) a.findViewById(R.id.contact_et)).setText("critic@example.org");
        a.findViewById(R.id.llSubmit).performClick();
        // Success is shown in a dialog, so the test waits until one is showing.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The contact is remembered for the next feedback.
        assertEquals("critic@example.org", Preferences.instance().getString("feedback_contact", null));
        State s = LocalServer.state();
        synchronized (s) {
            Map<String, String> last = s.records.get(s.records.size() - 1);
            assertEquals("The music list is great", last.get("content"));
            assertEquals(String.valueOf(me.id), last.get("user_id"));
            assertEquals("critic@example.org", last.get("contact"));
        }
    }

    @Test
    public void localCommandsSwitchPrefsScreensAndServers() throws Exception {
        loginNewUser("tester");
        // Counted before the commands, so the final check proves that none of them, nor an empty
        // text, posted a record.
        int before;
        synchronized (LocalServer.state()) {
            before = LocalServer.state().records.size();
        }
        // Read first because the command flips whatever the current value is.
        boolean biu = Preferences.instance().getBoolean("biu_enable", false);
        submit("@@biu");
        assertEquals(!biu, Preferences.instance().getBoolean("biu_enable", false));
        FeedbackActivity a = submit("@@remixconfig");
        assertEquals(RemixConfigActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Switches the live, API and pay domains together and reports it in a toast.
        submit("@@livetest");
        assertEquals("http://test1.streamhost.example", AppConfig.getDomain());
        assertEquals("http://livetest.clipsite.example", AppConfig.getLiveDomain());
        assertEquals("https://pay.jokesite.example/test", AppConfig.getPayDomain());
        assertEquals("直播已切换到`livetest`环境", ShadowToast.getTextOfLatestToast());
        // Resets the domains so the empty submission runs against the defaults.
        AppConfig.initAllDomains();
        submit("");
        synchronized (LocalServer.state()) {
            assertEquals(before, LocalServer.state().records.size());
        }
    }

    @Test
    public void serverDebugAnswersToggleInspectModeAndSwitchServerWithLogout() throws Exception {
        State s = LocalServer.state();
        // A seeded user, logged in with a real server session so the server can answer as that
        // user.
        State.User admin = seeded("Carol");
        String token;
        synchronized (s) {
            token = s.loginAs(admin.id);
        }
        AccountManager.getInstance().setUser(user(admin));
        AccountManager.getInstance().setToken(token);
        // "inspect" goes to the server, whose answer sets inspect_mode and closes the screen.
        FeedbackActivity inspect = submit("inspect");
        waitFor(inspect::isFinishing);
        String mode = Preferences.instance().getString("inspect_mode", "");
        synchronized (s) {
            // The stored mode follows the user's inspect flag on the server.
            assertEquals(admin.inspect ? "inspect_on" : "inspect_off", mode);
        }

        FeedbackActivity test = submit("testserver");
        // "testserver" finishes the screen and logs the user out.
        waitFor(() -> test.isFinishing() && !AccountManager.getInstance().isLogin());
        // The domain now points at the local server's base, and the server has dropped the old
        // session.
        assertEquals(s.base, AppConfig.getDomain());
        assertEquals(test.getString(R.string.test_mode_on), ShadowToast.getTextOfLatestToast());
        synchronized (s) {
            assertFalse(s.sessions.containsKey(token));
        }
    }
}
