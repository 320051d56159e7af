/*
 * When run, gives the feed fragment's player its video URL if the fragment is visible to the user,
 * or stops the player otherwise. Once the player view is null it does nothing.
 */
package qsbk.app.remix.ui.education;

class VideoPlayerUpdateTask implements Runnable {
    final InitEducationFeedFragment fragment;

    VideoPlayerUpdateTask(InitEducationFeedFragment initEducationFeedFragment) {
        this.fragment = initEducationFeedFragment;
    }

    @Override
    public void run() {
        if (this.fragment.mVideoPlayerView != null) {
            if (this.fragment.isVisibleToUser()) {
                this.fragment.mVideoPlayerView.setVideoPath(this.fragment.mVideo.video_url);
            } else {
                this.fragment.mVideoPlayerView.stop();
            }
        }
    }
}
