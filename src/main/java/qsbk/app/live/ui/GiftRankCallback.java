/*
 * Loads one page of gift ranking entries for the activity's user, ten per request, using mIndex as
 * the page number. On success it clears the list for page 1, rewrites each item's a field from a
 * template, reports the s value to the adapter as a coupon and appends the page. On failure it
 * shows an error with retry, but only when nothing is loaded yet. onFinished clears isLoading in
 * both cases.
 */
package qsbk.app.live.ui;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.live.R;
import qsbk.app.live.model.GiftRankItem;

class GiftRankCallback extends ApiCallback
{
    final GiftRankActivity activity;

    GiftRankCallback(final GiftRankActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams()
    {
        final Map<String, String> params = new HashMap<>();
        params.put("page", "" + activity.mIndex);
        params.put("count", "10");
        params.put("t_s", "" + activity.user.origin);
        params.put("t_id", "" + activity.user.origin_id);
        return params;
    }

    @Override
    public void onFailed(final int code, final String data)
    {
        // The error view replaces the list only when nothing has loaded; earlier pages otherwise
        // stay visible. hasMore is cleared so paging stops.
        if (activity.mItems.isEmpty())
        {
            activity.mEmpty.showError(activity, code, new RetryClickListener(this));
            activity.mSwipeRefreshLayout.setVisibility(View.GONE);
        } else
        {
            activity.mEmpty.hide();
            activity.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        }
        activity.hasMore = false;
    }

    @Override
    public void onFinished()
    {
        activity.isLoading = false;
        activity.mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onSuccess(final ApiResponse response)
    {
        if (activity.mIndex == 1)
        {
            activity.mItems.clear();
            activity.mAdapter.notifyDataSetChanged();
        }

        // parse GiftRankItem
        List<GiftRankItem> items = response.getListResponse("f", new RankItemListToken(this));
        // fill each item's template with its value
        if (items != null)
        for (GiftRankItem item : items)
        {
            // Each item's t names a template in the reply's top-level t object, and its $ is
            // replaced by item.a. For example, template x/$.png with a = 7 gives x/7.png.
            String url = response.parent.optJSONObject("t").optString(item.t).replace("$", item.a);
            item.a = url;
        }
        // parse coupon
        long coupon = response.getSimpleDataLong("s");
        activity.mAdapter.notifyCouponReceive(coupon);

        // A missing or empty page ends paging. The no-more toast appears only while a bottom pull
        // is refreshing.
        activity.hasMore = items != null && items.size() > 0;
        if (activity.hasMore)
        {
            activity.mItems.addAll(items);
            activity.mAdapter.notifyDataSetChanged();
        }
        else if (activity.mSwipeRefreshLayout.isRefreshing() && activity.mSwipeRefreshLayout.getDirection() == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM)
            ToastUtils.Short(activity.getString(R.string.no_more_content));
        // mIndex advances after every successful reply, including an empty page.
        activity.mIndex++;
        activity.mSwipeRefreshLayout.setRefreshing(true);
    }
}
