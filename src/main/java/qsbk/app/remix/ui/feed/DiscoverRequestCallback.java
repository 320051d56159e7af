/*
 * Network callback for a discover list request. It asks the fragment for the query parameters,
 * hands the response to the fragment, and then shows the empty view or the swipe-refresh list
 * depending on whether items exist. A failure shows an error in the empty view only when there are
 * no items, and in every failure case it stops further paging by clearing hasMore. onFinished ends
 * the spinner and clears isLoading so another load may start.
 */
package qsbk.app.remix.ui.feed;

import android.view.View;

import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

class DiscoverRequestCallback extends ApiCallback {
  final BaseDiscoverFragment fragment;

  DiscoverRequestCallback(BaseDiscoverFragment fragment) {
    this.fragment = fragment;
  }

  @Override public Map<String, String> getParams() {
    return fragment.getRequestParams();
  }

  @Override public void onSuccess(ApiResponse response) {
    fragment.onRequestSuccess(response);

    if (fragment.mItems == null || fragment.mItems.isEmpty()) {
      fragment.mEmpty.show();
      fragment.setEmptyContent();
    } else {
      fragment.mEmpty.hide();
      fragment.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onFinished() {
    fragment.mSwipeRefreshLayout.setRefreshing(false);
    fragment.isLoading = false;
  }

  @Override public void onFailed(int code, String error) {
    if (fragment.mItems.isEmpty()) {
      fragment.mEmpty.showError(fragment.getActivity(), code, fragment);
      fragment.mSwipeRefreshLayout.setVisibility(View.GONE);
    } else {
      fragment.mEmpty.hide();
      fragment.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
    }
    fragment.hasMore = false;
  }
}
