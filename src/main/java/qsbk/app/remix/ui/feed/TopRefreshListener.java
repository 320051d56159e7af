/*
 * Top pull-to-refresh listener that resets the fragment's request parameters for a refresh and
 * only then starts the load.
 */
package qsbk.app.remix.ui.feed;

import android.support.v4.widget.SwipeRefreshLayout;

class TopRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

  final BaseVideoFragment fragment;

  TopRefreshListener(BaseVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void onRefresh() {
    fragment.setRefreshRequestParams();
    fragment.onLoad();
  }
}
