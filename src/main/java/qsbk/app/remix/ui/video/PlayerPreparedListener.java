/*
 * Once the music player is prepared, and only if the activity is not paused or finishing, it
 * starts playback, reloads the lyrics from scratch and starts refreshing the lyric display.
 */
package qsbk.app.remix.ui.video;

import qsbk.app.ye.videotools.player.OnPreparedListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class PlayerPreparedListener implements OnPreparedListener {
	final VideoRecordActivity activity;

	PlayerPreparedListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(VideoPlayer videoplayer) {
		if (!activity.isActivityPauseOrFinishing()) {
			videoplayer.start();
			activity.resetMusicLyrics();
			activity.loadMuiscLyrics();
			activity.startRefreshMusicWord();
		}
	}
}
