/*
 * Shows a grid of videos with pull-to-refresh and load-more, while subclasses supply the request
 * URL, params, cache key, title and response handling. initView binds the views, and initData
 * relies on them to wire the grid layout manager, the VideoAdapter and the refresh and scroll
 * listeners. Content comes first from AppController's cache and then from forceRefresh: when the
 * fragment becomes visible with an empty list, on a tab click, or after an empty-view click.
 * Hiding releases thumbnail cache entries, and resuming drops videos that AppController lists as
 * deleted. mItems is the adapter's backing list, so each change made to it here is followed by
 * notifyDataSetChanged.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.ui.base.BaseFragment;
import app.core.util.DensityUtils;
import app.core.util.ImageUtils;
import app.core.util.Logger;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import app.remix.net.cache.VideoFeed;
import qsbk.app.remix.ui.TabClickable;
import app.remix.ui.adapter.VideoAdapter;
import app.remix.util.AppHelper;

public abstract class BaseDiscoverFragment extends BaseFragment implements AdapterView.OnItemClickListener, EmptyClickListener, TabClickable {
    private static final String TAG = BaseDiscoverFragment.class.getSimpleName();
    /**
     * Column count of the grid, also used by doLoadMore as how many items before the end trigger
     * loading.
     */
    protected static int COLUMN_NUM = 2;
    public static final int COVER_WIDTH = (DensityUtils.getScreenWidth() / 2);
    /**
     * Each cover is half the screen width with a 10:9 height. For example, a 1080 px screen gives
     * 540 x 600.
     */
    public static final int COVER_HEIGHT = ((COVER_WIDTH * 10) / 9);
    protected VideoAdapter mAdapter;
    protected EmptyPlaceholderView mEmpty;
    protected GridLayoutManager mGridLayoutManager;
    protected RecyclerView mRecyclerView;
    protected SwipeRefreshLayoutBoth mSwipeRefreshLayout;
    protected TextView tvTitle;
    /**
     * The same list instance is handed to VideoAdapter in initData, so it is changed in place and
     * never replaced.
     */
    protected ArrayList<Video> mItems = new ArrayList();
    protected boolean isLoading = false;
    protected boolean hasMore = true;
    protected Handler mHandler = new Handler();

    /**
     * Releases Fresco entries for every item's thumbnail URL at cover size. It runs when the
     * fragment is hidden or loses user visibility.
     */
    private void deleteThumbnailCache() {
        for (int i = 0; i < this.mItems.size(); i++) {
            AppHelper.releaseFrescoCache(AppHelper.getVideoThumbnail(this.mItems.get(i).getThumbUrl(), COVER_WIDTH, COVER_HEIGHT));
        }
    }

    /**
     * Returns 0 when the list is empty, or when the first video is null or has no positive score.
     */
    private long getFirstArticleScore() {
        if (this.mItems != null && this.mItems.size() > 0) {
            Video video = this.mItems.get(0);
            if (video != null && video.score > 0) {
                return video.score;
            }
        }
        return 0;
    }

    /**
     * Mirrors getFirstArticleScore for the last item, with the same fallback of 0.
     */
    private long getLastArticleScore() {
        if (this.mItems != null && this.mItems.size() > 0) {
            Video video = this.mItems.get(this.mItems.size() - 1);
            if (video != null && video.score > 0) {
                return video.score;
            }
        }
        return 0;
    }

    private void updateDeleteVideoCache() {
        ArrayList<Video> deleteVideos = AppController.getInstance().getDeleteVideos();
        if (deleteVideos != null) {
            // removeAll matches by Video.equals, so deleted entries are dropped however they were
            // loaded.
            this.mItems.removeAll(deleteVideos);
            this.mAdapter.notifyDataSetChanged();
        }
    }

    protected void doLoadMore() {
        int childCount = this.mGridLayoutManager.getChildCount();
        int itemCount = this.mGridLayoutManager.getItemCount();
        // Loads when the last visible position is within COLUMN_NUM of the end. With 20 items, 4
        // children and first visible at 14: 4 + 14 = 18 >= 20 - 2, so it loads. Otherwise only the
        // refresh spinner is stopped.
        if (childCount + this.mGridLayoutManager.findFirstVisibleItemPosition() >= itemCount - COLUMN_NUM) {
            setLoadMoreRequestParams();
            onLoad();
            return;
        }
        this.mSwipeRefreshLayout.setRefreshing(false);
    }

    protected void forceRefresh() {
        if (this.mSwipeRefreshLayout != null) {
            // Posted to the refresh layout's queue rather than run at once, so it runs on the
            // layout's thread after pending layout work.
            this.mSwipeRefreshLayout.post(new RefreshRunnable(this));
        }
    }

    protected abstract String getDataCacheKey();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discover;
    }

    protected abstract Map<String, String> getRequestParams();

    protected abstract String getRequestUrl();

    protected abstract String getTitle();

    protected boolean hideRecommendIcon() {
        return false;
    }

    @Override
    protected void initData() {
        this.tvTitle.setText(getTitle());
        this.mSwipeRefreshLayout.setOnRefreshListener(new DiscoverRefreshListener(this));
        this.mGridLayoutManager = new GridLayoutManager(getActivity(), COLUMN_NUM);
        this.mRecyclerView.setLayoutManager(this.mGridLayoutManager);
        this.mAdapter = new VideoAdapter(getActivity(), this.mItems, hideRecommendIcon());
        this.mAdapter.setOnItemClickListener(this);
        this.mRecyclerView.setAdapter(this.mAdapter);
        this.mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        this.mRecyclerView.setHasFixedSize(true);
        this.mRecyclerView.addOnScrollListener(new LoadMoreScrollListener(this));
    }

    @Override
    protected void initView() {
        this.tvTitle = (TextView) findViewById(R.id.common_title);
        this.mSwipeRefreshLayout = (SwipeRefreshLayoutBoth) findViewById(R.id.swiperefreshlayout);
        this.mRecyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        this.mEmpty = (EmptyPlaceholderView) findViewById(R.id.emptyView);
        ImageUtils.addSupportForTransparentStatusBar(this.tvTitle);
        int padding = DensityUtils.dp2Px(2);
        this.mRecyclerView.setPadding(padding, 0, padding, 0);
    }

    /**
     * True only when this fragment is visible with a user-visible hint and has a parent fragment
     * that is not hidden. A top-level fragment therefore never counts as visible.
     */
    protected boolean isVisibleToUser() {
        Fragment parentFragment = getParentFragment();
        return isVisible() && getUserVisibleHint() && parentFragment != null && !parentFragment.isHidden();
    }

    /**
     * Cached feeds are shown first. If the list is still empty and the empty view reports a poor
     * network, the refresh layout is set to GONE and no refresh is started. Otherwise it is made
     * VISIBLE and forceRefresh runs.
     */
    protected void loadCacheAndAysncNetwork() {
        VideoFeed cachedVideos = AppController.getInstance().getCachedVideos(getDataCacheKey());
        if (cachedVideos != null && cachedVideos.feeds != null && cachedVideos.feeds.size() > 0) {
            this.mItems.addAll(cachedVideos.feeds);
            this.mAdapter.notifyDataSetChanged();
        }
        if (this.mItems != null && this.mItems.isEmpty()) {
            if (this.mEmpty.showIfNetworkNotWell(getActivity(), this)) {
                this.mSwipeRefreshLayout.setVisibility(8);
                return;
            }
            this.mSwipeRefreshLayout.setVisibility(0);
        }
        forceRefresh();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1006 is the result BaseVideoDetailActivity sets after its BaseVideoFragment saves its
        // list and position. FollowVideoFragment subclasses skip this restore.
        if (requestCode == 1004 && resultCode == 1006 && !(this instanceof FollowVideoFragment)) {
            if (isVisibleToUser()) {
                ArrayList tempCachedFeeds = AppController.getInstance().getTempCachedFeeds();
                if (tempCachedFeeds != null) {
                    this.mItems.clear();
                    this.mItems.addAll(tempCachedFeeds);
                    this.mAdapter.notifyDataSetChanged();
                }
                // Restores the read position from AppController even when no temp list was cached.
                // The adapter refresh is then posted to run after the scroll.
                this.mRecyclerView.scrollToPosition(AppController.getInstance().getTempCachedFeedReadPosition());
                this.mHandler.post(new AdapterRefreshRunnable(this));
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onEmptyClick(View view) {
        // Hides the placeholder and shows the grid again before retrying, so the refresh spinner
        // is visible.
        this.mEmpty.setVisibility(8);
        this.mSwipeRefreshLayout.setVisibility(0);
        forceRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Thumbnail memory is freed only on hiding; showing again relies on the adapter to reload
        // images.
        if (hidden) {
            deleteThumbnailCache();
        }
    }

    protected void onLoad() {
        // The flag is raised before the request is sent; DiscoverRequestCallback receives this
        // fragment to handle the response.
        this.isLoading = true;
        String requestUrl = getRequestUrl();
        HttpClient.getInstance().get(requestUrl, new DiscoverRequestCallback(this), getDataCacheKey());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    protected abstract void onRequestSuccess(ApiResponse apiResponse);

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so videos deleted elsewhere disappear when the user returns.
        updateDeleteVideoCache();
    }

    @Override
    public void onTabClick() {
        if (this.mSwipeRefreshLayout != null) {
            this.mSwipeRefreshLayout.setVisibility(0);
            this.mSwipeRefreshLayout.setEnabled(true);
            // Refreshes when the first item is already fully visible or the list is empty;
            // otherwise the tap scrolls back to the top.
            if ((this.mGridLayoutManager != null && this.mGridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) || this.mItems.isEmpty()) {
                forceRefresh();
            } else if (this.mRecyclerView != null) {
                // From far down the list it first jumps to position 12, so the smooth scroll to 0
                // covers at most 12 items.
                if (this.mGridLayoutManager.findFirstCompletelyVisibleItemPosition() > 12) {
                    this.mRecyclerView.scrollToPosition(12);
                }
                this.mRecyclerView.smoothScrollToPosition(0);
            }
        }
    }

    protected void setEmptyContent() {
        this.mEmpty.setTextOnly(AppController.getAppContext().getString(R.string.empty_video_list));
    }

    protected abstract void setLoadMoreRequestParams();

    protected abstract void setRefreshRequestParams();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(TAG, "setUserVisibleHint " + isVisibleToUser + ", " + this);
        // Without a parent fragment isVisibleToUser would always be false, so the work is deferred
        // to CacheLoadRunnable after 100 ms instead.
        if (getParentFragment() != null) {
            if (isVisibleToUser()) {
                // Loads only into an empty list, so switching back to a filled tab keeps its
                // content and scroll.
                if (this.mItems.isEmpty()) {
                    loadCacheAndAysncNetwork();
                }
            } else {
                deleteThumbnailCache();
            }
        } else {
            this.mHandler.postDelayed(new CacheLoadRunnable(this), 100);
        }
    }
}
