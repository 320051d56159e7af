/*
 * Player info listener that tracks music caching: info code 1 carries a progress value, which is
 * passed to the music adapter, and all other codes are ignored.
 */
package qsbk.app.remix.ui.video;

import app.core.util.Logger;
import qsbk.app.ye.videotools.player.OnInfoListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class MusicCacheInfoListener implements OnInfoListener {
	final VideoRecordActivity activity;

	MusicCacheInfoListener(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInfo(VideoPlayer videoplayer, int what, int extra) {
		switch (what) {
            case 1:
                Logger.d(VideoRecordActivity.TAG, " music cache progress " + extra);
                activity.mAdapter.setProgress(extra);

                // At 100 or more, the music is marked cached and saved locally, and the adapter is
                // told caching is done.
                if (extra >= 100) {
                    activity.mMusic.setCacheCompleted(true);
                    activity.mMusic.saveToLocal();
                    activity.mAdapter.notifyMusicCacheCompleted();
                }
                break;

            default:
                break;
		}
	}
}
