/*
 * Applies a delayed play decision: it starts the current video's URL if the feed page is visible
 * and stops the player otherwise.
 */
package qsbk.app.remix.ui.feed;

class VideoPlayRunnable implements Runnable {
	final FeedFragment fragment;

	VideoPlayRunnable(FeedFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// The player view may already be gone by the time this posted task runs.
		if(fragment.mVideoPlayerView != null) {
			if(fragment.isVisibleToUser()) {
				fragment.mVideoPlayerView.setVideoPath(fragment.mVideo.getVideoUrl());
			}
			else {
				fragment.mVideoPlayerView.stop();
			}
		}
	}
}
