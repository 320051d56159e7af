package qsbk.app.remix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.remix.util.AccountManager;
import qsbk.app.live.ui.LivePullActivity;
import qsbk.app.remix.JobData;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.FeedActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class SchemeRedirectJobTest {
    /**
     * Local server state, read and written under its lock.
     */
    State st = LocalServer.state();

    /** Opens a link the way the system does: resolved through the manifest, then started. */
    static Intent follow(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        // Resolves through the manifest's intent filters, so a broken filter fails here and not
        // later.
        String target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name;
        assertEquals(SchemeRedirectActivity.class.getName(), target);
        Activity a = Robolectric.buildActivity(SchemeRedirectActivity.class, view).setup().get();
        // The redirect screen only forwards, so it must finish right after starting the next
        // screen.
        assertTrue(a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    /** A video link opens that video. */
    @Test
    public void aVideoLinkOpensTheVideo() throws Exception {
        long id;
        synchronized (st) {
            // Any existing user is the author, and the video has no music.
            id = st.addVideo(st.users.keySet().iterator().next(), "Linked clip", "video/seed_1.mp4", "", st.seedCover).id;
        }
        Intent next = follow("remix://video?video_id=" + id);
        assertEquals(FeedActivity.class.getName(), next.getComponent().getClassName());
        // The intent carries the id; the title the feed shows is loaded afterwards, hence the wait
        // below.
        assertEquals(id, ((Video) next.getSerializableExtra("article")).id);
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, next).setup().get();
        JobData.await(() -> ((TextView) feed.findViewById(R.id.tv_title)).getText().length() > 0);
        assertEquals("Linked clip", ((TextView) feed.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aLiveLinkOpensTheRoomForALoggedInUserOnly() throws Exception {
        long anchor;
        synchronized (st) {
            // The anchor of any room the server has.
            anchor = st.rooms.values().iterator().next().anchorId;
        }
        JobData.login(st.users.keySet().iterator().next());
        Intent next = follow("remix://live?creator_id=" + anchor);
        assertEquals(LivePullActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(String.valueOf(anchor), next.getStringExtra("liveUserId"));
        // Once logged out, the same link falls back to the hot tab.
        AccountManager.getInstance().clearAccount();
        next = follow("remix://live?creator_id=" + anchor);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("hot", next.getStringExtra("tab"));
    }

    @Test
    public void otherLinksOpenTheHotTab() {
        // A non-numeric id and a missing id both fall back.
        for (String link : new String[]{"remix://video?video_id=12a", "remix://video"}) {
            Intent next = follow(link);
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("hot", next.getStringExtra("tab"));
        }
    }
}
