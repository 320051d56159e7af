/*
 * Deferred task that loads the current video's URL into the feed player, doing nothing if the
 * player or the video is null.
 */
package qsbk.app.remix.ui.feed;

class FeedVideoPathRunnable implements Runnable {
  final FeedFragment fragment;

  FeedVideoPathRunnable(FeedFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    if (fragment.mVideoPlayerView != null && fragment.mVideo != null) {
      fragment.mVideoPlayerView.setVideoPath(fragment.mVideo.getVideoUrl());
    }
  }
}
