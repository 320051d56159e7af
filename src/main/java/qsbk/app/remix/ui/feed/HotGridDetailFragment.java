/*
 * Pages through the same score-ordered feed as the grid, starting from the grid's list taken from
 * AppController's temporary cache. A refresh ("inc") asks for items above the first item's score
 * and puts them in front. A load-more ("desc") asks for items below the last item's score and
 * appends them. When no shared list exists, the fragment fetches from scratch.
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

public class HotGridDetailFragment extends BaseArticleFragment {
    private String mOrder;
    private long mScore;

    /**
     * Packs the start position, order and score into arguments, which loadData reads back.
     */
    public static Fragment newInstance(int position, String order, long score) {
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putLong("score", score);
        args.putString("order", order);
        HotGridDetailFragment fragment = new HotGridDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getRequestUrl() {
        return "http://api.videofeed.example/v1/feed/index_alpha";
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // Sends the order and score set by loadData or the set*RequestParams methods.
        Map<String, String> params = new HashMap<String, String>();
        params.put("score", mScore + "");
        params.put("order", mOrder);
        return params;
    }

    @Override
    protected void loadData() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            mPosition = bundle.getInt("position", 0);
            mOrder = bundle.getString("order");
            mScore = bundle.getLong("score", 0L);
        }

        // The shared items are added to this fragment's own list, so later inserts here do not
        // change the grid's list object.
        ArrayList<Video> videos = AppController.getInstance().getTempCachedFeeds();
        if (videos != null) {
            mItems.addAll(videos);
            notifyDataSetChanged();
            // The score from the arguments is replaced by the last item's score, which becomes the
            // cursor for the next load-more.
            mScore = getLastArticleScore();

            // Restores the start page. Pulling from the top is enabled only on the first page, and
            // pulling from the bottom only on the last.
            if (mPosition >= 0) {
                mViewPager.setCurrentItem(mPosition);
                mSwipeRefreshLayout.setEnabled(mPosition == 0);
                mSwipeRefreshLayoutBottom.setEnabled(mPosition >= mViewPager.getAdapter().getCount() - 1);

                checkLoadMore(mPosition);
            }
        } else {
            // With no shared list there is nothing to restore, so the feed is fetched fresh.
            forceRefresh();
        }
    }

    @Override
    protected void setRefreshRequestParams() {
        mOrder = "inc";
        // The refresh cursor is the first item's score, or 0 when the list is empty.
        mScore = getFirstArticleScore();
    }

    @Override
    protected void setLoadMoreRequestParams() {
        mOrder = "desc";
        mScore = getLastArticleScore();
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
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRequestSuccess(ApiResponse response) {
        List<Video> videos = response.getListResponse("feeds", new HotGridDetailVideoListTypeToken(this));
        // An empty page leaves the list unchanged. A refresh prepends its items, so 3 new items
        // move the old first item to index 3.
        hasMore = videos != null && videos.size() > 0;
        if (hasMore) {
            if ("inc".equals(mOrder)) {
                mItems.addAll(0, videos);
            } else {
                mItems.addAll(videos);
            }
            notifyDataSetChanged();
        }
        // After every refresh, even an empty one, the pager returns to the first page.
        if ("inc".equals(mOrder)) {
            mViewPager.setCurrentItem(0, true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
