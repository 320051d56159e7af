/*
 * Request callback for one page of withdraw records. It sends the current page index, replaces the
 * list on page 1 or appends on later pages, updates the total shown by the adapter, and advances
 * the index after each success. A failure shows a retry view only when nothing is listed yet, and
 * isLoading is cleared in onFinished.
 */
package qsbk.app.pay.ui;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.pay.R;
import qsbk.app.pay.model.WithdrawResult;

class RecordListCallback extends ApiCallback {
    final WithdrawRecordActivity activity;

    RecordListCallback(WithdrawRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        // Page numbers start at 1; the index is set to 1 before a fresh load and grows by one
        // after each success.
        params.put("page", activity.mIndex + "");
        return params;
    }

    @Override
    public void onFailed(int code, String content) {
        // An empty list gets the error view with a retry action; existing items stay visible.
        if(activity.mItems.isEmpty()) {
            activity.mEmpty.showError(activity, code, new RetryClickListener(this));
            activity.mSwipeRefreshLayout.setVisibility(View.GONE);
        }else {
            activity.mEmpty.hide();
            activity.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        // Stops scroll-triggered loading after any failure until a later success sets hasMore
        // again.
        activity.hasMore = false;
    }

    @Override
    public void onFinished() {
        activity.isLoading = false;
        activity.mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Clearing on page 1 drops the old rows before the first page is added, so a refresh does
        // not duplicate them.
        if(activity.mIndex == 1) {
            activity.mItems.clear();
            activity.mAdapter.notifyDataSetChanged();
        }
        activity.total = response.getSimpleDataStr("total_money");
        activity.mAdapter.setTotal(activity.total);
        List<WithdrawResult> items = response.getListResponse("record", new RecordItemListType(this));
        // An empty or missing record list ends paging; a bottom pull that returns nothing shows
        // the no-more-content toast.
        activity.hasMore = items != null && items.size() > 0;
        if(activity.hasMore) {
            activity.mItems.addAll(items);
            activity.mAdapter.notifyDataSetChanged();
        }else if(activity.mSwipeRefreshLayout.isRefreshing() && activity.mSwipeRefreshLayout.getDirection() == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM){
            ToastUtils.Short(activity.getString(R.string.no_more_content));
        }

        // Advanced even when the page was empty: for example, an empty page 3 leaves mIndex at 4.
        activity.mIndex += 1;
        // onFinished is where the spinner is turned off.
        activity.mSwipeRefreshLayout.setRefreshing(true);
        if(activity.mItems.isEmpty()) {
            activity.mEmpty.setTextOnly("还没有提现纪录");
            activity.mEmpty.show();
        }else {
            activity.mEmpty.hide();
            activity.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
    }
}
