/*
 * Lists videos for one song, fetched page by page with a page number and a "last" cursor. A
 * refresh resets to page 1 and cursor 0, and the list is cleared when that reply arrives. Each
 * load-more raises the page number and appends. Every reply sets the cursor from the server's
 * "last" value, falling back to the last item's id.
 */
package qsbk.app.remix.ui.feed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.model.Video;
import app.remix.ui.adapter.MusicBattlePagerAdapter;
import app.remix.ui.adapter.VideoPagerAdapter;

public class MusicBattleFragment extends BaseVideoFragment {

    private String mSongId;
    /**
     * Page number, starting at 1; page 1 makes onRequestSuccess clear the list first.
     */
    private int mIndex = 1;
    /**
     * Cursor sent as "last"; 0 after a refresh.
     */
    private long mLast = 0;

    public static Fragment newInstance(String id) {
        Bundle args = new Bundle();
        args.putString("songId", id);
        MusicBattleFragment fragment = new MusicBattleFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected VideoPagerAdapter createAdapter(FragmentManager manager) {
        // The adapter is built on the child fragment manager rather than the passed manager, over
        // this fragment's mItems.
        return new MusicBattlePagerAdapter(getChildFragmentManager(), mItems);
    }

    @Override
    protected String getRequestUrl() {
        return "http://api.videofeed.example/v1/song/pic/hot";
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("last", mLast + "");
        params.put("page", mIndex + "");
        params.put("song_id", mSongId);
        return params;
    }

    @Override
    protected void setRefreshRequestParams() {
        mIndex = 1;
        mLast = 0;
    }

    @Override
    protected void setLoadMoreRequestParams() {
        // Only the page number grows; mLast keeps the value set by the previous reply.
        mIndex++;
    }

    /**
     * Returns the last item's id, or 0 for an empty list, a null item or an id that is not
     * positive.
     */
    private long getLastArticleTimestamp() {
        if (mItems != null && mItems.size() > 0) {
            Video article = mItems.get(mItems.size() - 1);
            return article != null && article.id > 0 ? article.id : 0;
        }

        return 0;
    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // The song id must be read from the arguments before forceRefresh sends it as song_id.
            mSongId = bundle.getString("songId");
        }
        forceRefresh();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRequestSuccess(ApiResponse response) {
        // On page 1 the old list is cleared before adding, even when the new page is empty.
        if (mIndex == 1) {
            mItems.clear();
            notifyDataSetChanged();
        }
        List<Video> videos = response.getListResponse("feeds", new MusicBattleVideoListTypeToken(this));
        hasMore = videos != null && videos.size() > 0;
        if (hasMore) {
            mItems.addAll(videos);
            notifyDataSetChanged();
        }
        long last = response.getSimpleDataLong("last");
        // A positive "last" from the server wins; otherwise the last item's id is used, so a list
        // ending with id 88 gives 88.
        if (last > 0) {
            mLast = last;
        } else {
            mLast = getLastArticleTimestamp();
        }
    }
}
