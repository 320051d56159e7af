/*
 * Deferred task that starts the cache-then-network load, but only if the fragment is still visible
 * and holds no items yet.
 */
package qsbk.app.remix.ui.feed;

class CacheLoadRunnable implements Runnable {
  final BaseDiscoverFragment fragment;

  CacheLoadRunnable(BaseDiscoverFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    // 保证上次加载的任务执行时，Fragment还在屏幕上
    if (fragment.isVisibleToUser() && fragment.mItems.isEmpty()) {
      fragment.loadCacheAndAysncNetwork();
    }
  }
}
