/*
 * Shows the songs of one music library as a paged vertical list inside a pager. The first time the
 * fragment becomes visible with no items, it shows the list cached under "music_list_" plus the
 * library id, then requests the current page from the network. Scrolling down near the end, or
 * pulling from the bottom, increments mIndex and fetches the next page. Page 1 replaces the list,
 * later pages append, and each non-empty result rewrites the cache. isLoading keeps scroll-driven
 * paging from overlapping a request in flight, and hasMore stops that paging after an empty page.
 * Album covers that scroll just out of view, and all covers on destroy, are released from the
 * Fresco cache.
 */
package qsbk.app.remix.ui.music;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.Logger;
import app.core.util.ToastUtils;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.OnRefreshListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import app.remix.util.AppHelper;
import qsbk.app.remix.model.Music;
import app.remix.ui.adapter.MusicAdapter;

public class MusicLibPagerFragment extends BaseFragment implements EmptyClickListener {
    private static final String TAG = MusicLibPagerFragment.class.getSimpleName();
    SwipeRefreshLayoutBoth mSwipeRefreshLayout;
    EmptyPlaceholderView mEmpty;
    MusicAdapter mAdapter;

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLinearLayoutManager;
    private static final String MUSIC_LIB_ID = "music_lib_id";
    private String mFrom = "recorder";
    /**
     * Read in onCreate from the arguments that newInstance stores; it is sent as the request's
     * lib_id and also suffixes the cache key.
     */
    String mMusicLibId;

    ArrayList<Music> mItems = new ArrayList<>();
    /**
     * isLoading is true from the start of onLoad until onFinished; hasMore turns false after a
     * page with no songs; mIndex is the 1-based page requested next.
     */
    boolean isLoading = false;
    boolean hasMore = true;
    int mIndex = 1;
    private Handler mHandler = new Handler();

    /**
     * Releases only one cover per scroll event, the row just outside the viewport on the side
     * being scrolled away from. For example, with dy > 0 and the first visible row at 5, the cover
     * of row 4 is released. A dy of 0 takes the else branch.
     */
    final void deleteMusicCoverCache(int dy) {
        //在列表向上滚动时，销毁不可见的第一张图片
        if (dy > 0) {
            int firstPos = mLinearLayoutManager.findFirstVisibleItemPosition();
            firstPos--;
            // At the top of the list the row above is -1, and past the end there is no row, so
            // nothing is released in either case.
            if (firstPos >= 0)
                AppHelper.releaseFrescoCache(mItems.get(firstPos).album_pic);
        } else {
            //在列表向下滚动时，销毁不可见的最后一张图片
            int lastPos = mLinearLayoutManager.findLastVisibleItemPosition();
            lastPos++;
            if (lastPos < mItems.size()) AppHelper.releaseFrescoCache(mItems.get(lastPos).album_pic);
        }
    }

    /**
     * Loads only when the last visible row is within three of the end. For example, with 8
     * children shown from row 10 out of 20 items, 8 + 10 = 18 >= 17, so the next page loads.
     * Otherwise the spinner is stopped so a bottom pull away from the end does not keep spinning.
     */
    final void doLoadMore() {
        int childCount = mLinearLayoutManager.getChildCount();
        int itemCount = mLinearLayoutManager.getItemCount();
        if (childCount + mLinearLayoutManager.findFirstVisibleItemPosition() >= itemCount - 3) {
            // The page number moves forward before the request; onFailed steps it back so a retry
            // asks for the same page.
            mIndex++;
            onLoad();
        } else {
            mSwipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Posting to the layout's queue lets setRefreshing take effect after the view is laid out.
     * mIndex is not reset, so the page loaded is whatever mIndex already holds.
     */
    private void forceRefresh() {
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                onLoad();
            }
        });
    }

    final void loadCacheAndAysncNetwork() {
        Object cache = AppController.getInstance().getACache().getAsObject("music_list_" + mMusicLibId);
        // Cached entries are shown only when the cached object is a List, and the network request
        // runs whether or not a cache hit occurred. On the first visit, with mIndex still 1, the
        // fetched page replaces the cached rows.
        if (cache != null && cache instanceof List) {
            try {
                mItems.addAll((List<Music>) cache);
                mAdapter.notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        forceRefresh();
    }

    /**
     * The id travels in the arguments Bundle so it is still available when the system recreates
     * the fragment. onCreate expects these arguments to be present.
     */
    public static MusicLibPagerFragment newInstance(String musicLibId) {
        MusicLibPagerFragment fragment = new MusicLibPagerFragment();
        Bundle args = new Bundle();
        args.putString(MUSIC_LIB_ID, musicLibId);
        fragment.setArguments(args);
        return fragment;
    }

    final void onLoad() {
        isLoading = true;
        HttpClient.getInstance().get("http://api.musicapp.example/v1/mlib/songlist", new ApiCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lib_id", mMusicLibId);
                params.put("page", "" + mIndex);
                return params;
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // A page-1 result clears the old rows first, so a refresh replaces the list
                // instead of appending duplicates.
                if (mIndex == 1) {
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                }
                List<Music> items = response.getListResponse("songs", new TypeToken<List<Music>>() {
                });
                if (items != null && items.size() > 0) {
                    hasMore = true;
                    mItems.addAll(items);
                    mAdapter.notifySelectedMusic();
                    mAdapter.notifyDataSetChanged();
                    // The cache holds the whole accumulated list, later pages included, not just
                    // page 1.
                    AppController.getInstance().getACache().put("music_list_" + mMusicLibId, mItems);
                } else {
                    hasMore = false;
                    // The "loaded all" toast appears only when the empty page came from a bottom
                    // pull that is still spinning.
                    if (mSwipeRefreshLayout.isRefreshing() && mSwipeRefreshLayout.getDirection() == SwipeRefreshLayoutDirection.BOTTOM) {
                        ToastUtils.Short(R.string.loaded_all);
                    }
                }

                if (mItems == null || mItems.isEmpty()) {
                    mEmpty.setVisibility(View.VISIBLE);
                    mEmpty.setTextOnly(getString(R.string.no_more_music));
                } else {
                    mEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int reason, String msg) {
                // Rolls back the increment from doLoadMore; page 1 is never decremented below 1.
                if (mIndex > 1) mIndex--;
                if (mItems.isEmpty()) {
                    // With nothing to show, the error view takes this fragment as its click
                    // listener, and pull is disabled until onEmptyClick enables it again.
                    mEmpty.showError(getActivity(), reason, MusicLibPagerFragment.this);
                    mSwipeRefreshLayout.setEnabled(false);
                } else {
                    mEmpty.hide();
                }
            }

            @Override
            public void onFinished() {
                // Clearing both the spinner and isLoading here lets the scroll and pull handlers
                // start the next request.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, "music_lib");
    }

    public void clearMusicCoverCache() {
        for (int i = 0; i < mItems.size(); i++) {
            AppHelper.releaseFrescoCache(mItems.get(i).album_pic);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_list_page_layout;
    }

    @Override
    protected void initData() {
        mLinearLayoutManager = new LinearLayoutManager(getActivity());
        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mAdapter = new MusicAdapter(getActivity(), mItems, mFrom);

        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        // Paging is triggered only by downward scrolls, while cover release runs on every scroll
        // event in either direction.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!isLoading && hasMore && dy > 0) {
                    doLoadMore();
                }
                deleteMusicCoverCache(dy);
            }
        });
        mSwipeRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(SwipeRefreshLayoutDirection direction) {
                // A top pull restarts at page 1 and is ignored while a request is running; the
                // current request's onFinished then stops the spinner.
                if (direction == SwipeRefreshLayoutDirection.TOP && !isLoading) {
                    mIndex = 1;
                    onLoad();
                } else if (direction == SwipeRefreshLayoutDirection.BOTTOM) {
                    // A bottom pull goes through doLoadMore, which either loads the next page or
                    // stops the spinner.
                    if (!isLoading) doLoadMore();
                }
            }
        });
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayoutBoth) findViewById(R.id.swipefresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_music_list);
        mEmpty = (EmptyPlaceholderView) findViewById(R.id.view_empty);
    }

    /**
     * All three conditions must hold: the fragment is shown, the pager has marked it visible, and
     * it is attached to an activity.
     */
    protected boolean isVisibleToUser() {
        return isVisible() && getUserVisibleHint() && getActivity() != null;
    }


    //ViewPager切换Fragment是否可见时，如果Fragment的View没有被创建，不要去执行相关的操作
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.d(TAG, "setUserVisibleHint " + isVisibleToUser + ", " + this);
        // The visibility hint can arrive before the fragment is attached. In that case the check
        // is retried once, 100 ms later, on the main-thread Handler. Loading happens only while
        // mItems is empty, so returning to this page does not fetch again.
        if (getActivity() != null) {
            if (isVisibleToUser() && mItems.isEmpty()) {
                loadCacheAndAysncNetwork();
            }
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (isVisibleToUser() && mItems.isEmpty()) {
                        loadCacheAndAysncNetwork();
                    }
                }
            }, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        mMusicLibId = args.getString(MUSIC_LIB_ID);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees every cover this list may have put into the image cache.
        clearMusicCoverCache();
    }

    @Override
    public void onEmptyClick(View v) {
        // Re-enables the pull that onFailed disabled, hides the error view, and retries the same
        // page.
        mSwipeRefreshLayout.setEnabled(true);
        mEmpty.setVisibility(View.GONE);
        forceRefresh();
    }

    //快速移动到顶端
    public void scrollToTop() {
        if (mRecyclerView != null) {
            //离顶部较远时先直接跳到第20项，再平滑滚动到顶部
            if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() > 20) {
                mRecyclerView.scrollToPosition(20);
            }
            mRecyclerView.smoothScrollToPosition(0);
        }
    }
}
