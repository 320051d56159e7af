/*
 * Shows music libraries in a two-column grid with an optional full-width banner row, filled first
 * from cached JSON and then from the network. A load runs in two steps: the banner request, and on
 * its success the library request for page mIndex. A pull-to-refresh, a tab click at the top or a
 * reload resets mIndex to 1 before starting that chain. Scroll and touch listeners call
 * doLoadMore, which bumps mIndex and fetches the next page once the visible rows near the end. The
 * shared isLoading and hasMore flags stop this paging while a request runs and after a page comes
 * back empty.
 */
package qsbk.app.remix.ui.music;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.ui.base.BaseFragment;
import app.core.util.DensityUtils;
import app.core.util.ImageUtils;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.MusicBanner;
import qsbk.app.remix.model.MusicLib;
import app.remix.net.cache.MusicBannerResponse;
import app.remix.net.cache.MusicLibResponse;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.TabClickable;
import app.remix.ui.adapter.MusicLibAdapter;

public class MusicLibFragment extends BaseFragment implements TabClickable{

    MusicLibAdapter mAdapter;
    private static final int COLUMN_NUM = 2;

    /**
     * The list handed to the adapter; every change to it is followed by notifyDataSetChanged.
     */
    ArrayList<MusicLib> mItems = new ArrayList<>();
    ArrayList<MusicBanner> mBannerItems = new ArrayList<>();

    SwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    /**
     * Set when a request starts and cleared when it ends or fails, so scroll and touch paging
     * don't start a request while one is running.
     */
    boolean isLoading = false;
    boolean hasMore = true;
    /**
     * 1-based page number, sent as the "page" parameter.
     */
    int mIndex = 1;
    GridLayoutManager mGridLayoutManager;

    final void doLoadMore() {
        int lastChildBottom =  mGridLayoutManager.getChildCount();
        int end = mGridLayoutManager.getItemCount();
        int lastFirst = mGridLayoutManager.findFirstVisibleItemPosition();
        // Child count plus the first visible position is roughly the position just past the last
        // visible item. For example, with 20 items, first visible 14 and 6 children, 20 >= 18, so
        // page mIndex+1 is requested.
        if ((lastChildBottom + lastFirst) >= end-2) {
            mIndex++;
            onLoadMusicLib();
        }
    }

    private void forceRefresh() {
        // Runs on the view's message queue, so the spinner and load start after the current call
        // returns rather than inside it.
        mSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshLayout.setRefreshing(true);
                mIndex = 1;
                onLoad();
            }
        });
    }

    /**
     * Shows cached banners and the cached first library page at once, then always starts a network
     * refresh whether or not the cache had anything.
     */
    private void loadCacheAndAysncNetwork() {
        String cache  = AppController.getInstance().getACache().getAsString
                ("music_banner_cache");
        if (!TextUtils.isEmpty(cache)) {
            MusicBannerResponse response = AppController
                    .fromJson(cache, MusicBannerResponse.class);
            if (response != null && response.data != null && response.data.size() > 0) {
                mBannerItems.addAll(response.data);
                mAdapter.setBannerItems(mBannerItems);
            }
        }

        String mibCache  = AppController.getInstance().getACache().getAsString
                ("music_lib_cache");
        if (!TextUtils.isEmpty(mibCache)) {
            MusicLibResponse response = AppController
                    .fromJson(mibCache, MusicLibResponse.class);
            if (response != null && response.lib_list != null && response.lib_list.size() > 0) {
                mItems.addAll(response.lib_list);
            }
        }
        // If only one cache held data, no redraw is sent here; the network refresh that follows
        // redraws the grid.
        if (mBannerItems.size() > 0 && mItems.size() > 0) {
            mAdapter.notifyDataSetChanged();
        }
        forceRefresh();
    }

    public static MusicLibFragment newInstance(String from) {
        Bundle args = new Bundle();
        args.putSerializable("from", from);
        MusicLibFragment fragment = new MusicLibFragment();
        fragment.setArguments(args);
        return fragment;
    }


    final void onLoad() {
        // Set before the banner step so paging stays off for the whole two-request chain.
        isLoading = true;
        onLoadBanner();
    }

    private void onLoadBanner() {
        HttpClient.getInstance().get("http://api.musicapp.example/v1/mlib/banner", new ApiCallback() {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            public void onPreExecute() {}

            @Override
            public void onSuccess(ApiResponse response) {
                // Old banners are cleared even when the new list is empty, but the cache is only
                // overwritten with a non-empty response, so cached banners survive an empty reply.
                mBannerItems.clear();
                List<MusicBanner> items = response.getListResponse("data", new
                        TypeToken<List<MusicBanner>>(){});
                if (items != null && items.size() > 0) {
                    mBannerItems.addAll(items);
                    AppController.getInstance().getACache().put("music_banner_cache",
                            response
                            .response);
                }
                mAdapter.setBannerItems(mBannerItems);
                // Libraries load only after banners succeed. On banner failure nothing further is
                // fetched.
                onLoadMusicLib();
            }

            @Override
            public void onFinished() {}


            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // This callback's onFinished is empty, so a failure must stop the spinner and
                // clear the flag itself.
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, "music_banner");
    }

    final void onLoadMusicLib() {
        isLoading = true;
        HttpClient.getInstance().get("http://api.musicapp.example/v1/mlib/get", new ApiCallback() {

            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page", "" + mIndex);
                return params;
            }

            @Override
            public void onPreExecute() {}

            @Override
            public void onSuccess(ApiResponse response) {
                // Page 1 replaces the list and later pages append. Only page 1 is cached, which is
                // what loadCacheAndAysncNetwork reads back.
                if (mIndex == 1) {
                    mItems.clear();
                }
                List<MusicLib> items = response.getListResponse("lib_list", new
                        TypeToken<List<MusicLib>>(){});
                if(items != null && items.size() > 0) {
                    hasMore = true;
                    mItems.addAll(items);
                    if (mIndex == 1){
                        AppController.getInstance().getACache().put("music_lib_cache", response
                                .response);
                    }
                } else {
                    // An empty or missing list turns paging off until a later non-empty page turns
                    // it back on.
                    hasMore = false;
                }
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailed(int errorCode, String errorMessage) {
                // Undoes the increment made by doLoadMore so the next attempt asks for the same
                // page; page 1 is never reduced.
                if (mIndex > 1) {
                    mIndex--;
                }
            }

            @Override
            public void onFinished() {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, "music_lib");
    }

    private String mFrom;

    private boolean mPause = false;


    /**
     * Refreshes only when the fragment is visible and has no items, so returning to a filled list
     * keeps its content and scroll position.
     */
    private void reload() {
        if (!isHidden() && mItems.isEmpty()) {
            forceRefresh();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_lib;
    }

    @Override
    protected void initData() {
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                                                     @Override
                                                     public void onRefresh() {
                                                         mIndex = 1;
                                                         onLoad();
                                                     }
                                                 }
        );
        mGridLayoutManager = new GridLayoutManager(getActivity(), 2);
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With banners present, position 0 spans both columns as the banner row; otherwise
                // every cell takes one column.
                return position ==0 && mBannerItems != null && mBannerItems.size() > 0 ? 2 : 1;
            }
        });
        mAdapter = new MusicLibAdapter(getActivity(), mItems, mFrom);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward content scrolling (dy > 0) can trigger paging.
                if (!isLoading && hasMore && dy > 0){
                    doLoadMore();
                }
                // Pull-to-refresh is enabled only while the first item is fully visible, so
                // pulling down mid-list scrolls instead of refreshing.
                boolean enable =  mGridLayoutManager.findFirstCompletelyVisibleItemPosition() ==
                        0;
                mSwipeRefreshLayout.setEnabled(enable);
            }
        });
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            private int mTouchSlop = ViewConfiguration.get(getActivity())
                    .getScaledTouchSlop();
            public int mLastY;

            public int mStartY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // 记录down事件的y坐标
                    case MotionEvent.ACTION_DOWN:
                        mStartY = (int) event.getY();
                        break;

                    // 处理move事件,看y坐标的移动距离是否大于最小滑动距离
                    case MotionEvent.ACTION_MOVE:
                        // No break here: each move falls into the ACTION_UP check, and on up
                        // mLastY still holds the last move's y. An upward drag of at least the
                        // touch slop triggers paging, e.g. slop 16 with start 500 and last 480
                        // gives 20 >= 16. The check also passes when mStartY is 0.
                        mLastY = (int) event.getY();

                    case MotionEvent.ACTION_UP:
                        if ((mStartY -  mLastY >= mTouchSlop || mStartY == 0)
                                && !isLoading && hasMore) {
                            doLoadMore();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        break;
                }
                // Returning false leaves the event to the RecyclerView, so scrolling is
                // unaffected.
                return false;
            }
        });

        if (getActivity() instanceof  MainActivity) {
            // The 47dp bottom padding is added only when the fragment is hosted by MainActivity.
            mRecyclerView.setPadding(0, 0, 0, DensityUtils.dp2Px(47));
        }

        // Must come after the adapter is created, since the cache load passes banners to it.
        loadCacheAndAysncNetwork();
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.fragment_music_lib_swipe_refresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.fragment_music_lib_recycler_view);
        ImageUtils.addSupportForTransparentStatusBar(findViewById(R.id.float_list_bar));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments mFrom stays null, and that value is passed to the adapter.
            mFrom = arguments.getString("from");
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        reload();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPause = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mPause starts false, so the first resume skips reload and does not add to the refresh
        // that initData already started.
        if (mPause){
            reload();
        }
        mPause = false;
    }

    @Override
    public void onTabClick() {
        // Re-enabled first because the scroll listener may have disabled it. A tap refreshes when
        // the list is already at the top; otherwise it only scrolls to the top.
        mSwipeRefreshLayout.setEnabled(true);
        if (mGridLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            forceRefresh();
        } else {
            mRecyclerView.scrollToPosition(0);
        }
    }
}
