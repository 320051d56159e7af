/*
 * Relays events from the battle page's second player. Its progress goes into mVideoProgress2
 * before the shared progress is recomputed. Buffering start is ignored, so only the first player
 * brings up the progress bar.
 */
package qsbk.app.remix.ui.feed;

import qsbk.app.remix.ui.widget.VideoPlayerView;

class VideoPlayer2ProgressListener implements VideoPlayerView.OnProgressUpdateListener {

  final MusicBattlePagerFragment fragment;

  VideoPlayer2ProgressListener(MusicBattlePagerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onProgressUpdate(int progress, int max) {
    fragment.mVideoProgress2 = progress;
    fragment.setProgress();
  }

  @Override public void onBufferingStart(int bufferCount, int current) {

  }

  @Override public void onBufferingEnd() {
    fragment.startIfVideoCached();
  }

  @Override public void onCompletion() {
    fragment.restartIfVideoCompletion();
  }

  @Override public void hideProgress() {

  }

  @Override public void onUserPause(boolean isOnClick) {

  }
}
