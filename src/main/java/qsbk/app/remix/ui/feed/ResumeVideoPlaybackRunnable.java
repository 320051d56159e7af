/*
 * Deferred task for the battle page's two players. If the page is visible it reloads both videos'
 * URLs into their players, otherwise it stops both. It does nothing when either player is null.
 */
package qsbk.app.remix.ui.feed;

class ResumeVideoPlaybackRunnable implements Runnable {
  final MusicBattlePagerFragment fragment;

  ResumeVideoPlaybackRunnable(MusicBattlePagerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    //恢复播放
    if (fragment.mVideoPlayer1 == null || fragment.mVideoPlayer2 == null) {
      return;
    }
    if (fragment.isVisibleToUser()) {
      fragment.mVideoPlayer1.setVideoPath(fragment.mVideo1.getVideoUrl());
      fragment.mVideoPlayer2.setVideoPath(fragment.mVideo2.getVideoUrl());
    } else {
      fragment.mVideoPlayer1.stop();
      fragment.mVideoPlayer2.stop();
    }
  }
}
