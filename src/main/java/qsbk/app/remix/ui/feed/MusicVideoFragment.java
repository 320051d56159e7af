/*
 * Pages through the videos for one song, seeded from the shared temporary feed cache and then
 * refreshed or extended from a hot or newest list chosen by the tag. loadData reads the launch
 * arguments, copies the cache into the list and jumps to the given position, or forces a refresh
 * when there is no cache. The request hooks reset the page index and last marker on refresh and
 * advance the index on load-more, and these values are sent together with the song id.
 */
package qsbk.app.remix.ui.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;

public class MusicVideoFragment extends BaseArticleFragment {
    /**
     * The page index is sent as the page parameter; 1 is the first page, which onRequestSuccess
     * treats as a full reload.
     */
    private int mIndex = 1;
    private long mLast = 0;
    private String mTag;
    private String mSongId;

    public static Fragment newInstance(int position, int page, long last, String songId, String tag) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putInt("page", page);
        args.putLong("last", last);
        args.putString("songId", songId);
        args.putString("tag", tag);
        MusicVideoFragment fragment = new MusicVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPosition = bundle.getInt("position", 0);
            mIndex = bundle.getInt("page", 1);
            mLast = bundle.getLong("last", 0);
            mSongId = bundle.getString("songId");
            mTag = bundle.getString("tag");
        }
        ArrayList<Video> cachedFeeds = AppController.getInstance().getTempCachedFeeds();
        if (cachedFeeds != null) {
            mItems.addAll(cachedFeeds);
            notifyDataSetChanged();
            mLast = getLastArticleTimestamp();
            if (mPosition >= 0) {
                mViewPager.setCurrentItem(mPosition);

                // Pull-to-refresh only at the first item, bottom load-more only at the last item.
                mSwipeRefreshLayout.setEnabled(mPosition == 0);
                // With 10 items, position 9 enables the bottom loader and position 3 disables it.
                mSwipeRefreshLayoutBottom.setEnabled(mPosition < mViewPager.getAdapter().getCount() - 1 ? false : true);
                checkLoadMore(mPosition);
            }
        } else {
            forceRefresh();
        }
    }

    /**
     * Returns the id of the last item, or 0 when the list is empty or that item is null or has a
     * non-positive id; the result serves as the last marker.
     */
    private long getLastArticleTimestamp() {
        if (mItems != null && mItems.size() > 0) {
            Video Video = mItems.get(mItems.size() - 1);
            if (Video != null && Video.id > 0) {
                return Video.id;
            }
        }
        return 0;
    }

    @Override
    protected void setRefreshRequestParams() {
        mIndex = 1;
        mLast = 0;
    }

    @Override
    protected void setLoadMoreRequestParams() {
        mIndex++;
    }

    @Override
    protected String getRequestUrl() {
        // Any casing of hot picks the hot list, and every other tag picks the newest list.
        if (mTag.equalsIgnoreCase("hot")) {
            return "http://api.videoapp.example/v1/song/pic/hot";
        } else {
            return "http://api.videoapp.example/v1/song/pic/new";
        }
    }

    @Override
    protected Map<String, String> getRequestParams() {
        HashMap<String, String> params = new HashMap<>();
        params.put("last", "" + mLast);
        params.put("page", "" + mIndex);
        params.put("song_id", mSongId);
        return params;
    }

    @Override
    protected void onRequestSuccess(ApiResponse result) {
        if (mIndex == 1) {
            mItems.clear();
            notifyDataSetChanged();
        }

        List<Video> feeds = result.getListResponse("feeds", new MusicVideoListTypeToken(this));
        // An empty or missing list clears hasMore, which ends paging.
        hasMore = feeds != null && feeds.size() > 0;
        if (hasMore) {
            mItems.addAll(feeds);
            notifyDataSetChanged();
        }

        long last = result.getSimpleDataLong("last");
        // A positive last value from the server wins; otherwise the marker falls back to the last
        // item's id, so a reply with last 0 whose final video has id 512 sets mLast to 512.
        if (last > 0) {
            mLast = last;
        } else {
            mLast = getLastArticleTimestamp();
        }
    }
}
