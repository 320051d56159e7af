/*
 * Shows the score-ordered feed as a grid. A refresh ("inc") clears the list, saves the raw
 * response under hot_grid_cache and records the time. A load-more ("desc") appends items below the
 * last item's score. When the fragment is shown or resumes after a pause, it refetches only if the
 * grid is empty or the last refresh is over an hour old. Tapping an item shares the list through
 * AppController and opens HotGridDetailActivity, whose delete result removes that item here.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.TabClickable;
import app.remix.util.AppHelper;

public class HotGridFragment extends BaseDiscoverFragment implements EmptyClickListener, TabClickable {
    /**
     * Set before each request; onRequestSuccess branches on it, and onItemClick passes it to the
     * detail screen.
     */
    private String mOrder = "inc";
    /**
     * Score cursor for requests, also handed to the detail screen.
     */
    private long mScore = 0;
    /**
     * Time in milliseconds of the last refresh by this instance. It stays 0 until the first
     * refresh, which keeps the one-hour check false.
     */
    private long mLastRefreshTime = 0;
    /**
     * Set in onPause so that onResume can tell a return from the first resume.
     */
    private boolean mPause = false;

    @Override
    protected String getDataCacheKey() {
        return "hot_grid_cache";
    }

    @Override
    protected String getRequestUrl() {
        return "http://api.videofeed.example/v1/feed/index_alpha";
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("score", mScore + "");
        params.put("order", mOrder);
        return params;
    }

    @Override
    protected void setLoadMoreRequestParams() {
        mOrder = "desc";
        // A load-more continues below the last item's score, or from 0 when the list is empty.
        mScore = getLastArticleScore();
    }


    @Override
    protected void setRefreshRequestParams() {
        mOrder = "inc";
        // The refresh cursor is the first item's score, or 0 when the list is empty.
        mScore = getFirstArticleScore();
    }

    /**
     * Score of the first item, or 0 for an empty list, a null item or a score that is not
     * positive.
     */
    private long getFirstArticleScore() {
        if (mItems != null && mItems.size() > 0) {
            Video article = mItems.get(0);
            return article != null && article.score > 0 ? article.score : 0;
        }

        return 0;
    }

    /**
     * Score of the last item, with the same fallbacks to 0.
     */
    private long getLastArticleScore() {
        if (mItems != null && mItems.size() > 0) {
            Video article = mItems.get(mItems.size() - 1);
            return article != null && article.score > 0 ? article.score : 0;
        }

        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only a resume that follows a pause checks for a reload.
        if (mPause) {
            reload();
        }
        mPause = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs on both hide and show; reload decides whether to fetch from visibility and data
        // age.
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPause = true;
    }

    @Override
    protected boolean hideRecommendIcon() {
        return true;
    }

    @Override
    protected void onRequestSuccess(ApiResponse response) {
        // A refresh clears the list and notifies the adapter before the new items are added, and
        // caches the raw response under getDataCacheKey.
        if (mOrder.equals("inc")) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            mLastRefreshTime = System.currentTimeMillis();
            AppController.getInstance().getACache().put(getDataCacheKey(), response.response);
        }
        List<Video> articles = response.getListResponse("feeds", new HotGridVideoListTypeToken(this));
        hasMore = articles != null && articles.size() > 0;

        if (hasMore) {
            // The insert is announced as a range starting at the old size, so 10 existing items
            // plus 8 new ones notify positions 10 to 17.
            int oldSize = mItems.size();
            mItems.addAll(articles);
            mAdapter.notifyItemRangeInserted(oldSize, articles.size());
        } else {
            // The no-more toast shows only for a pull from the bottom that is still spinning.
            if (mSwipeRefreshLayout.isRefreshing() && mSwipeRefreshLayout.getDirection() == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM) {
                ToastUtils.Short(R.string.no_more_content);
            }
        }

        // A positive score from the server becomes the cursor; otherwise the last item's score is
        // used. setLoadMoreRequestParams recomputes it before the next load-more, so this value is
        // what onItemClick passes on.
        long score = response.getSimpleDataLong("score");
        if (score > 0) {
            mScore = score;
        } else {
            mScore = getLastArticleScore();
        }
    }

    @Override
    protected String getTitle() {
        return AppController.getAppContext().getString(R.string.discover_follow_grid);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Removes the first item equal to the deleteArticle extra. It then notifies the removal
        // and the change of the items after it, so their positions shift.
        if (requestCode == 1004
                && resultCode == 1005 && data != null) {
            Video args_article = (Video) data.getSerializableExtra("deleteArticle");
            if (args_article != null) {
                int index = mItems.indexOf(args_article);
                if (index != -1) {
                    mItems.remove(index);
                    mAdapter.notifyItemRemoved(index);
                    mAdapter.notifyItemRangeChanged(index, mAdapter.getItemCount());
                }
            }
        }
    }

    @Override
    public void onEmptyClick(View view) {
        // Swaps the empty view back for the list before fetching.
        mEmpty.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        forceRefresh();
    }

    private void reload() {
        // Fetches only while visible, and only when the grid is empty or the last refresh is over
        // an hour old.
        if (isVisibleToUser() && (mItems.isEmpty() || isLastRefreshIntervalOverOneHour())) forceRefresh();
    }

    private boolean isLastRefreshIntervalOverOneHour() {
        // One hour is 3,600,000 ms. The check is false before any refresh, since the time is still
        // 0, so an empty grid alone triggers the first fetch.
        return mLastRefreshTime > 0 && System.currentTimeMillis() - mLastRefreshTime > 3600 * 1000;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The double-tap guard keeps one quick double tap from opening two detail screens.
        if (!AppHelper.isFastDoubleClick()) {
            // The list is handed over through AppController, and HotGridDetailActivity and its
            // fragment read it back from there.
            AppController.getInstance().setTempCachedFeeds(mItems);
            Intent intent = new Intent();
            intent.setClass(getActivity(), HotGridDetailActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("order", mOrder);
            intent.putExtra("score", mScore);
            // The detail screen is started from the host activity with request 1004, so the result
            // arrives at that activity's onActivityResult.
            getActivity().startActivityForResult(intent, 1004);
        }
    }
}
