/*
 * Runnable that tells the discover fragment's adapter its whole data set changed, so visible rows
 * are rebound.
 */
package qsbk.app.remix.ui.feed;

class AdapterRefreshRunnable implements Runnable {
  final BaseDiscoverFragment fragment;

  AdapterRefreshRunnable(BaseDiscoverFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    fragment.mAdapter.notifyDataSetChanged();
  }
}
