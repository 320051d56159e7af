/*
 * Deferred task that replays the up-slide tip on the fragment owning the given animation listener.
 */
package qsbk.app.remix.ui.feed;

class ShowUpSlideTipsRunnable implements Runnable {

  final UpSlideTipsAnimationListener listener;

  ShowUpSlideTipsRunnable(UpSlideTipsAnimationListener listener) {
    this.listener = listener;
  }

  @Override public void run() {
    listener.fragment.showUpSlideTips();
  }
}
