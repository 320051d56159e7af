/*
 * Checks the music battle flow from a feed video: a long press on the song disc opens
 * MusicBattleActivity with two videos of that song, and a vote is sent and kept. The song, three
 * users and two videos are put on the shared local server under its lock, and the judge is logged
 * in. The @After hook logs out so the account does not carry into other tests.
 */
package qsbk.app.remix.ui.feed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qsbk.app.remix.ui.feed.Jobs.addUser;
import static qsbk.app.remix.ui.feed.Jobs.server;
import static qsbk.app.remix.ui.feed.Jobs.waitFor;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.server.State;

@RunWith(RobolectricTestRunner.class)
public class MusicBattleJobTest {

    @After
    public void logout() {
        Jobs.logout();
    }

    /**
     * Works like Jobs.addVideo but with a chosen song id, so both videos share the battle song.
     */
    private static State.Video videoOfSong(State.User author, String content, String songId) {
        synchronized (server()) {
            return server().addVideo(author.id, content, "video/seed_1.mp4", songId, server().seedCover);
        }
    }

    @Test
    public void longPressOnTheDiscOpensTwoVideosOfTheSongAndAVoteIsKept() throws Exception {
        String song;
        synchronized (server()) {
            song = server().addMusic("Battle song", "Duo", null).id;
        }
        State.User red = addUser("Red"), blue = addUser("Blue"), me = addUser("Judge");
        State.Video first = videoOfSong(red, "Red take", song);
        State.Video second = videoOfSong(blue, "Blue take", song);
        Jobs.login(me);

        Video shown = new Video();
        shown.id = second.id;
        // Only the id is set on the Video passed as "article". The title wait shows the activity
        // loaded the rest from the server.
        FeedActivity feed = Robolectric.buildActivity(FeedActivity.class, new Intent().putExtra("article", shown)).setup().get();
        waitFor(() -> "Blue take".equals(((TextView) feed.findViewById(R.id.tv_title)).getText().toString()));
        Thread.sleep(600); // the app ignores taps closer than 500 ms to the last one
        // The long press has to come more than 500 ms after the last tap, hence the sleep above.
        feed.findViewById(R.id.iv_disc).performLongClick();
        Intent intent = shadowOf(feed).getNextStartedActivity();
        assertEquals(MusicBattleActivity.class.getName(), intent.getComponent().getClassName());

        MusicBattleActivity battle = Robolectric.buildActivity(MusicBattleActivity.class, intent).setup().get();
        // The opened video's author fills slot 1 and the other video's author fills slot 2.
        waitFor(() -> battle.findViewById(R.id.tv_name_1) != null
                && "Blue".equals(((TextView) battle.findViewById(R.id.tv_name_1)).getText().toString()));
        assertEquals("Red", ((TextView) battle.findViewById(R.id.tv_name_2)).getText().toString());
        // The disc label reads name-singer with a leading "♪ ", which is stripped before
        // comparing.
        assertEquals("Battle song-Duo", ((TextView) battle.findViewById(R.id.tv_disc)).getText().toString().replace("♪ ", ""));

        View vote = battle.findViewById(R.id.iv_vote_2);
        // Voting marks the view selected at once; the server is then polled until the judge's id
        // is among the votes for the first video.
        vote.performClick();
        assertTrue(vote.isSelected());
        waitFor(() -> {
            synchronized (server()) {
                return server().votes(first.id).contains(me.id);
            }
        });
        // voting again for the same video: the server answers -100, the vote stays shown
        vote.performClick();
        // awaitAnswers runs the reply to the repeated vote before the checks. The view stays
        // selected after the -100 answer, and a count of 1 shows the repeat was not stored.
        Jobs.awaitAnswers();
        assertTrue(vote.isSelected());
        synchronized (server()) {
            assertEquals(1, server().votes(first.id).size());
        }
    }
}
