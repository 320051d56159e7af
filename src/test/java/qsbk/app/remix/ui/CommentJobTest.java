/*
 * Tests the comment screen against the local server. data seeds an author, a commenter and a
 * viewer, one video by the author, and comments posted by the commenter as "Comment 0", "Comment
 * 1" and so on. open logs a user in and waits until the first page has loaded. The tests cover
 * replying from the video's page and handing the new count back, paging, the author's reply and
 * delete sheet, reporting with a reason, and keeping a failed reply's draft. stored reads the
 * server's copy of a comment so each action can be checked where it lands.
 */
package qsbk.app.remix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import qsbk.app.remix.JobData;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.feed.FeedActivity;
import qsbk.server.LocalServer;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class CommentJobTest {
    State st = LocalServer.state();
    /**
     * Ids that data fills in for the current test.
     */
    long author, commenter, viewer, videoId;

    void data(int comments) throws Exception {
        synchronized (st) {
            author = st.addUser("Ann", null).id;
            commenter = st.addUser("Carl", null).id;
            viewer = st.addUser("Vic", null).id;
            // The video uses the first music the server knows and its seed cover.
            videoId = st.addVideo(author, "Talk about it", "video/seed_1.mp4", st.musics.keySet().iterator().next(), st.seedCover).id;
        }
        for (int i = 0; i < comments; i++) {
            // Comments are posted one by one through the API, so "Comment 0" is the oldest.
            JobData.post("/v1/pic/" + videoId + "/comment/add", commenter, "content", "Comment " + i);
        }
    }

    CommentActivity open(long uid) throws Exception {
        JobData.login(uid);
        Intent i = new Intent().putExtra("article", JobData.video(videoId));
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, i).setup().get();
        // Waits for the load flag and for every entry to have a non-zero id, so the list matches
        // the server before any row is touched.
        JobData.await(() -> !a.onLoading && a.mComments.stream().noneMatch(c -> c.id == 0));
        return a;
    }

    /**
     * getChildAt returns the laid-out child at i, which matches list position i only while the
     * list is at its top.
     */
    static View row(CommentActivity a, int i) {
        return a.mCommentList.getChildAt(i);
    }

    State.Comment stored(String content) {
        synchronized (st) {
            // Finds the comment by video and text, and returns null when no such comment was
            // stored.
            return st.comments.values().stream().filter(c -> c.picId == videoId && c.content.equals(content)).findFirst().orElse(null);
        }
    }

    /** From the video's page, the list from the server, a reply to a commenter, the count handed back to the page. */
    @Test
    public void replyToACommenterIsPostedAndTheCountGoesBack() throws Exception {
        data(2);
        JobData.login(viewer);
        FeedActivity feed = JobData.openFeed(videoId);
        TextView count = feed.findViewById(R.id.tv_comment);
        // The feed shows the two seeded comments as its count.
        assertEquals("2", count.getText().toString());
        Intent toComments = JobData.tap(feed, R.id.ll_comment);
        CommentActivity a = Robolectric.buildActivity(CommentActivity.class, toComments).setup().get();
        JobData.await(() -> !a.onLoading && a.mComments.stream().noneMatch(c -> c.id == 0));
        assertEquals(2, a.mComments.size());
        // The list is newest first: with two comments, row 0 is "Comment 1" and row 1 is "Comment
        // 0".
        assertEquals("Comment 1", a.mComments.get(0).content);
        // Tapping someone else's comment turns the input into a reply to its writer.
        row(a, 1).performClick();
        assertEquals(a.getString(R.string.reply_to) + " Carl: ", a.mCommentET.getHint().toString());
        a.mCommentET.setText("I agree");
        a.mBtnSend.performClick();
        // The reply goes on top, so [Comment 1, Comment 0] becomes [reply, Comment 1, Comment 0].
        // The replied-to comment is now at index 2, which is why its id is compared with refId.
        JobData.await(() -> a.mComments.size() == 3);
        State.Comment reply = stored("I agree");
        assertEquals(a.mComments.get(2).id, reply.refId);
        assertEquals(commenter, reply.replyToUid);
        assertEquals("Vic", ((TextView) row(a, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(a.getString(R.string.reply) + "Carl: I agree", ((TextView) row(a, 0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(a.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
        // Leaving returns RESULT_OK, and passing that result to the feed raises its count from 2
        // to 3.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        shadowOf(feed).receiveResult(toComments, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
        assertEquals("3", count.getText().toString());
    }

    @Test
    public void moreCommentsLoadAsTheListEnds() throws Exception {
        // With 23 comments, the first page holds 20, from Comment 22 down to Comment 3.
        data(23);
        CommentActivity a = open(viewer);
        assertEquals(20, a.mComments.size());
        // Scrolling to the last loaded row fetches the next page, which adds the remaining three
        // with Comment 0 last.
        a.mCommentList.scrollToPosition(19);
        JobData.await(() -> a.mComments.size() == 23);
        assertEquals("Comment 0", a.mComments.get(22).content);
    }

    @Test
    public void theAuthorsSheetRepliesOrDeletesAndADeletedCommentLeavesTheList() throws Exception {
        data(2);
        CommentActivity a = open(author);
        // For the video's author, a tap opens a sheet instead of going straight to a reply.
        row(a, 0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.reply).performClick();
        assertEquals(a.getString(R.string.reply_to) + " Carl: ", a.mCommentET.getHint().toString());
        row(a, 0).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        sheet.findViewById(R.id.delete).performClick();
        // Delete asks for confirmation, and the positive button confirms it.
        JobData.clickDialog(DialogInterface.BUTTON_POSITIVE, -1);
        // The row leaves the list at once; the deletion on the server is awaited afterwards.
        assertEquals(1, a.mComments.size());
        assertEquals("Comment 0", a.mComments.get(0).content);
        JobData.await(() -> stored("Comment 1").deleted);
        assertTrue(stored("Comment 1").deleted);
        // The video's comment count drops from 2 to 1 with the deletion.
        assertEquals(1, a.mVideo.comment_count);
    }

    @Test
    public void aLongPressReportsTheCommentWithTheChosenReason() throws Exception {
        data(1);
        CommentActivity a = open(viewer);
        row(a, 0).performLongClick();
        // A long press offers report reasons; choosing item 2 is recorded as type "3".
        JobData.clickDialog(DialogInterface.BUTTON_POSITIVE, 2);
        JobData.await(() -> a.mComments.isEmpty());
        assertEquals(1, stored("Comment 0").reports);
        Map<String, String> report;
        synchronized (st) {
            // The report is the last record the server kept.
            report = st.records.get(st.records.size() - 1);
        }
        assertEquals("3", report.get("type"));
        assertEquals(String.valueOf(author), report.get("creator_id"));
        assertEquals(String.valueOf(viewer), report.get("informer_id"));
    }

    @Test
    public void aFailedReplyKeepsItsDraftForThatCommenter() throws Exception {
        data(1);
        CommentActivity a = open(viewer);
        synchronized (st) {
            // With the video marked deleted, the server refuses the reply.
            st.videos.get(videoId).deleted = true;
        }
        row(a, 0).performClick();
        a.mCommentET.setText("Lost words?");
        a.mBtnSend.performClick();
        // Send is disabled while the request is out and enabled again when it ends.
        assertFalse(a.mBtnSend.isClickable());
        JobData.await(() -> a.mBtnSend.isClickable());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(a.getString(R.string.comment_fail)));
        assertEquals(1, a.mComments.size());
        assertEquals(null, stored("Lost words?"));
        // Tapping the same commenter again brings back the unsent text.
        row(a, 0).performClick();
        assertEquals("Lost words?", a.mCommentET.getText().toString());
        synchronized (st) {
            st.videos.get(videoId).deleted = false;
        }
        // Once the video is restored, resending keeps the reply aimed at the commenter.
        a.mBtnSend.performClick();
        JobData.await(() -> a.mComments.size() == 2);
        assertEquals(commenter, stored("Lost words?").replyToUid);
    }
}
