/*
 * Relays events from the battle page's first player. Progress is stored in mVideoProgress1 before
 * the fragment recomputes the shared progress. Buffering start shows the progress bar, while
 * buffering end and completion call the fragment's cache and restart checks.
 */
package qsbk.app.remix.ui.feed;

import qsbk.app.remix.ui.widget.VideoPlayerView;

class VideoPlayer1ProgressListener implements VideoPlayerView.OnProgressUpdateListener {
  final MusicBattlePagerFragment fragment;

  VideoPlayer1ProgressListener(MusicBattlePagerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onProgressUpdate(int progress, int max) {
    fragment.mVideoProgress1 = progress;
    fragment.setProgress();
  }

  @Override public void onBufferingStart(int bufferCount, int current) {
    fragment.showProgressBar();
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
