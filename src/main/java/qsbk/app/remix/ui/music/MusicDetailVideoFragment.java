/*
 * One tab of the song detail page: a three-column grid of videos that use a song, loaded page by
 * page from the hot or new feed chosen by the tag argument. forceRefresh starts at page 1, and
 * scrolling down or pulling at the bottom calls doLoadMore, which bumps the page and calls onLoad
 * once the last rows come into view. onLoad's callback appends results, moves the mLast cursor,
 * toggles the empty view and clears the loading flag and the host's spinners. The fragment must
 * sit inside MusicDetailActivity, because it casts its activity to that type.
 */
package qsbk.app.remix.ui.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.ui.base.BaseFragment;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.BottomRefreshListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBottom;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;
import qsbk.app.remix.model.Video;
import app.remix.ui.adapter.VideoGridAdapter;
import qsbk.app.remix.ui.feed.MusicVideoActivity;
import app.remix.util.AppHelper;

public class MusicDetailVideoFragment extends BaseFragment implements EmptyClickListener {

    private static final int COLUMN_NUM = 3;
    SwipeRefreshLayoutBottom mSwipeRefreshLayoutBottom;
    private RecyclerView mRecyclerView;
    EmptyPlaceholderView mEmpty;
    VideoGridAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    Music mMusic;
    /**
     * "hot" selects the hot feed; any other value selects the new feed.
     */
    String mTag;

    /**
     * Page number sent to the server, starting at 1; onSuccess clears the list only when it is 1.
     */
    int mIndex = 1;
    /**
     * Paging cursor sent with each request; 0 on the first page, then taken from the reply or from
     * the last loaded video's id.
     */
    long mLast = 0;
    ArrayList<Video> mItems = new ArrayList<>();

    /**
     * isLoading blocks a second request while one is in flight; hasMore stops scroll-triggered
     * loads after an empty or failed page.
     */
    boolean isLoading = false;
    boolean hasMore = true;

    /**
     * Thumbnail size used to build the cache key of each cover released in deleteThumbnailCache.
     */
    private int COVER_HEIGHT = 320;
    private int COVER_WIDTH = 180;

    private Handler mHandler = new Handler();

    /**
     * Request code for the video pager; because the fragment starts it through getActivity(), the
     * result goes to the host activity.
     */
    public static final int REQUEST_FEED = 101;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_music_detail_video;
    }

    /**
     * Song and tag travel in the arguments bundle and are read back in onCreate.
     */
    public static MusicDetailVideoFragment newInstance(Music music, String tag) {
        Bundle args = new Bundle();
        args.putSerializable("music", music);
        args.putString("tag", tag);

        MusicDetailVideoFragment fragment = new MusicDetailVideoFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle args = getArguments();
        if (args != null) {
            mMusic = (Music) args.getSerializable("music");
            mTag = args.getString("tag");
        }
    }

    @Override
    protected void initView() {
        mSwipeRefreshLayoutBottom = (SwipeRefreshLayoutBottom) findViewById(R.id.bottom_swipe_refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.feed_list);
        mEmpty = (EmptyPlaceholderView) findViewById(R.id.place_holder_empty);
        mEmpty.setMultilineText(R.string.empty_music_detail);

        // A bottom pull is ignored while a request is running; unlike scrolling, it does not check
        // hasMore.
        mSwipeRefreshLayoutBottom.setOnRefreshListener(new BottomRefreshListener() {
            @Override
            public void onRefresh() {
                if (!isLoading) {
                    doLoadMore();
                }
            }
        });
    }

    @Override
    protected void initData() {
        mLayoutManager = new GridLayoutManager(getActivity(), COLUMN_NUM);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new VideoGridAdapter(getActivity(), mItems);
        mAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppHelper.isFastDoubleClick()) {
                    return;
                }
                // The whole list is handed over through AppController's temporary cache, along
                // with page, cursor, song id and tag, so the pager opens at the tapped position
                // and can keep loading the same feed.
                AppController.getInstance().setTempCachedFeeds(mItems);
                Intent intent = new Intent();
                intent.setClass(getActivity(), MusicVideoActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("page", mIndex);
                intent.putExtra("last", mLast);
                intent.putExtra("songId", mMusic.id);
                intent.putExtra("tag", mTag);

                getActivity().startActivityForResult(intent, REQUEST_FEED);
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Only downward scrolls trigger paging, and only while no request is running and
                // the last page was not empty.
                if (!isLoading && hasMore && dy > 0) {
                    doLoadMore();
                }

                deleteThumbnailCache(dy);
            }
        });

        forceRefresh();
    }

    /**
     * Resets paging to page 1 and cursor 0, then posts the load so it runs after the current
     * message; the load is skipped if the activity is gone or finishing.
     */
    public void forceRefresh() {
        mIndex = 1;
        mLast = 0;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    //each tab refresh loading icon
                    ((MusicDetailActivity) activity).setRefreshing();
                    onLoad();
                }
            }
        });

    }

    /**
     * Loads the next page once the visible area is within 3 items of the end. For example, 30
     * items with the first visible at 21 and 6 children gives 27, which meets 27, so the next page
     * loads. Otherwise it only stops the bottom spinner.
     */
    final void doLoadMore() {
        int totalItemCount = mLayoutManager.getItemCount();

        int lastVisibleItem = mLayoutManager.getChildCount() + mLayoutManager.findFirstVisibleItemPosition();
        if (lastVisibleItem >= totalItemCount - 3) {
            mIndex++;
            onLoad();
        } else {
            mSwipeRefreshLayoutBottom.setRefreshing(false);
        }
    }

    /**
     * Frees cached thumbnails of up to 3 items just scrolled past: above the first visible item
     * when moving down, below the last visible one otherwise. With the first visible item at 1,
     * only item 0 is released.
     */
    final void deleteThumbnailCache(int dy) {
        final int maxDelete = 3;
        if (dy > 0) {
            int firstVisibleItem =
                    mLayoutManager.findFirstVisibleItemPosition();
            for (int i = 1; i <= maxDelete; i++) {
                if (firstVisibleItem - i >= 0) {
                    Video video = mItems.get(firstVisibleItem - i);
                    AppHelper.releaseFrescoCache(AppHelper.getVideoThumbnail(video.getThumbUrl(), COVER_WIDTH, COVER_HEIGHT));
                }
            }
        } else {
            int lastVisibleItem =
                    mLayoutManager.findLastVisibleItemPosition();
            for (int i = 1; i <= maxDelete; i++) {
                if (lastVisibleItem + i < mItems.size()) {
                    Video video = mItems.get(lastVisibleItem + i);
                    AppHelper.releaseFrescoCache(AppHelper.getVideoThumbnail(video.getThumbUrl(), COVER_WIDTH, COVER_HEIGHT));
                }
            }
        }
    }

    final void onLoad() {
        isLoading = true;

        String url;
        if (mTag.equalsIgnoreCase("hot")) {
            url = "http://api.shortvideo.example/v1/song/pic/hot";
        } else {
            url = "http://api.shortvideo.example/v1/song/pic/new";
        }
        HttpClient.getInstance().get(url, new ApiCallback() {
            @Override
            public Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("last", "" + mLast);
                params.put("page", "" + mIndex);
                params.put("song_id", mMusic.id);
                return params;
            }

            @Override
            public void onSuccess(ApiResponse response) {
                // A first-page reply replaces the list, which covers both the first load and a
                // pull refresh.
                if (mIndex == 1) {
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                }

                List<Video> videos = response.getListResponse("feeds", new TypeToken<List<Video>>() {
                });
                // An empty or missing page marks the end; the toast shows only when the user
                // pulled at the bottom.
                hasMore = (videos != null && videos.size() > 0);
                if (hasMore) {
                    int startPosition = mItems.size();
                    mItems.addAll(videos);
                    mAdapter.notifyItemRangeInserted(startPosition, videos.size());
                } else {
                    if (mSwipeRefreshLayoutBottom.isRefreshing()) {
                        ToastUtils.Short(AppController.getAppContext().getString(R.string.no_more_content));
                    }
                }

                // The server's cursor wins when positive; otherwise the id of the last loaded
                // video is used, or 0 if there is none.
                long lastId = response.getSimpleDataLong("last");
                if (lastId > 0) {
                    mLast = lastId;
                } else {
                    mLast = getLastArticleTimestamp();
                }

                if (mItems == null || mItems.isEmpty()) {
                    mEmpty.setVisibility(View.VISIBLE);
                } else {
                    mEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailed(int retCode, String errorMessage) {
                if (mItems.isEmpty()) {
                    mEmpty.showError(getActivity(), retCode, MusicDetailVideoFragment.this);
                } else {
                    mEmpty.hide();
                }

                // The page number is rolled back so the failed page is requested again next time.
                // Scroll loading stops until a later load succeeds, but a bottom pull can still
                // retry.
                mIndex -= 1;
                hasMore = false;
            }

            @Override
            public void onFinished() {
                // Runs after both success and failure; the spinners are cleared only while the
                // activity is alive, since the cast needs it.
                isLoading = false;

                Activity activity = getActivity();
                if (activity != null && !activity.isFinishing()) {
                    //each tab refresh loading icon
                    ((MusicDetailActivity) activity).stopRefreshing();
                    mSwipeRefreshLayoutBottom.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Returns the id of the last video in the list, or 0 when the list is empty or that id is not
     * positive.
     */
    final long getLastArticleTimestamp() {
        if (mItems != null && mItems.size() > 0) {
            Video video = mItems.get(mItems.size() - 1);
            if (video != null && video.id > 0) {
                return video.id;
            }
        }

        return 0;
    }

    /**
     * Tapping the empty or error view hides it and reloads from page 1.
     */
    @Override
    public void onEmptyClick(View view) {
        mEmpty.setVisibility(View.GONE);
        forceRefresh();
    }
}
