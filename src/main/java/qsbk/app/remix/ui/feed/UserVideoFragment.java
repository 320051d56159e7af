/*
 * Pages through one user's videos inside the detail pager. It starts from the temporary feed cache
 * at the given position and then loads older items by the id of the last item, sent as "last_id".
 * A "last_id" of 0 marks a refresh that replaces the list, and the page number is taken from the
 * response's parent object each time.
 */
package qsbk.app.remix.ui.feed;

import android.os.Bundle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;

public class UserVideoFragment extends BaseArticleFragment {
    private long mUserId;
    /**
     * Sent as "page"; the value comes from the server after each response.
     */
    private int mPage = 1;
    /**
     * Id of the last loaded item, sent as "last_id"; 0 means the first page.
     */
    private long mLast = 0;

    public static UserVideoFragment newInstance(long userId,int currentIndex, int currentPage) {
        Bundle args = new Bundle();
        args.putLong("userId",userId);
        args.putInt("position", currentIndex);
        args.putInt("page", currentPage);
        UserVideoFragment fragment = new UserVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("last_id", mLast + "");
        params.put("page", mPage + "");
        return params;
    }

    @Override
    protected String getRequestUrl() {

        // The user id is put into the request path, so loadData must have read it from the
        // arguments first.
        return String.format("http://api.shortvideo.example/v1/user/%1$s/pic",mUserId);
    }

    @Override
    protected void loadData() {
        Bundle args = getArguments();
        if (args != null) {
            mPosition = args.getInt("position", 0);
            mPage = args.getInt("page", 1);
            mUserId = args.getLong("userId", 0);
        }
        List<Video> items = AppController.getInstance().getTempCachedFeeds();
        if (items != null) {
            mItems.addAll(items);
            notifyDataSetChanged();

            // The cursor starts at the last cached item, so the first load-more continues right
            // after the items already shown.
            mLast = getLastArticleTimestamp();

            if (mPosition >= 0) {
                mViewPager.setCurrentItem(mPosition);
                // Top refresh is allowed only on the first item and bottom load only on the last,
                // as in the other detail pagers.
                mSwipeRefreshLayout.setEnabled(mPosition == 0);
                mSwipeRefreshLayoutBottom.setEnabled(mPosition >= mViewPager.getAdapter().getCount() - 1);
                checkLoadMore(mPosition);
            }
        } else {
            forceRefresh();
        }
    }

    @Override
    protected void onRequestSuccess(ApiResponse response) {
        // The list is cleared only when the cursor is 0, which is what setRefreshRequestParams
        // sets.
        if (mLast == 0) {
            mItems.clear();
            notifyDataSetChanged();
        }

        // optInt gives 0 when the response has no "page" field.
        mPage = response.parent.optInt("page");


        List<Video> data = response.getListResponse("feeds",new UserVideoListTypeToken(this));
        // An empty or missing "feeds" list sets hasMore to false and leaves the items as they are.
        hasMore = data != null && data.size() > 0;
        if (hasMore) {
            mItems.addAll(data);
            notifyDataSetChanged();
        }
    }

    @Override
    protected void setLoadMoreRequestParams() {
        // Example: if the last item has id 42, the next request sends last_id 42; a null last item
        // or one with a non-positive id sends 0, which clears the list.
        mLast = getLastArticleTimestamp();
    }

    @Override
    protected void setRefreshRequestParams() {
        mPage = 1;
        mLast = 0;
    }


    /**
     * Returns the id of the last item, or 0 when the list is empty, the last item is null or its
     * id is not positive.
     */
    private long getLastArticleTimestamp() {
        long last = 0;

        if (mItems != null && mItems.size() > 0) {
            Video video = mItems.get(mItems.size() - 1);
            if (video != null && video.id > 0) {
                last = video.id;
            }
        }

        return last;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

}
