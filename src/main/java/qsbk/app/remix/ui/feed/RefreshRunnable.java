/*
 * Deferred task that shows the top refresh spinner, resets the request parameters for a fresh load
 * and then starts it.
 */
package qsbk.app.remix.ui.feed;

class RefreshRunnable implements Runnable {
  final BaseDiscoverFragment fragment;

  RefreshRunnable(BaseDiscoverFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    fragment.mSwipeRefreshLayout.setRefreshing(true);
    fragment.setRefreshRequestParams();
    fragment.onLoad();
  }
}
