/*
 * Turns the player's buffering and progress callbacks into the page's spinner state. Buffering
 * start shows the spinner. Buffering end posts HideProgressFallbackTask 300 ms later, while
 * completion and hideProgress hide the spinner at once. User pauses are stored in mUserPause,
 * which silences showProgressBar and setProgress, and a pause also hides the spinner.
 */
package qsbk.app.remix.ui.education;

import app.core.util.Logger;
import qsbk.app.remix.ui.widget.VideoPlayerView;

class ProgressListener implements VideoPlayerView.OnProgressUpdateListener {
    final InitEducationFeedFragment fragment;

    ProgressListener(InitEducationFeedFragment initEducationFeedFragment) {
        this.fragment = initEducationFeedFragment;
    }

    /**
     * Skipped while the user has paused. Values under 2 are raised to 2, so 0 shows as 2, and max
     * is not used.
     */
    private void setProgress(int progress, int max) {
        if (!this.fragment.mUserPause) {
            if (progress < 2) {
                progress = 2;
            }
            this.fragment.mProgressBar.setProgress(progress);
        }
    }

    @Override
    public void hideProgress() {
        this.fragment.hideProgressBar();
    }

    @Override
    public void onBufferingEnd() {
        this.fragment.mHandler.postDelayed(new HideProgressFallbackTask(this), 300);
        Logger.d(InitEducationFeedFragment.TAG, "onBufferingEnd progressView is GONE");
    }

    @Override
    public void onBufferingStart(int progress, int max) {
        this.fragment.showProgressBar();
        setProgress(progress, max);
        Logger.d(InitEducationFeedFragment.TAG, "onBufferingStart progressView is VISIBLE");
    }

    @Override
    public void onCompletion() {
        this.fragment.hideProgressBar();
    }

    /**
     * While progress is below max, the first five units bring up the spinner. A visible spinner
     * then gets HideProgressTask posted in 300 ms if the video is playing, and otherwise shows the
     * progress value. Reaching max hides the spinner. Example: 3 of 100 while not playing shows
     * the spinner at 3.
     */
    @Override
    public void onProgressUpdate(int progress, int max) {
        if (progress < max) {
            if (progress <= 5) {
                this.fragment.showProgressBar();
            }
            if (this.fragment.mProgressBar.getVisibility() == 0) {
                if (this.fragment.mVideoPlayerView.isVideoPlaying()) {
                    this.fragment.mHandler.postDelayed(new HideProgressTask(this), 300);
                } else {
                    setProgress(progress, max);
                }
            }
        } else {
            this.fragment.hideProgressBar();
        }
        StringBuilder message = new StringBuilder().append("onProgressUpdate ").append(progress).append("/").append(max).append(", progressView is ");
        String visibility = this.fragment.mProgressBar.getVisibility() == 0 ? "VISIBLE" : "GONE";
        Logger.d(InitEducationFeedFragment.TAG, message.append(visibility).toString());
    }

    @Override
    public void onUserPause(boolean pauseByUser) {
        this.fragment.mUserPause = pauseByUser;
        if (pauseByUser) {
            this.fragment.hideProgressBar();
        }
    }
}
