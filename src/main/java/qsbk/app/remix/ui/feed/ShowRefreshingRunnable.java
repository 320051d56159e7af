/*
 * Deferred task that turns on the top refresh spinner only if the fragment's load is still
 * running.
 */
package qsbk.app.remix.ui.feed;

class ShowRefreshingRunnable implements Runnable {
  final BaseVideoFragment fragment;

  ShowRefreshingRunnable(BaseVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    if (fragment.mLoading) {
      fragment.mSwipeRefreshLayout.setRefreshing(true);
    }
  }
}
