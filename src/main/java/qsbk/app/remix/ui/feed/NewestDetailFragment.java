/*
 * Drives the swipeable detail pager opened from a feed grid. It shows the grid's items from the
 * app-wide temporary feed cache and then keeps paging from the same URL. Paging needs a page index
 * and a last value. For the follow picture list, last comes only from the server and is stored
 * under the "follow" key of AppController's params map. For every other URL it falls back to the
 * id of the last item and is stored under "newest", the same key NewestFragment writes. So the
 * grid and the detail pager read and write one shared cursor.
 */
package qsbk.app.remix.ui.feed;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.ApiResponse;
import app.core.util.Preferences;
import qsbk.app.remix.AppController;
import qsbk.app.remix.model.Video;

public class NewestDetailFragment extends BaseArticleFragment {


    /**
     * URL for both the first page and later pages; set from the arguments in loadData, which must
     * run before any request.
     */
    private String mUrl;
    /**
     * One-based page number sent as "page"; 1 also marks a refresh that replaces the list.
     */
    private int mIndex = 1;

    /**
     * Cursor sent as "last"; 0 means start from the top.
     */
    private long mLast = 0;

    /**
     * The grid passes the tapped position, the page number it holds and its current cursor, so the
     * pager opens on the same item and carries on paging where the grid stopped.
     */
    public static NewestDetailFragment newInstance(String url, int currentIndex, int currentPage, long last) {

        Bundle args = new Bundle();
        args.putString("url",url);
        args.putInt("position", currentIndex);
        args.putInt("page",currentPage);
        args.putLong("last",last);
        NewestDetailFragment fragment = new NewestDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    protected Map<String, String> getRequestParams() {
        Map<String, String> params = new HashMap<>();
        params.put("last", ""+mLast);
        params.put("page", ""+mIndex);
        return params;
    }

    @Override
    protected String getRequestUrl() {
        return mUrl;
    }





    @Override
    protected void loadData() {
        // The arguments are read here rather than in onCreate, so the fields are only valid once
        // loadData has run.
        Bundle args  = getArguments();
        if (args != null) {
            mUrl = args.getString("url");
            mPosition = args.getInt("position", 0);
            mIndex = args.getInt("page",1);
            mLast = args.getLong("last",0);
        }

        // The items come from a list the grid put in AppController just before starting this
        // screen; when that list is null, the pager falls back to a full network refresh.
        List<Video> articles = AppController.getInstance().getTempCachedFeeds();
        if (articles != null) {
            mItems.addAll(articles);
            notifyDataSetChanged();

            /**Just for get mLast**/
            if(mUrl.equals("http://api.shortvideo.example/v1/user/follow/pic/list")){

            }else{
                // For the follow list the cursor passed in is kept as it is; for any other URL it
                // is replaced by the id of the last cached item.
                mLast=getLastArticleTimestamp();
            }



            // A negative position leaves the pager on its first page and skips the swipe-layout
            // and load-more setup.
            if (mPosition >= 0) {

                mViewPager.setCurrentItem(mPosition);
                // Pull-to-refresh from the top is allowed only on the first item, and the bottom
                // pull only on the last item of the adapter.
                mSwipeRefreshLayout.setEnabled(mPosition == 0);
                mSwipeRefreshLayoutBottom.setEnabled(mPosition >= mViewPager.getAdapter().getCount() - 1);
                // checkLoadMore runs at once, so a start position near the end can fetch the next
                // page before any swipe.
                checkLoadMore(mPosition);
            }
        } else {
            forceRefresh();
        }
    }


    @Override
    protected void onRequestSuccess(ApiResponse response) {

        // Page 1 is a refresh, so the old items are dropped before the new ones are added.
        if (mIndex == 1) {
            mItems.clear();
            notifyDataSetChanged();
        }

        String title = response.getSimpleDataStr("title");
        if (!TextUtils.isEmpty(title)) {
            // A non-empty title is saved for NewestFragment, which reads "newest_title" as its
            // heading.
            Preferences.instance().putString("newest_title", title);
        }

        List<Video> data = response.getListResponse("feeds", new NewestDetailListTypeToken(this));
        // An empty or missing "feeds" list sets hasMore to false and leaves the items as they are.
        hasMore = data != null && data.size() > 0;
        if (hasMore) {
            mItems.addAll(data);
            notifyDataSetChanged();
        }
        long last = response.getSimpleDataLong("last");
        /**Just for get mLast**/
        if(mUrl.equals("http://api.shortvideo.example/v1/user/follow/pic/list")){
            // The follow list takes the server value even when it is 0 and shares it under
            // "follow".
            mLast=last;
            AppController.getInstance().getParamsMap().put("follow", mLast);
        }else{
            // Example: if the server returns last 0 and the final item has id 9001, the cursor
            // becomes 9001; if the list is empty, it becomes 0.
            if (last > 0) {
                mLast = last;
            }else {
                mLast = getLastArticleTimestamp();
            }
            AppController.getInstance().getParamsMap().put("newest", mLast);
        }

    }

    @Override
    protected void setLoadMoreRequestParams() {
        // The page is advanced here, before the request, because onRequestSuccess does not change
        // mIndex.
        mIndex++;
        /**Just for get mLast**/
        if(mUrl.equals("http://api.shortvideo.example/v1/user/follow/pic/list")){
            // The cursor is read back from the shared map, so a value written by the grid or by an
            // earlier page is the one sent.
            mLast = AppController.getInstance().getLongValueParam("follow");
        }else{
            mLast = AppController.getInstance().getLongValueParam("newest");
        }



    }

    @Override
    protected void setRefreshRequestParams() {
        // Resetting both values makes onRequestSuccess treat the answer as page 1 and clear the
        // list.
        mIndex = 1;
        mLast = 0;
    }



    /**
     * Despite its name, returns the id of the last item, or 0 when the list is empty, the last
     * item is null or its id is not positive.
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
