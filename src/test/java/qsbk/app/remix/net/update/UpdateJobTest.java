/*
 * Drives the in-app update from end to end under Robolectric. An APK is published on the local
 * test server, the update flag and its URL are written to preferences, and the settings screen's
 * update row is clicked. The service intent that click queues is then run as an UpdateService. The
 * first test checks that the file is saved to external storage and an install screen is launched.
 * The second blocks the target path and checks that no installer starts and a failure toast
 * appears. Both tests reset the shared update flag at the end.
 */
package qsbk.app.remix.net.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.user.UserPageJobTest.text;
import static qsbk.app.remix.ui.user.UserPageJobTest.waitFor;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.core.util.Preferences;
import app.remix.util.StoragePaths;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.SettingActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

/** The update the settings flag is downloaded from the server, with its notification. */
@RunWith(RobolectricTestRunner.class)
public class UpdateJobTest {

    @Test
    public void flaggedUpdateIsDownloadedFromTheServerWithItsNotification() throws Exception {
        // Storage is mounted so the download target under StoragePaths.getRoot can be used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The body is 200 KiB, or 204800 bytes. Casting i to byte repeats 0..127 then -128..-1
        // every 256 bytes, so a truncated, shifted or zeroed copy fails the byte comparison below.
        byte[] apk = new byte[200 * 1024];
        for (int i = 0; i < apk.length; i++) apk[i] = (byte) i;
        State s = LocalServer.state();
        String url;
        // The server state is shared with the server's threads, so it is locked while the file is
        // registered. putFile returns the URL the app will fetch.
        synchronized (s) {
            url = s.putFile("apk/Remix-2.0.apk", apk, "application/vnd.android.package-archive");
        }
        // With the flag set, the row shows the update prompt instead of the up-to-date text.
        Preferences.instance().putBoolean("update", true);
        Preferences.instance().putString("update_url", url);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("抢先体验最新版，Yeah！", text(a, R.id.tv_check_update));
        a.findViewById(R.id.tv_check_update).performClick();
        // The click only queues a start intent and does not run the service, so the intent must
        // carry the stored URL.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(url, start.getStringExtra(UpdateService.APK_URL));
        assertEquals("下载中...", text(a, R.id.tv_check_update));

        // startCommand(0, 1) passes no flags and start id 1, as the system would for a first
        // start.
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // The download runs off the main thread, so the test polls until the install activity has
        // been started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The file is saved as Remix.apk whatever name the URL carries.
        assertArrayEquals(apk, Files.readAllBytes(new File(StoragePaths.getRoot(), "Remix.apk").toPath()));
        // mOldProcess must reach 100 once the whole body has been read.
        assertEquals(100, service.mOldProcess);
        NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
        // By the time the installer is started, the download notification must be gone.
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
        Preferences.instance().putBoolean("update", false);
    }

    @Test
    public void aDownloadThatCannotBeWrittenStartsNoInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // a folder stands where the apk is written, so the write fails
        assertTrue(new File(new File(StoragePaths.getRoot(), "Remix.apk"), "x").mkdirs());
        State s = LocalServer.state();
        String url;
        synchronized (s) {
            // Only the failed write matters here, not the content of the body.
            url = s.putFile("apk/Remix-2.1.apk", new byte[1024], "application/vnd.android.package-archive");
        }
        Preferences.instance().putBoolean("update", true);
        Preferences.instance().putString("update_url", url);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.tv_check_update).performClick();
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        UpdateService service = Robolectric.buildService(UpdateService.class, start).create().startCommand(0, 1).get();
        // On a failed write the service stops itself, so the test waits for that instead of for an
        // installer, which must never start.
        waitFor(() -> shadowOf(service).isStoppedBySelf());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        assertEquals(a.getString(R.string.download_failed_toast), ShadowToast.getTextOfLatestToast());
        // Resets the flag so later tests see no pending update.
        Preferences.instance().putBoolean("update", false);
    }
}
