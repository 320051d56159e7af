/*
 * Bottom pull-to-refresh listener that switches the fragment's request parameters to load-more,
 * then starts the load.
 */
package qsbk.app.remix.ui.feed;

class LoadMoreRefreshListener implements qsbk.app.core.widget.refresh.BottomRefreshListener {
  final BaseVideoFragment fragment;

  LoadMoreRefreshListener(BaseVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onRefresh() {
    fragment.setLoadMoreRequestParams();
    fragment.onLoad();
  }
}
