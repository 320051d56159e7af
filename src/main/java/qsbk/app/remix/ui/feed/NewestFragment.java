/*
 * Shows the newest-video grid on the discover pager. The first page replaces the list and is
 * stored in the disk cache under "newest_cache"; later pages are appended. After each success the
 * cursor is saved in AppController's params map under "newest" and the page number moves forward.
 * Tapping an item puts the list in the temporary feed cache and opens NewestDetailActivity with
 * the same URL, page and cursor. A video that the detail screen reports as deleted is then removed
 * from the grid.
 */
package qsbk.app.remix.ui.feed;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.ApiResponse;
import app.core.util.Preferences;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.TabClickable;
import app.remix.util.AppHelper;

/**
 * 最新推荐
 */
public class NewestFragment extends BaseDiscoverFragment implements EmptyClickListener, TabClickable {
    /**
     * One-based page number; after each success it already holds the number of the next page to
     * request.
     */
    private int mIndex = 1;
    /**
     * Cursor sent as "last"; 0 asks for the newest items.
     */
    private long mLast = 0;


    @Override
    protected String getTitle() {
        // A title saved from an earlier response is used; otherwise the string resource is the
        // default.
        return Preferences.instance().getString("newest_title", getResources().getString(R.string.str_newest_title));
    }




    @Override
    protected String getRequestUrl() {
        return "http://api.shortvideo.example/v1/feed/hot";
    }

    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("last", mLast + "");
        params.put("page", mIndex + "");
        return params;
    }

    @Override
    protected String getDataCacheKey() {
        return "newest_cache";
    }

    @Override
    protected void onRequestSuccess(ApiResponse response) {

        // Page 1 means a refresh, so the grid is emptied before any new items are added.
        if (mIndex == 1) {
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }

        String title = response.getSimpleDataStr("title");
        if (!TextUtils.isEmpty(title)) {
            Preferences.instance().putString("newest_title", title);
            tvTitle.setText(title);
        }

        List<Video> data = response.getListResponse("feeds", new NewestListTypeToken(this));
        hasMore = data != null && data.size() > 0;
        if (hasMore) {
            // Only the new range is reported, so rows that are already shown are not rebound.
            int start = mItems.size();
            mItems.addAll(data);
            mAdapter.notifyItemRangeInserted(start, data.size());

            // Only the first page's raw response is cached, so the cache always holds a fresh
            // first page and never a later one.
            if (mIndex == 1) {
                AppController.getInstance().getACache().put("newest_cache", response.response);
            }
        } else if (mSwipeRefreshLayout.isRefreshing() && mSwipeRefreshLayout.getDirection() == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM) {
            // The message shows only when the empty page came from a pull at the bottom, not from
            // a refresh at the top.
            ToastUtils.Short(R.string.pull_up_no_more);
        }

        // Example: a response with last 0 whose final item has id 500 sets the cursor to 500, and
        // that value is shared for the detail pager.
        long last = response.getSimpleDataLong("last");
        if (last > 0) {
            mLast = last;
        }else {
            mLast = getLastArticleTimestamp();
        }
        AppController.getInstance().getParamsMap().put("newest", mLast);

        // The page advances after every success, including an empty one, so page 1 gives mIndex 2
        // and the next load-more asks for page 2.
        mIndex++;
    }

    @Override
    protected void setRefreshRequestParams() {
        mIndex = 1;
        mLast = 0;
    }

    @Override
    protected void setLoadMoreRequestParams() {
        // mIndex is only 1 when no request has succeeded since the last reset, for example while
        // the cached grid is shown; it is bumped so that a load-more does not ask for page 1 again
        // and clear the list.
        if (mIndex == 1) {
            mIndex++;
        }

        // The cursor is read back from the shared map, which the detail pager can also have
        // updated.
        mLast = AppController.getInstance().getLongValueParam("newest");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The double-click guard stops two detail screens from opening on a fast double tap.
        if(!AppHelper.isFastDoubleClick()){
            // The detail screen reads this list in loadData, so it must be set before the activity
            // starts.
            AppController.getInstance().setTempCachedFeeds(mItems);

            Intent intent = new Intent();//NewestDetailActivity
            intent.setClass(getActivity(), NewestDetailActivity.class);
            intent.putExtra("url", "http://api.shortvideo.example/v1/feed/hot");
            intent.putExtra("position", position);
            // mIndex is the next page to fetch, not the page the item was on.
            intent.putExtra("page", mIndex);
            intent.putExtra("last", mLast);
            // Request code 1004 pairs with the result handling in onActivityResult below.
            getActivity().startActivityForResult(intent, 1004);
        }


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
    public void onEmptyClick(View view) {
        // The empty view is hidden and the refresh layout shown before the refresh, so the loading
        // indicator can be seen.
        mEmpty.setVisibility(View.GONE);
        mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        forceRefresh();
    }




    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result 1005 for request 1004 means the detail screen returned a deleted video under
        // "deleteArticle".
        if(requestCode == 1004){
            if(resultCode == 1005){
                if(data!=null){
                    Video video = (Video) data.getSerializableExtra("deleteArticle");
                    if(video!=null){
                        // The deleted video is looked up with indexOf, so it is found only when it
                        // equals an item still in the list.
                        int index = mItems.indexOf(video);
                        if (index != -1) {
                            mItems.remove(index);
                            mAdapter.notifyItemRemoved(index);
                            // Rows from the removed index on are rebound so that their positions
                            // match the shorter list.
                            mAdapter.notifyItemRangeChanged(index, mAdapter.getItemCount());
                        }
                    }
                }

            }
        }
    }
}
