/*
 * When music playback ends, it stops the player, marks the music cached and saves it if not
 * already marked, and tells the adapter caching is complete.
 */
package qsbk.app.remix.ui.video;

import qsbk.app.ye.videotools.player.OnCompletionListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class MusicPlayCompletionListener implements OnCompletionListener {
	final VideoRecordActivity activity;

	MusicPlayCompletionListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(VideoPlayer videoplayer) {
		activity.stopMusicPlay();
		if (activity.mMusic != null && !activity.mMusic.isCacheCompleted()) {
			activity.mMusic.setCacheCompleted(true);
			activity.mMusic.saveToLocal();
		}
		activity.mAdapter.notifyMusicCacheCompleted();
	}
}
