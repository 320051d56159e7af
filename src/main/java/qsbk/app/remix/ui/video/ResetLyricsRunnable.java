/*
 * Stops the progress and lyric refresh, then clears and reloads the music lyrics, in that order.
 */
package qsbk.app.remix.ui.video;

class ResetLyricsRunnable implements Runnable {
	final VideoRecordActivity activity;

	ResetLyricsRunnable(VideoRecordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.stopRefreshRecordProgressAndMusicWord();
		activity.resetMusicLyrics();
		activity.loadMuiscLyrics();
	}
}
