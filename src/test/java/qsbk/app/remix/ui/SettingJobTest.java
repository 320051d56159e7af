/*
 * Tests the settings screen reached from the main screen's me tab, and the logout it offers. The
 * first test sends real touch events at view centres and checks the settings row sits fully above
 * the tab bar after scrolling. It then reads and clears a 3 MiB cache file, toggles traffic
 * saving, checks for updates with none pending, and opens feedback and the guide. The second test
 * confirms logout and checks that the account, balance and push user binding are cleared. It also
 * checks that the screen finishes with RESULT_OK and that a new settings screen offers login.
 */
package qsbk.app.remix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.user.UserPageJobTest.loginNewUser;
import static qsbk.app.remix.ui.user.UserPageJobTest.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.core.util.Preferences;
import app.remix.util.AccountManager;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.education.InitEducationActivity;

/** Settings, and the logout they lead to. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobTest {

    @Test
    public void settingsShowAndClearTheCacheSwitchSaveTrafficAndOpenFeedbackAndEducation() throws Exception {
        loginNewUser("settings");
        // Storage is mounted so the cache size can be read.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // With no pending update, checking shows the up-to-date toast.
        Preferences.instance().putBoolean("update", false);
        File junk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "junk.bin");
        try (FileOutputStream out = new FileOutputStream(junk)) {
            // The file is 3 MiB of zeros, which is shown below as "3 M".
            out.write(new byte[3 * 1024 * 1024]);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main, main.findViewById(R.id.tab_me));
        // The row's grandparent is the scroll view holding the me page.
        ScrollView scroll = (ScrollView) main.findViewById(R.id.rl_setting).getParent().getParent();
        // Scrolling to the bottom and letting layout run puts the row where a user would tap it.
        scroll.fullScroll(View.FOCUS_DOWN);
        ShadowLooper.idleMainLooper();
        View setting = main.findViewById(R.id.rl_setting), bar = main.findViewById(android.R.id.tabhost);
        assertTrue(screenY(setting) + setting.getHeight() <= screenY(bar)); // wholly above the tab bar
        tap(main, setting);
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        // The cache size label is read only after the main looper has run for 300 ms.
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("3 M", text(a, R.id.tv_clear_cache));
        a.findViewById(R.id.btn_clear_cache).performClick();
        // Clearing deletes the file, and the label drops to 0 M.
        assertEquals("0 M", text(a, R.id.tv_clear_cache));
        assertFalse(junk.exists());

        // The default of true matches the one used when reading the value after the click.
        boolean saving = Preferences.instance().getBoolean("save_traffic_mode", true);
        String status = text(a, R.id.tv_save_traffic_mode_status);
        a.findViewById(R.id.tv_save_traffic_mode).performClick();
        assertEquals(!saving, Preferences.instance().getBoolean("save_traffic_mode", true));
        // The test requires only that the label changes, not any particular text.
        assertTrue(!status.equals(text(a, R.id.tv_save_traffic_mode_status)));

        a.findViewById(R.id.tv_check_update).performClick();
        assertEquals("已是最新版本哦", ShadowToast.getTextOfLatestToast());
        a.findViewById(R.id.tv_feedback).performClick();
        assertEquals(FeedbackActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.tv_education).performClick();
        Intent education = shadowOf(a).getNextStartedActivity();
        assertEquals(InitEducationActivity.class.getName(), education.getComponent().getClassName());
        // The guide is told it was opened from settings.
        assertEquals("setting", education.getStringExtra("from"));
    }

    /**
     * Returns the vertical position in the window, which can be compared with other views in the
     * same window.
     */
    private static int screenY(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return at[1];
    }

    /** A finger's tap at the view's centre, dispatched through the activity. */
    private static void tap(Activity a, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // The centre is in window coordinates: a 200 by 50 view at (0, 100) is tapped at (100,
        // 125).
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up comes 50 ms after the down, which makes a short tap rather than a long press.
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the click handling posted by the up event.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void logoutAfterConfirmingClearsTheAccountAndTheButtonThenLeadsToLogin() throws Exception {
        loginNewUser("leaver");
        // A push user binding that logout must erase.
        Preferences.instance().putString("pushUserBind", "some-token");
        AppController.getInstance().getACache().put("follow_users", "[]");
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        a.findViewById(R.id.btn_clear_cache).performClick();
        assertEquals(a.getString(R.string.setting_logout), text(a, R.id.btn_logout));
        // Logout asks for confirmation in a dialog, and its positive button confirms it.
        a.findViewById(R.id.btn_logout).performClick();
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        ShadowLooper.idleMainLooper();

        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(AccountManager.getInstance().isLogin());
        assertNull(AccountManager.getInstance().getUser());
        // The balance is reset to 0.
        assertEquals(0, AccountManager.getInstance().getBalance());
        assertEquals("", Preferences.instance().getString("pushUserBind", ""));
        assertNotNull(AppController.getInstance().getACache().file("follow_users")); // written after the clearing

        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // After logout the button reads as a login prompt.
        assertEquals(again.getString(R.string.setting_login_now), text(again, R.id.btn_logout));
    }
}
