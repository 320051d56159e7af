/*
 * Drives the share sheet from a video's page against the local server, one test per group of share
 * items. Each test seeds a fresh owner, viewer and video, logs in, taps the share button on the
 * feed page, and builds ShareActivity from the intent that tap started. Grid items are clicked by
 * title. Outcomes are read from the server's request records, the toasts, the dialogs and the
 * started intents. The server state is shared, so every read and write of it holds its lock.
 */
package qsbk.app.remix.ui.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sina.weibo.sdk.auth.sso.SsoHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import app.core.util.Preferences;
import app.remix.util.StoragePaths;
import qsbk.app.core.model.MenuItem;
import qsbk.app.core.widget.CustomDialog;
import qsbk.app.remix.JobData;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.FeedActivity;
import qsbk.app.remix.wxapi.WXEntryActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    /**
     * Shared server state. Its lock guards users, videos, musics and records.
     */
    State st = LocalServer.state();
    long owner, viewer, videoId;

    /**
     * New users and a new video on each call, so tests do not see each other's data. The video
     * uses the first music id the map yields and the seed cover.
     */
    void data() throws Exception {
        synchronized (st) {
            owner = st.addUser("Sara", null).id;
            viewer = st.addUser("Tom", null).id;
            videoId = st.addVideo(owner, "Share me", "video/seed_1.mp4", st.musics.keySet().iterator().next(), st.seedCover).id;
        }
    }

    /**
     * Kept so a test can hand the sheet's result back to the page that opened it.
     */
    FeedActivity feed;
    /**
     * The intent that started the sheet, needed as the request key in receiveResult.
     */
    Intent toShare;

    /** The share sheet as the video's page opens it (its share button). */
    ShareActivity open(long uid) throws Exception {
        // Login comes first so the page and the sheet are built as this user.
        JobData.login(uid);
        feed = JobData.openFeed(videoId);
        toShare = JobData.tap(feed, R.id.iv_share);
        return Robolectric.buildActivity(ShareActivity.class, toShare).setup().get();
    }

    /**
     * Compares each adapter item's title with the string resource. The view from getView(i, null,
     * grid) is fresh and not attached, so the click runs only that view's own listener. An item
     * that is missing, for example one hidden for this user, fails with an AssertionError.
     */
    static void click(ShareActivity a, int title) {
        GridView grid = a.findViewById(R.id.share_sns_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (a.getString(title).equals(((MenuItem) grid.getAdapter().getItem(i)).title)) {
                grid.getAdapter().getView(i, null, grid).performClick();
                return;
            }
        }
        throw new AssertionError("no share item " + a.getString(title));
    }

    /**
     * The "type" of the newest request to /v1/pic/<videoId>/<action>, or null if there has been no
     * such request yet.
     */
    String type(String action) {
        Map<String, String> r = lastRecord("/v1/pic/" + videoId + "/" + action);
        return r == null ? null : r.get("type");
    }

    Map<String, String> lastRecord(String path) {
        synchronized (st) {
            // Scans from the end, so the newest of several matching requests wins.
            for (int i = st.records.size() - 1; i >= 0; i--) {
                if (st.records.get(i).get("path").equals(path)) return st.records.get(i);
            }
        }
        return null;
    }

    static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // Registers the package with the shadow package manager, so the app finds it installed.
        // Packages never registered count as absent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** WeChat share from the grid; the stand-in answers through WXEntryActivity to ShareResultReceiver. */
    @Test
    public void wechatShareIsReportedAndAnswersThroughTheResultReceiver() throws Exception {
        data();
        // Installing first keeps the sheet from taking the not-installed branch for this item.
        install("com.tencent.mm");
        ShareActivity a = open(viewer);
        click(a, R.string.menu_share_wechat);
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), sent.getComponent().getClassName());
        // Running WXEntryActivity on the started intent lets it deliver the answer the toast
        // shows.
        Robolectric.buildActivity(WXEntryActivity.class, sent).setup();
        // The forward request may arrive after the entry activity returns, so it is polled for.
        JobData.await(() -> lastRecord("/v1/pic/" + videoId + "/forward") != null);
        assertEquals(a.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
        assertEquals("wx", lastRecord("/v1/pic/" + videoId + "/forward").get("type"));
    }

    @Test
    public void qqWeiboMoreAndCopyAnswerThroughTheAppsListeners() throws Exception {
        data();
        ShareActivity a = open(viewer);
        // With no package registered, the tap shows the install offer rather than sharing.
        click(a, R.string.menu_share_meipai); // not installed: the install offer
        JobData.settle();
        assertEquals(a.getString(R.string.share_to_meipai_tips),
                ((TextView) ((ViewGroup) ((CustomDialog) ShadowDialog.getLatestDialog()).getContentView()).getChildAt(0)).getText().toString());
        JobData.clickDialog(DialogInterface.BUTTON_NEGATIVE, -1);
        click(a, R.string.menu_share_qq);
        JobData.await(() -> "qq".equals(type("forward")));
        Bundle weibo = new Bundle();
        weibo.putString("access_token", "wb-token");
        weibo.putString("uid", "42");
        weibo.putString("expires_in", "3600");
        // Gives the SDK a canned login answer with token, uid and expiry, so the weibo share runs
        // without a real login.
        SsoHandler.setAuthAnswerForTest(weibo);
        click(a, R.string.menu_share_sina);
        JobData.await(() -> "wb".equals(type("forward")));
        // Cleared so later tests do not get this answer.
        SsoHandler.setAuthAnswerForTest(null);
        assertEquals("wb", type("forward"));
        click(a, R.string.menu_share_more);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(a).getNextStartedActivity().getAction());
        click(a, R.string.menu_share_copy);
        ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(cm.getPrimaryClip().getItemAt(0).getText().toString().contains("/share/" + videoId));
        // Copy finishes the sheet at once, while its forward report arrives later.
        assertTrue(a.isFinishing());
        JobData.await(() -> "copy".equals(type("forward")));
        assertEquals("copy", type("forward"));
    }

    @Test
    public void saveMakesAWatermarkedCopyThatMeipaiThenShares() throws Exception {
        data();
        ShareActivity a = open(viewer);
        click(a, R.string.menu_share_save);
        // The watermarked copy is written under the save root, and the test waits until that
        // folder is no longer empty.
        File dir = new File(StoragePaths.getSaveRoot());
        JobData.await(() -> dir.list().length > 0);
        assertEquals(a.getString(R.string.share_save_success), ShadowToast.getTextOfLatestToast());
        // Installed only after the save, so this meipai tap shares instead of offering the install
        // as in the other test.
        install("com.meitu.meipaimv");
        click(a, R.string.menu_share_meipai);
        JobData.await(() -> "meipai".equals(type("forward")));
        assertEquals(a.getString(R.string.share_cancel), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownerDeletesAndOthersReport() throws Exception {
        data();
        ShareActivity a = open(owner);
        click(a, R.string.menu_share_delete);
        JobData.clickDialog(DialogInterface.BUTTON_POSITIVE, -1);
        JobData.await(a::isFinishing);
        // The sheet's result code 1005 is handed to the feed page with the same request intent.
        assertEquals(1005, shadowOf(a).getResultCode());
        shadowOf(feed).receiveResult(toShare, 1005, shadowOf(a).getResultIntent());
        assertTrue(feed.isFinishing());
        // The page finishes and passes the removed video under "deleteArticle".
        assertEquals(videoId, ((Video) shadowOf(feed).getResultIntent().getSerializableExtra("deleteArticle")).id);
        synchronized (st) {
            assertTrue(st.videos.get(videoId).deleted);
        }
        // A second call seeds a new video, since the first is now deleted.
        data();
        ShareActivity b = open(viewer);
        click(b, R.string.menu_share_report);
        // Choice index 1 in the report dialog is expected to reach the server as type "2".
        JobData.clickDialog(DialogInterface.BUTTON_POSITIVE, 1);
        JobData.await(() -> lastRecord("/v1/pic/" + videoId + "/report") != null);
        assertEquals("2", lastRecord("/v1/pic/" + videoId + "/report").get("type"));
    }

    @Test
    public void inspectMenuHidesTheVideo() throws Exception {
        data();
        long admin;
        synchronized (st) {
            // Picks the first seeded admin account; get() throws if none exists.
            admin = st.users.values().stream().filter(u -> u.admin).findFirst().get().id;
        }
        // Written before open(), so the sheet reads it when it is built.
        Preferences.instance().putString("inspect_mode", "inspect_on");
        ShareActivity a = open(admin);
        click(a, R.string.menu_superadmin);
        JobData.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(menu);
        // The first entry of the admin menu is the one that hides the video.
        shadowOf(menu).clickOnItem(0);
        JobData.await(a::isFinishing);
        synchronized (st) {
            assertTrue(st.videos.get(videoId).hidden);
        }
    }
}
