/*
 * Network callback for the pager-based video lists. It takes its parameters from the fragment,
 * passes the response to it, and then decides which pull-to-refresh edge is usable. onFinished
 * clears mLoading and stops both the top and the bottom spinners.
 */
package qsbk.app.remix.ui.feed;

import android.view.View;

import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;

class VideoListRequestCallback extends ApiCallback {
  final BaseVideoFragment fragment;

  VideoListRequestCallback(BaseVideoFragment fragment) {
    this.fragment = fragment;
  }

  @Override public Map<String, String> getParams() {
    return fragment.getRequestParams();
  }

  @Override public void onPreExecute() {
  }

  @Override public void onFinished() {
    fragment.mLoading = false;
    fragment.mSwipeRefreshLayout.setRefreshing(false);
    fragment.mSwipeRefreshLayoutBottom.setRefreshing(false);
  }

  @Override public void onSuccess(ApiResponse response) {
    fragment.onRequestSuccess(response);
    // Pulling down from the top is allowed only while the first page is shown.
    fragment.mSwipeRefreshLayout.setEnabled(fragment.mViewPager.getCurrentItem() == 0);
    // 如果已经显示到最后一页，则认为已经全部加载完成
    boolean endToLoadMoreRefresh = fragment.mViewPager.getCurrentItem()
        >= fragment.mViewPager.getAdapter().getCount() - 1;
    // Example: with 5 pages and current item 4, 4 >= 4, so bottom refresh is enabled; at item 3 it
    // is disabled.
    fragment.mSwipeRefreshLayoutBottom.setEnabled(endToLoadMoreRefresh);
    // A bottom spinner still running while the last page shows triggers a notice; HotFragment gets
    // its own message text.
    if (endToLoadMoreRefresh && fragment.mSwipeRefreshLayoutBottom.isRefreshing()) {
      if (fragment instanceof HotFragment) {
        ToastUtils.Short(R.string.empty_recommend_retry);
      } else {
        ToastUtils.Short(R.string.no_more_content);
      }
    }
    if (fragment.mItems == null || fragment.mItems.isEmpty()) {
      fragment.mEmpty.setVisibility(View.VISIBLE);
      fragment.mEmpty.setTextOnly(AppController.getAppContext().getString(R.string.nothing_here));
    } else {
      fragment.mEmpty.setVisibility(View.GONE);
    }
  }

  @Override public void onFailed(int code, String error) {
    // With no items the error fills the empty view and top refresh is disabled; otherwise existing
    // items stay visible.
    if (fragment.mItems.isEmpty()) {
      fragment.mEmpty.showError(fragment.getActivity(), code, fragment);
      fragment.mSwipeRefreshLayout.setEnabled(false);
    } else {
      fragment.mEmpty.hide();
    }
  }
}
