/*
 * Shows the songs of a MusicLib received in the "musicLib" intent extra as a paged list, using the
 * same page-1-replaces, later-pages-append rules as the pager fragment but without a cache. Paging
 * starts on a downward scroll near the end, or on an upward finger drag past the touch slop.
 * Pull-to-refresh is enabled only while the first row is fully visible. Playback is paused on
 * pause and the shared player is released on destroy. A successful result for request 10001 is
 * passed up to the caller, and the activity then closes; Slidr lets the user swipe the screen
 * away.
 */
package qsbk.app.remix.ui.music;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.google.gson.reflect.TypeToken;
import com.r0adkll.slidr.Slidr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ImageUtils;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.remix.R;
import app.remix.util.MusicPlayer;
import app.remix.util.AppHelper;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.MusicLib;
import app.remix.ui.adapter.MusicAdapter;
import qsbk.app.remix.ui.TabClickable;

public class MusicListActivity extends BaseActivity implements EmptyClickListener, TabClickable {
    private static final int COLUMN_NUM = 2;
    SwipeRefreshLayout mSwipeRefreshLayout;
    RecyclerView mRecyclerView;
    EmptyPlaceholderView mEmpty;

    MusicAdapter mAdapter;
    LinearLayoutManager mLinearLayoutManager;
    ArrayList<Music> mItems = new ArrayList<>();
    boolean isLoading = false;
    boolean hasMore = true;
    MusicLib mMusicLib;
    /**
     * Comes from the "from" extra and is handed to the adapter; it stays null when the extra is
     * absent.
     */
    private String mFrom;

    int mIndex = 1;

    /**
     * Loads when the last visible row is within two of the end. For example, with 6 children shown
     * from row 12 out of 20 items, 6 + 12 = 18 >= 18, so the next page loads. This layout only
     * pulls from the top, so no spinner handling is needed here.
     */
    final void doLoadMore() {
        int childCount = mLinearLayoutManager.getChildCount();
        int itemCount = mLinearLayoutManager.getItemCount();
        if (childCount + mLinearLayoutManager.findFirstVisibleItemPosition() >= itemCount - 2) {
            mIndex++;
            onLoad();
        }
    }

    /**
     * Posting defers the spinner until the layout is ready; the page loaded is the current mIndex.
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

    final void onLoad() {
        isLoading = true;
        HttpClient.getInstance().get("http://api.musicapp.example/v1/mlib/songlist", new ApiCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // mMusicLib is non-null here, because initData finishes the activity before wiring
                // any loader when the extra is missing.
                params.put("lib_id", mMusicLib.id);
                params.put("page", "" + mIndex);
                return params;
            }

            @Override
            public void onPreExecute() {
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // A page-1 result clears the list so a refresh replaces it; nothing is cached.
                if (mIndex == 1) {
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                }
                List<Music> items = response.getListResponse("songs", new TypeToken<List<Music>>() {});
                if (items != null && items.size() > 0) {
                    hasMore = true;
                    mItems.addAll(items);
                    mAdapter.notifySelectedMusic();
                    mAdapter.notifyDataSetChanged();
                } else {
                    hasMore = false;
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
                // Undo the page increment so the next attempt requests the same page again.
                if (mIndex > 1) {
                    mIndex--;
                }
                if (mItems.isEmpty()) {
                    mEmpty.showError(getActivity(), reason, MusicListActivity.this);
                    // The pull stays disabled until a scroll reaches the top row, onTabClick runs,
                    // or the error view is tapped.
                    mSwipeRefreshLayout.setEnabled(false);
                } else {
                    mEmpty.hide();
                }
            }

            @Override
            public void onFinished() {
                mSwipeRefreshLayout.setRefreshing(false);
                isLoading = false;
            }
        }, "music_lib");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_music_list_layout;
    }

    @Override
    protected void initData() {
        // Without a MusicLib extra the activity finishes at once and sets up no views, listeners
        // or requests.
        Intent intent = getIntent();
        if (intent != null) {
            mMusicLib = (MusicLib) intent.getSerializableExtra("musicLib");
            mFrom = intent.getStringExtra("from");
        }
        if (mMusicLib == null) finish();
        else {
            setTitle(mMusicLib.name);

            findViewById(R.id.title_left).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A single click does nothing; only a click that AppHelper counts as a fast
                    // double click jumps to the top.
                    if (AppHelper.isFastDoubleClick()) {
                        mRecyclerView.scrollToPosition(0);
                    }
                }
            });
            findViewById(R.id.title_left_image).setVisibility(View.VISIBLE);
            setUp();
            mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A top pull always restarts from page 1.
                    mIndex = 1;
                    onLoad();
                }
            });

            //设置列表样式
            mLinearLayoutManager = new LinearLayoutManager(getActivity());
            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            mAdapter = new MusicAdapter(getActivity(), mItems, mFrom);

            mRecyclerView.setLayoutManager(mLinearLayoutManager);
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    //向下滚动
                    if (!isLoading && hasMore && dy > 0) {
                        doLoadMore();
                    }
                    // Enabling pull only when row 0 is fully visible keeps the refresh gesture
                    // from catching upward scrolls in mid-list.
                    mSwipeRefreshLayout.setEnabled(mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
                }
            });
            // Works alongside the scroll listener so a drag can trigger paging even when the list
            // does not scroll. Returning false leaves normal touch handling to the RecyclerView.
            mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
                public int mStartY;
                public int mLastY;
                private int mTouchSlop = ViewConfiguration.get(getActivity()).getScaledTouchSlop();

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mStartY = (int) event.getY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mLastY = (int) event.getY();
                        // MOVE falls through into this check, and UP reuses the last MOVE
                        // position. For example, start 800, last 760 and slop 24 give 40 >= 24, so
                        // doLoadMore runs; it still loads only near the end. A start Y of 0 also
                        // passes the check.
                        case MotionEvent.ACTION_UP:
                            if (mStartY - mLastY >= mTouchSlop || mStartY == 0) {
                                if (!isLoading && hasMore) {
                                    doLoadMore();
                                }
                            }
                            break;
                    }
                    return false;
                }
            });
            mRecyclerView.setOnDragListener(new View.OnDragListener() {
                @Override
                public boolean onDrag(View v, DragEvent event) {
                    return false;
                }
            });
            // Shows the spinner and loads page 1 as soon as the screen is set up.
            forceRefresh();
        }
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipefresh_layout);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_music_list);
        mEmpty = (EmptyPlaceholderView) findViewById(R.id.view_empty);
        ImageUtils.addSupportForTransparentStatusBar(findViewById(R.id.toolbar));
    }

    @Override
    protected boolean isNeedSystemBarTintEnable() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result data from the launched screen is forwarded unchanged to whoever started this
        // activity, and this one closes too.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉原生的背景
        getWindow().setBackgroundDrawableResource(R.drawable.slider_background);
        Slidr.attach(this, AppHelper.getSlidrConfig());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MusicPlayer.getInstance().release();
    }

    @Override
    public void onEmptyClick(View v) {
        mEmpty.setVisibility(View.GONE);
        forceRefresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pause and release act on the MusicPlayer singleton, so leaving this screen stops any
        // preview started from the list.
        MusicPlayer.getInstance().pause();
    }

    @Override
    public void onTabClick() {
        // Re-enables the pull in case onFailed disabled it. At the top, the tab click refreshes
        // page 1 with a spinner; elsewhere it only jumps to the top without reloading.
        mSwipeRefreshLayout.setEnabled(true);
        if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
            mIndex = 1;
            forceRefresh();
        } else
            mRecyclerView.scrollToPosition(0);
    }
}
