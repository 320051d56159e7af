package qsbk.app.remix.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

import qsbk.app.remix.JobData;
import qsbk.server.LocalServer;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {

    static void await(BooleanSupplier done) throws InterruptedException { JobData.await(done); }
    static void awaitOld(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void probe() throws Exception {
        State st = LocalServer.state();
        State.User alice, bob;
        State.Video v;
        synchronized (st) {
            alice = st.addUser("Ann", null);
            bob = st.addUser("Ben", null);
            v = st.addVideo(alice.id, "probe", null, "", st.seedCover);
        }
        JobData.login(bob.id);
        Intent i = new Intent().putExtra("article", JobData.video(v.id));
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        await(() -> !a.onLoading);
        System.out.println("COMMENTS " + a.mComments.size() + " empty=" + a.mEmpty.getVisibility());
        a.mCommentET.setText("hello there");
        a.mBtnSend.performClick();
        await(() -> a.mBtnSend.isClickable());
        System.out.println("COMMENTS " + a.mComments.size() + " count=" + a.mVideo.comment_count);
        assertEquals(1, st.commentCount(v.id));
    }
}
