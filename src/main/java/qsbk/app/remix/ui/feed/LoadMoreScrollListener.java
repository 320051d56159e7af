/*
 * Scroll listener that asks the discover fragment for the next page on downward scrolls, but only
 * while nothing is loading and more pages remain.
 */
package qsbk.app.remix.ui.feed;

import android.support.v7.widget.RecyclerView;

class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

  final BaseDiscoverFragment fragment;

  LoadMoreScrollListener(BaseDiscoverFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    super.onScrolled(recyclerView, dx, dy);
    if (!fragment.isLoading && fragment.hasMore && dy > 0) {
      fragment.doLoadMore();
    }
  }
}
