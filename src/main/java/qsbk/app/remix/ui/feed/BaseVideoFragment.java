/*
 * Provides the shared base for a vertically paged video feed, leaving the adapter, request URL,
 * request parameters and response handling to subclasses. initView builds the pager and its
 * adapter, then initData attaches the refresh and page listeners and starts the first load through
 * loadData and forceRefresh. Every request goes through onLoad, which sets mLoading, so
 * forceRefresh and checkLoadMore skip starting another request while it stays true. Page selection
 * decides whether more items are requested and which pull gesture is active. Activity results and
 * hidden-state changes are passed on to child feed fragments.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.ui.base.BaseFragment;
import app.core.util.DensityUtils;
import app.core.util.Preferences;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBottom;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import app.remix.ui.adapter.VideoPagerAdapter;
import qsbk.app.remix.ui.widget.VerticalViewPager;

public abstract class BaseVideoFragment extends BaseFragment implements
        ViewPager.OnPageChangeListener, EmptyClickListener {

    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected SwipeRefreshLayoutBottom mSwipeRefreshLayoutBottom;
    protected VerticalViewPager mViewPager;
    protected VideoPagerAdapter mAdapter;

    /**
     * Placeholder view that onEmptyClick hides before it retries loading.
     */
    EmptyPlaceholderView mEmpty;

    protected List<Video> mItems = new ArrayList<>();

    protected boolean mLoading = false;
    protected boolean hasMore = true;

    /**
     * Read only on the first page selection, to decide whether the slide tip preference is
     * updated.
     */
    protected int mPosition;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery_video;
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        mSwipeRefreshLayoutBottom = (SwipeRefreshLayoutBottom) findViewById(R.id.swipe_refresh_layout_bottom);
        // The adapter must exist before setAdapter below; it is built on the child fragment
        // manager, so its pages are this fragment's children.
        mAdapter = createAdapter(getChildFragmentManager());
        mViewPager = (VerticalViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mAdapter);
        mEmpty = (EmptyPlaceholderView) findViewById(R.id.discovery_empty);
    }

    protected abstract VideoPagerAdapter createAdapter(FragmentManager fragmentManager);

    @Override
    protected void initData() {
        mSwipeRefreshLayout.setOnRefreshListener(new TopRefreshListener(this));
        // The bottom layout needs 64 dp of pull, converted to pixels, before it fires a load-more.
        mSwipeRefreshLayoutBottom.setDistanceToTriggerSync(DensityUtils.dp2Px(64));
        mSwipeRefreshLayoutBottom.setOnRefreshListener(new LoadMoreRefreshListener(this));
        mViewPager.setOnPageChangeListener(this);
        loadData();
    }


    protected void loadData() {
        forceRefresh();
    }

    /**
     * 强制刷新数据
     */
    protected void forceRefresh() {
        // Skips the refresh while a request is in flight, so two responses cannot race each other.
        if (mLoading) {
            return;
        }

        setRefreshRequestParams();
        // Posted rather than called directly, so the spinner is shown only after the layout has
        // been attached and measured.
        mSwipeRefreshLayout.post(new ShowRefreshingRunnable(this));
        onLoad();
    }

    protected abstract void setRefreshRequestParams();

    protected abstract void setLoadMoreRequestParams();

    /**
     * Defaults to null; no shown code here reads it, and onLoad sends only the URL.
     */
    protected Map<String, String> getRequestParams() {
        return null;
    }

    protected abstract String getRequestUrl();

    /**
     * Final, so every load sets mLoading before the GET starts; subclasses change the request only
     * through the URL and the set*RequestParams hooks.
     */
    final void onLoad() {
        mLoading = true;
        String url = getRequestUrl();
        HttpClient.getInstance().get(url,
                new VideoListRequestCallback(this));
    }

    protected abstract void onRequestSuccess(ApiResponse data);

    @Override
    public void onPageSelected(int position) {
        checkLoadMore(position);
        // Pull-to-refresh works only on the first page, and pull-to-load-more only on the last;
        // with 5 pages, index 4 enables the bottom layout.
        mSwipeRefreshLayout.setEnabled(position == 0);
        mSwipeRefreshLayoutBottom.setEnabled(position >= mViewPager.getAdapter().getCount() - 1);//第一个和最后一个处理不同

        // On the first selection the tip flag is cleared only when mPosition is 0; every later
        // selection clears it. The key is prefixed with the fragment tag, so each tagged feed
        // keeps its own flag.
        boolean tips=false;
        if(isFirstPageSelected){
            tips = mPosition == 0;
            isFirstPageSelected = false;
        }else{
            tips = true;
        }
        if (tips) {
            String prefix = getTag();
            if (Preferences.instance().getBoolean(prefix + "_show_up_slide_tips", true)) {
                Preferences.instance().putBoolean(prefix + "_show_up_slide_tips", false);
            }
        }
    }

    protected void checkLoadMore(int position) {
        // More items are requested once the user reaches either of the last two pages; with 10
        // items, selecting index 8 or 9 starts a load unless one is already running.
        if (position >= mAdapter.getCount() - 2 && !mLoading) {
            setLoadMoreRequestParams();
            onLoad();
        } else {
            // Otherwise any bottom spinner left from a pull is stopped.
            mSwipeRefreshLayoutBottom.setRefreshing(false);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public int getCurrentItem() {
        return mViewPager.getCurrentItem();
    }

    @Override
    public void onEmptyClick(View emptyView) {
        mEmpty.setVisibility(View.GONE);
        forceRefresh();
    }

    protected void saveListAndPosition() {
        AppController.getInstance().setTempCachedFeeds(mItems, mViewPager.getCurrentItem());
    }

    public void notifyDataSetChanged() {
        // Skips the adapter update once the activity is gone or finishing, when the pager may be
        // torn down.
        if (isInLifeCircle()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    protected boolean isInLifeCircle() {
        if (getActivity() != null && !getActivity().isFinishing()) {
            return true;
        }
        return false;
    }

    /**
     * Returns null if the pager or adapter is missing, the index is out of range, or the lookup or
     * cast to FeedFragment throws.
     */
    public FeedFragment getCurrentFeedFragment() {
        if (mViewPager != null && mViewPager.getAdapter() != null
                && mViewPager.getCurrentItem() < mViewPager.getAdapter().getCount()) {
            try {
                return (FeedFragment) mViewPager.getAdapter().instantiateItem(
                        mViewPager, mViewPager.getCurrentItem());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the screen from staying on while this fragment is paused.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (getChildFragmentManager() != null) {
            // Hidden changes are passed on to every non-null child page, since the children do not
            // get this callback on their own.
            List<Fragment> fs = getChildFragmentManager().getFragments();
            if (fs != null && fs.size() > 0) {
                for (Fragment f : fs) {
                    if (f != null) {
                        f.onHiddenChanged(hidden);
                    }

                }
            }
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are handed to the visible page only.
        FeedFragment feedFragment = getCurrentFeedFragment();
        if (feedFragment != null) {
            feedFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * True until the first onPageSelected call has been handled.
     */
    private boolean isFirstPageSelected=true;
}
