/*
 * Runs the app against LocalServer state. It logs in a user, refreshes the config through
 * RemixConfigActivity and counts the pay screen's items. It then adds a diamond entry to the
 * server state and checks two updates: one at the unchanged version must not store it, one after
 * configVersion is raised must. A new PayActivity must then show one more item. The finally block
 * restores the server state and the callback for later tests.
 */
package app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static qsbk.app.remix.ui.user.UserPageJobTest.loginNewUser;
import static qsbk.app.remix.ui.user.UserPageJobTest.text;
import static qsbk.app.remix.ui.user.UserPageJobTest.waitFor;

import android.support.v7.widget.RecyclerView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.pay.ui.PayActivity;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.RemixConfigActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** The remote config is fetched, kept until the server has a newer one, and read by the pay screen. */
@RunWith(RobolectricTestRunner.class)
public class RemixConfigJobTest {

    @Test
    public void configIsFetchedKeptUntilNewerAndReadByThePayScreen() throws Exception {
        loginNewUser("configured");
        State s = LocalServer.state();
        int version;
        // The server state is read and changed only under its own monitor.
        synchronized (s) {
            version = s.configVersion;
        }
        RemixConfigActivity a = Robolectric.buildActivity(RemixConfigActivity.class).setup().get();
        a.findViewById(R.id.btn_refresh).performClick();
        // Waits until the screen shows the current version, so the counted pay items come from an
        // up-to-date config.
        waitFor(() -> text(a, R.id.tv_config).startsWith("version: " + version + "\n"));
        PayActivity pay = Robolectric.buildActivity(PayActivity.class).setup().get();
        int shown = ((RecyclerView) pay.findViewById(R.id.recyclerview)).getAdapter().getItemCount();

        Map<String, Object> extra = new java.util.LinkedHashMap<>();
        // 5000 is the value the later contains check looks for.
        extra.put("pd", 5000L);
        extra.put("pr", 488.0);
        extra.put("mv", "488");
        extra.put("cd", "");
        synchronized (s) {
            s.diamonds.add(extra);
        }
        try {
            // An array, so the anonymous callback can set the flag.
            boolean[] answered = {false};
            RemixConfigManager.instance().setUpdateConfigCallback(new ConfigUpdateCallback() {
                @Override
                public void onSuccess() {
                    answered[0] = true;
                }

                @Override
                public void onFailed(int code) {
                }
            });
            RemixConfigManager.instance().updateConfigInfo();
            waitFor(() -> answered[0]);
            // With the version unchanged, the update must keep the stored config without the new
            // entry.
            assertTrue(!RemixConfigManager.instance().getLocalConfig().contains("\"pd\":5000"));
            synchronized (s) {
                s.configVersion = version + 1;
            }
            RemixConfigManager.instance().updateConfigInfo();
            // Waits for the stored version to change rather than for the callback, which stays set
            // from the previous update.
            waitFor(() -> RemixConfigManager.instance().getConfigVersion().equals(String.valueOf(version + 1)));
            PayActivity again = Robolectric.buildActivity(PayActivity.class).setup().get();
            assertEquals(shown + 1, ((RecyclerView) again.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        } finally {
            // The singleton would otherwise keep this test's callback.
            RemixConfigManager.instance().setUpdateConfigCallback(null);
            synchronized (s) {
                s.diamonds.remove(extra);
                s.configVersion = version;
            }
        }
    }
}
