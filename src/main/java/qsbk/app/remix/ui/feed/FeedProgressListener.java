/*
 * Forwards player progress and buffering events to the feed page's progress bar. It shows the bar
 * while the video is loading, buffering or paused, and hides it once playback runs, ends or the
 * user pauses.
 */
package qsbk.app.remix.ui.feed;

import qsbk.app.remix.ui.widget.VideoPlayerView;
import app.core.util.Logger;

class FeedProgressListener implements VideoPlayerView.OnProgressUpdateListener {
	final FeedFragment fragment;

	FeedProgressListener(FeedFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Moves the bar only forward and never below 2; progress 1 becomes 2, and a value of 30 is
	 * ignored while the bar already shows 40. Nothing changes while the user has paused.
	 */
	private void setProgress(int progress) {
		if(!fragment.mUserPause) {
			if(progress < 2) {
				progress = 2;
			}

			if(progress > fragment.mProgressBar.getProgress()) {
				fragment.mProgressBar.setProgress(progress);
			}
		}
	}

	@Override
	public void hideProgress() {
		fragment.hideProgressBar();
	}

	@Override
	public void onBufferingEnd() {
		fragment.hideProgressBar();
		Logger.d(FeedFragment.TAG, "onBufferingEnd progressView is GONE");
		fragment.showUpSlideTips();
	}

	@Override
	public void onBufferingStart(int what, int extra) {
		fragment.showProgressBar();
		Logger.d(FeedFragment.TAG, "onBufferingStart progressView is VISIBLE");
	}

	@Override
	public void onCompletion() {
		fragment.hideProgressBar();
	}

	@Override
	public void onProgressUpdate(int progress, int max) {
		if(progress < max) {
			// The bar reappears only near the start of a video, at progress 5 or less, so later
			// updates do not pop it back up.
			if(progress <= 5) {
				fragment.showProgressBar();
			}

			// Visibility 0 is View.VISIBLE. While the video is not yet playing the bar tracks
			// loading progress; once it plays the bar is hidden.
			if(fragment.mProgressBar.getVisibility() == 0) {
				if(!fragment.mVideoPlayerView.isVideoPlaying()) {
					this.setProgress(progress);
				}
				else {
					fragment.hideProgressBar();
				}
			}
		}
		else {
			fragment.hideProgressBar();
		}

		String tag = FeedFragment.TAG;
		StringBuilder message = new StringBuilder();
		message.append("onProgressUpdate ");
		message.append(progress);
		message.append("/");
		message.append(max);
		message.append(", progressView is ");
		message.append(fragment.mProgressBar.getVisibility() == 0 ? "VISIBLE" : "GONE");
		Logger.d(tag, message.toString());
	}

	@Override
	public void onUserPause(boolean paused) {
		// The pause state is stored on the fragment so that setProgress ignores updates while
		// paused.
		fragment.mUserPause = paused;
		if(paused) {
			fragment.hideProgressBar();
			fragment.setFollowActionView();
		}
	}
}
