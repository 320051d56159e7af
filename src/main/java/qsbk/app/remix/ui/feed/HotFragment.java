/*
 * Shows the hot video feed as a swipeable pager and fetches it in pages keyed by a score and a
 * weight cursor. A refresh ("inc") replaces the list from the top, and a load-more ("desc")
 * appends after the last item. On destroy, a window of at most 40 items around the current page is
 * saved together with the page's offset into that window. The next load restores that window
 * first. A network refresh then follows only when the last fetch that returned items is over a day
 * old and no preload flag is set. A login change reported through onActivityResult makes the next
 * request start from score and weight zero.
 */
package qsbk.app.remix.ui.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.ApiResponse;
import app.core.util.DensityUtils;
import app.core.util.Preferences;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import app.remix.net.cache.VideoFeed;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.TabClickable;
import app.remix.util.ToastUtils;

public class HotFragment extends BaseArticleFragment implements TabClickable {

    /**
     * Cache key under which cacheData saves the feed window and loadDataIfCached reads it back.
     */
    public static final String HOT_CACHE = "hotCache";
    /**
     * ACache key for the selected page, stored as an offset into the saved window rather than into
     * the full list.
     */
    private static final String HOT_SELECTED = "hotSelected";
    /**
     * Preferences key for the feed version last reported by the server.
     */
    private static final String INDEX_VERSION = "index_version";
    /**
     * Preferences key for the time in milliseconds of the last fetch that returned items;
     * loadDataIfCached compares it against a one-day window.
     */
    private static final String LAST_TIME_REQUEST_NEW_VIDEO = "last_time_request_new_video";
    /**
     * Lists up to this size are cached whole; longer lists are cut to a window around the current
     * page.
     */
    private static final int HOT_CACHE_SIZE = 20;
    private static final String VERSION_CHARLIE = "charlie";
    /**
     * Shared instance returned by singleInstance; onDestroy resets it to null, so the next call
     * builds a fresh fragment.
     */
    private static HotFragment mHotFragment = null;
    /**
     * Paging direction of the next request. The set*RequestParams methods set it before each
     * request, and onRequestSuccess branches on it to replace or append.
     */
    private String mOrder = "inc";
    /**
     * Score and weight cursor sent with each request; both zero ask for the feed from its start.
     */
    private long mScore = 0;
    private long mWeight = 0;
    /**
     * Server feed version, loaded from preferences in onCreate; the refresh toast appears only
     * while it equals VERSION_CHARLIE.
     */
    private String mVersion = VERSION_CHARLIE;
    /**
     * Bounds, start inclusive and end exclusive, of the last saved window in mItems;
     * onPageSelected uses the start to turn pager positions into window offsets.
     */
    private int mCacheStartPos;
    private int mCacheEndPos;

    /**
     * Set when request 1001 or 1002 returns RESULT_OK. It is consumed and cleared by whichever of
     * the next refresh or load-more runs first.
     */
    private boolean loginStateChange = false;

    /**
     * Creates the instance lazily on first call and returns the same one until onDestroy clears
     * it.
     */
    public static HotFragment singleInstance() {
        if (mHotFragment == null) {
            mHotFragment = new HotFragment();
        }

        return mHotFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mVersion = Preferences.instance().getString(INDEX_VERSION, VERSION_CHARLIE);
    }

    @Override
    protected String getRequestUrl() {
        return "http://api.videofeed.example/v1/feed/index_charlie";
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // Sends the cursor prepared by setRefreshRequestParams or setLoadMoreRequestParams as
        // decimal strings, e.g. score 1234 becomes "1234".
        Map<String, String> params = new HashMap<String, String>();
        params.put("score", mScore + "");
        params.put("order", mOrder);
        params.put("weight", mWeight + "");
        return params;
    }

    @Override
    protected void setRefreshRequestParams() {
        // A refresh always starts at score 0. The weight comes from the first item, or is 0 for an
        // empty list. Right after a login change, the weight resets to 0 instead and the flag is
        // cleared.
        mOrder = "inc";
        mScore = 0;
        if (loginStateChange) {
            loginStateChange = false;
            mWeight = 0;
        } else {
            mWeight = getFirstArticleWeight();
        }
    }

    @Override
    protected void setLoadMoreRequestParams() {
        // A load-more continues from the last item's score and weight; right after a login change
        // both reset to 0 and the flag is cleared.
        mOrder = "desc";
        if (loginStateChange) {
            loginStateChange = false;
            mScore = 0;
            mWeight = 0;
        } else {
            mScore = getLastArticleScore();
            mWeight = getLastArticleWeight();
        }
    }

    /**
     * Returns the highest positive score across all items, not just the first one. With scores 5,
     * 9, 3 it returns 9. Returns 0 for a null or empty list or when no score is above 0.
     * updateCheckNewResult stores this value as the newest seen score.
     */
    public long getFirstArticleScore() {
        long maxScore = 0;
        if (mItems != null && mItems.size() > 0) {
            Video article = mItems.get(0);
            if (article != null && article.score > 0) {
                maxScore = article.score;
            }

            for (Video video : mItems) {
                if (video.score > maxScore) {
                    maxScore = video.score;
                }
            }
        }
        return maxScore;
    }

    /**
     * Load-more score cursor: the last item's score, or 0 when the list is empty, the item is null
     * or its score is not positive.
     */
    private long getLastArticleScore() {
        if (mItems != null && mItems.size() > 0) {
            Video article = mItems.get(mItems.size() - 1);
            if (article != null && article.score > 0) {
                return article.score;
            }
        }
        return 0;
    }

    /**
     * Refresh weight cursor: the first item's weight, or 0 for an empty list, a null item or a
     * weight that is not positive.
     */
    public long getFirstArticleWeight() {
        if (mItems != null && mItems.size() > 0) {
            Video article = mItems.get(0);

            if (article != null && article.weight > 0) {
                return article.weight;
            }
        }

        return 0;
    }

    /**
     * Load-more weight cursor: the last item's weight, with the same fallbacks to 0.
     */
    public long getLastArticleWeight() {
        if (mItems != null && mItems.size() > 0) {
            Video article = mItems.get(mItems.size() - 1);

            if (article != null && article.weight > 0) {
                return article.weight;
            }
        }

        return 0;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        // The window is saved on every destroy, so the next instance's loadDataIfCached can
        // restore it.
        cacheData();
        super.onDestroy();
        // A new MainActivity gets a new fragment: the destroyed one still holds its list, to which
        // the cached window would be added again.
        mHotFragment = null;
    }

    /**
     * Chooses the slice of mItems to persist. Lists of up to 20 items are saved whole. For longer
     * lists, range is the count from the current page to the end, clamped to between 10 and 20.
     * The window begins range items before the current page and holds up to 2*range items.
     * Example: 50 items at page 35 gives range 15, start 20, end 50. Example: 100 items at page 10
     * gives range 20, start 0, end 40.
     */
    private void cacheData() {
        int videoListSize = mItems.size();
        mCacheStartPos = 0;
        mCacheEndPos = videoListSize;

        if (videoListSize > HOT_CACHE_SIZE) {
            int currentPosition = mViewPager.getCurrentItem();
            int range = videoListSize - currentPosition > 10 ?
                    (videoListSize - currentPosition >= HOT_CACHE_SIZE ? HOT_CACHE_SIZE : videoListSize - currentPosition)
                    : 10;
            int range_double = range * 2;

            mCacheStartPos = currentPosition - range > 0 ? currentPosition - range : 0;
            mCacheEndPos = videoListSize - mCacheStartPos > range_double ? mCacheStartPos + range_double : videoListSize;
        }

        VideoFeed cacheData = new VideoFeed();
        cacheData.feeds = mItems.subList(mCacheStartPos, mCacheEndPos);
        // The selection is stored relative to the window start so that it indexes the restored
        // list directly; in the 50-item example it is 35 - 20 = 15.
        AppController.getInstance().getACache().put(HOT_SELECTED, (mViewPager.getCurrentItem() - mCacheStartPos) + "");
        AppController.getInstance().saveVideosToCache(HOT_CACHE, cacheData);
    }

    @Override
    protected void loadData() {
        loadDataIfCached();
    }

    /**
     * Restores the cached window if one exists. It then returns early when the last fetch is under
     * a day old. Otherwise it skips the fetch once if preloaded data is present, and forces a
     * refresh in every other case.
     */
    private void loadDataIfCached() {
        VideoFeed cacheData = AppController.getInstance().getCachedVideos(HOT_CACHE);
        if (cacheData != null && cacheData.feeds != null && cacheData.feeds.size() > 0) {
            // The restored window becomes the whole list, so the window bounds start at 0 and the
            // offsets saved in HOT_SELECTED match list positions.
            mCacheStartPos = 0;
            mCacheEndPos = cacheData.feeds.size();
            mItems.addAll(cacheData.feeds);
            notifyDataSetChanged();
            mPosition = AppController.getInstance().getACache().getAsInt(HOT_SELECTED, 0);
            mViewPager.setCurrentItem(mPosition);
            // Pulling from the top is enabled only on the first page, and pulling from the bottom
            // only on the last page.
            mSwipeRefreshLayout.setEnabled(mPosition == 0);
            mSwipeRefreshLayoutBottom.setEnabled(mPosition >= mViewPager.getAdapter().getCount() - 1);

            checkLoadMore(mPosition);

            long lastTimeRequest = Preferences.instance().getLong(LAST_TIME_REQUEST_NEW_VIDEO, 0);
            // The window is 86,400,000 ms. A stamp of 0, meaning no fetch was ever recorded,
            // always fails the check and falls through.
            if (System.currentTimeMillis() - lastTimeRequest < 24 * 3600 * 1000 /*一天内不重复请求热门新内容*/) {
                return;
            }
        }

        // When items are present and the preload flag is set, the flag is cleared and the refresh
        // is skipped this once.
        if (mItems.size() > 0 && AppController.getInstance().isPreloadHotData()) {
            AppController.getInstance().setPreloadHotData(false);
            return;
        }
        // Reached with an empty cache, a stale cache, or no preload flag.
        forceRefresh();
    }

    @Override
    protected void onRequestSuccess(ApiResponse response) {
        List<Video> articles = response.getListResponse("feeds", new HotVideoListTypeToken(this));
        // The count toast appears only for refreshes under the charlie version. The tips counter
        // starts at 2 and drops to 1 on the first refresh with new items. On the next such
        // refresh, if the activity is alive, it shows the tab-tap hint for 5000 ms and drops to 0.
        // After that no hint is shown.
        if ("inc".equals(mOrder) && mVersion.equals(VERSION_CHARLIE)) {
            Context context = AppController.getAppContext();
            int count = response.getSimpleDataInt("count");
            String message = "";
            if (count > 0) {
                message = context.getString(R.string.refresh_load_article_success, count);
                int tipNumber = Preferences.instance().getInt("show_click_index_tab_to_refresh_tips", 2);
                if (tipNumber == 2) {
                    Preferences.instance().putInt("show_click_index_tab_to_refresh_tips", 1);
                } else if (tipNumber == 1) {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        TextView newVideoPopTipsText = (TextView) activity.findViewById(R.id.new_video_pop_tips_text);
                        newVideoPopTipsText.setText(R.string.refresh_click_least_once);
                        newVideoPopTipsText.setVisibility(View.VISIBLE);
                        newVideoPopTipsText.postDelayed(new HideViewRunnable(this, newVideoPopTipsText), 5000);

                        Preferences.instance().putInt("show_click_index_tab_to_refresh_tips", 0);
                    }
                }
            } else {
                message = context.getString(R.string.refresh_load_nomore);
            }

            Toast toast = ToastUtils.makeText(context, message, Toast.LENGTH_SHORT);
            // The toast is pinned to the top of the screen, 75 dp down.
            toast.setGravity(Gravity.TOP, 0, DensityUtils.dp2Px(75));
            toast.show();
        }
        // An empty page sets hasMore to false. On a refresh it still resets the unread state, but
        // the list, the cache and the fetch time stamp stay as they were.
        hasMore = articles != null && articles.size() > 0;
        if (!hasMore) {
            if ("inc".equals(mOrder)) {
                updateCheckNewResult();
            }
        } else {
            if ("inc".equals(mOrder)) {
                // A refresh replaces the whole list; a load-more appends to it.
                mItems.clear();
                mItems.addAll(articles);
                updateCheckNewResult();
            } else {
                mItems.addAll(articles);
            }
            notifyDataSetChanged();
            if ("inc".equals(mOrder)) {
                mViewPager.setCurrentItem(0, true);
            }
            // Caching and the time stamp happen only when items arrived, so an empty response does
            // not restart the one-day window.
            cacheData();
            Preferences.instance().putLong(LAST_TIME_REQUEST_NEW_VIDEO, System.currentTimeMillis());
        }
        // After any refresh, even an empty one, while isInLifeCircle holds, the pager jumps to
        // page 0, clears the loading flag and rechecks load-more from there.
        if ("inc".equals(mOrder) && isInLifeCircle()) {
            mViewPager.setCurrentItem(0, true);
            mLoading = false;
            checkLoadMore(0);
        }

        String version = response.getSimpleDataStr("version");
        // When the server reports a different version, it is saved and a new refresh is forced. A
        // missing version is ignored.
        if (version != null && !mVersion.equals(version)) {
            mVersion = version;
            Preferences.instance().putString(INDEX_VERSION, mVersion);

            forceRefresh();
        }
    }

    @Override
    public void onTabClick() {
        // Hides the new-video tip and refreshes; this does nothing before the pager exists.
        if (mViewPager != null) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.findViewById(R.id.new_video_pop_tips_text).setVisibility(View.GONE);
            }

            if (Preferences.instance().getInt("new_video_unread", 0) > 0) {
                forceRefresh();
            } else {
                forceRefresh();
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fetches when the fragment is shown with an empty list.
        if (!hidden && mItems.isEmpty()) {
            forceRefresh();
        }
    }

    /**
     * Stores the selected page relative to the saved window start, and stores 0 for positions at
     * or before the start. With start 20, page 35 stores 15 and page 12 stores 0.
     */
    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        if (position > mCacheStartPos) {
            AppController.getInstance().getACache().put(HOT_SELECTED, (position - mCacheStartPos) + "");
        } else {
            AppController.getInstance().getACache().put(HOT_SELECTED, "0");
        }
    }

    /**
     * Clears the unread count and raises the stored newest score to the feed's highest score; the
     * stored value never goes down. Example: a stored 500 with a feed max of 480 keeps 500, while
     * a feed max of 620 stores 620. The host is cast directly to MainActivity, so the fragment
     * must be hosted there.
     */
    private void updateCheckNewResult() {
        Preferences.instance().putInt("new_video_unread", 0);
        long newest_video_time = getFirstArticleScore();
        long oldest_video_time = Preferences.instance().getLong("newest_video_score", 0);
        if (newest_video_time > oldest_video_time) {
            oldest_video_time = newest_video_time;
        }
        Preferences.instance().putLong("newest_video_score", oldest_video_time);

        FragmentActivity activityHot = getActivity();
        if (activityHot != null) {
            ((MainActivity) activityHot).updateFollowVideoUnread(8);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1001 or 1002 with Activity.RESULT_OK (-1) sets loginStateChange for the
        // next request.
        if ((requestCode == 1001
                || requestCode == 1002) && resultCode == -1) {
            loginStateChange = true;
        } else if (requestCode == 1004 && resultCode == 1005 && data != null) {
            Video args_article = (Video) data.getSerializableExtra("deleteArticle");
            if (args_article != null) {
                int index = mItems.indexOf(args_article);
                if (index != -1) {
                    mItems.remove(index);
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

}
