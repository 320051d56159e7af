/*
 * Delayed task posted from onActivityCreated that starts the page's video, doing nothing if the
 * player view or the video is still missing.
 */
package qsbk.app.remix.ui.education;

class PlayVideoRunnable implements Runnable {
    final InitEducationFeedFragment fragment;

    PlayVideoRunnable(InitEducationFeedFragment initEducationFeedFragment) {
        this.fragment = initEducationFeedFragment;
    }

    @Override
    public void run() {
        if (this.fragment.mVideoPlayerView != null && this.fragment.mVideo != null) {
            this.fragment.mVideoPlayerView.setVideoPath(this.fragment.mVideo.video_url);
        }
    }
}
