/*
 * Shows the signed-in user's followed live streams and videos as one list, loaded page by page
 * from a feed endpoint. The base class's mItems is always rebuilt as mStreams followed by mFeeds,
 * and each section starts with its own header item, so a list position is turned into a section
 * index by subtracting the sizes before it. checkNetworkandLoginError gates every load path. The
 * paging values mIndex, mLast and mScore are reset on refresh, derived again on load-more and sent
 * by getRequestParams. Results from the live and detail screens edit the two sections in place.
 */
package qsbk.app.remix.ui.feed;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.ApiResponse;
import app.core.util.Preferences;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import app.remix.net.cache.VideoFeed;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.TabClickable;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;

public class FollowVideoFragment extends BaseDiscoverFragment implements EmptyClickListener, TabClickable {
    /**
     * Live section: a ID_TAB_LIVE header, the streams, and an optional ID_EMPTY_ARTICLE padding
     * item that keeps the section's size odd.
     */
    private ArrayList<Video> mStreams = new ArrayList<>();
    /**
     * Video section: a ID_TAB_VIDEO header followed by the feed items.
     */
    private ArrayList<Video> mFeeds = new ArrayList<>();
    private int mIndex = 1;
    private long mLast = 0;
    private long mScore = 0;
    private long mLastVisibleUserId;

    /**
     * Returns true when no user is logged in, after hiding the list and disabling pull-to-refresh.
     * The network message is tried first, and the login message only if it is not shown; either
     * one clears the items. When logged in, it shows the list and hides the empty view only if
     * there are items.
     */
    private boolean checkNetworkandLoginError() {
        if (!AppHelper.isLogin()) {
            mSwipeRefreshLayout.setVisibility(View.GONE);
            if (mEmpty.showIfNetworkNotWell(getActivity(), this)
                    || mEmpty.showIfUserNotLogin(R.string.follow_tab_empty, getActivity())) {
                mSwipeRefreshLayout.setRefreshing(false);
                if (mItems != null && !mItems.isEmpty()) {
                    mItems.clear();
                    mAdapter.notifyDataSetChanged();
                }
            }
            mSwipeRefreshLayout.setEnabled(false);
            return true;
        } else {
            mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            if (mItems != null && !mItems.isEmpty()) {
                mEmpty.hide();
            }
        }
        return false;
    }

	@Override
	public void loadCacheAndAysncNetwork() {
        if (checkNetworkandLoginError()) return;
        if (mSwipeRefreshLayout != null) mSwipeRefreshLayout.setEnabled(true);
        mEmpty.hide();

	    // Seeds the list from the cached first page, putting the video header before the cached
	    // feeds.
	    VideoFeed videoFeed = AppController.getInstance().getCachedVideos(getDataCacheKey());
	    if (videoFeed != null && videoFeed.feeds != null && videoFeed.feeds.size() > 0) {
	        mFeeds.add(Video.newInstance(Video.ID_TAB_VIDEO));
            mFeeds.addAll(videoFeed.feeds);
            mItems.addAll(mFeeds);
            mAdapter.notifyDataSetChanged();
	    }

        // With nothing to show, a bad network leaves the empty view up and skips the request.
        if (mItems != null && mItems.isEmpty()) {
            if (mEmpty.showIfNetworkNotWell(getActivity(), this)) {
                mSwipeRefreshLayout.setVisibility(View.GONE);
                return;
            } else {
                mSwipeRefreshLayout.setVisibility(View.VISIBLE);
            }
        }
        forceRefresh();//启动同步数据
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1004) {
            if (resultCode == 1005 && data != null) {
                Video extra = (Video)data.getSerializableExtra("deleteArticle");
                if (extra != null) {
                    // Looks the deleted video up by equality. notifyItemRangeChanged then rebinds
                    // every item after it, because their positions shifted.
                    int pos = mItems.indexOf(extra);
                    if (pos != -1) {
                        mItems.remove(pos);
                        mAdapter.notifyItemRemoved(pos);
                        mAdapter.notifyItemRangeChanged(pos, mAdapter.getItemCount());
                    }
                }
            } else if (resultCode == 1006) {
                if (isVisible()) {
                    ArrayList<Video> feeds = AppController.getInstance().getTempCachedFeeds();
                    if (feeds != null) {
                        mFeeds.clear();
                        mFeeds.add(Video.newInstance(Video.ID_TAB_VIDEO));
                        mFeeds.addAll(feeds);

                        mItems.clear();
                        mItems.addAll(mStreams);
                        mItems.addAll(mFeeds);
                        mAdapter.notifyDataSetChanged();
                    }

                    int userReadPos = AppController.getInstance().getTempCachedFeedReadPosition();
                    // Makes up for the live section and the video header. With 5 stream items and
                    // read position 2, it scrolls to 2 + 5 + 1 = 8.
                    mRecyclerView.scrollToPosition(userReadPos + mStreams.size() + 1);

                    // Posted so that the full rebind runs after the scroll has been queued.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.notifyDataSetChanged();                       
                        }
                    });
                }
            }
        } else if (requestCode == 1009 && resultCode == Activity.RESULT_OK && data != null) {
            String streamID = data.getStringExtra("liveStreamId");
            long liveStatus = data.getIntExtra("liveStatus", -1);
            // Acts only when a stream id came back and liveStatus is 0.
            if (TextUtils.isEmpty(streamID) || liveStatus != 0) return;

            for (int i = 0; i < mStreams.size(); i++) {
                Video v = mStreams.get(i);
                if (v == null || !streamID.equals(v.stream_id)) continue;
                // Streams come first in mItems, so the same index removes the item from both
                // lists.
                mStreams.remove(i);
                mItems.remove(i);

                // Rebalances the padding so the section stays odd. For header + 3 streams + pad
                // (5), removing a stream gives 4 with a pad last, and dropping the pad gives 3.
                // With no pad last, one is added at the end of the stream section.
                int lastPos = mStreams.size() - 1;
                Video vv = mStreams.get(lastPos);
                if (vv.id == Video.ID_EMPTY_ARTICLE) {
                    mStreams.remove(lastPos);
                    mItems.remove(lastPos);
                } else {
                    vv = Video.newInstance(Video.ID_EMPTY_ARTICLE);
                    mItems.add(mStreams.size(), vv);
                    mStreams.add(vv);
                }

                // If only the header is left, the whole live section goes, header included.
                if (mStreams.size() == 1) {
                    mStreams.clear();
                    mItems.remove(0);
                }
                mAdapter.notifyDataSetChanged();
                break;
            }
        } else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
            loadCacheAndAysncNetwork();
        } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
            // A logged-out return clears the cached page and the list, so the reload shows the
            // login empty state.
            if (!AppHelper.isLogin()) {
                AppController.getInstance().getACache().put(getDataCacheKey(), "");
                mItems.clear();
                mAdapter.notifyDataSetChanged();
                loadCacheAndAysncNetwork();
            }
        }
    }

	@Override
	public void onEmptyClick(View v) {
		mEmpty.hide();
		forceRefresh();
	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown to a logged-out user, the gate has already set the empty
        // view.
        if (!hidden && isVisibleToUser() && checkNetworkandLoginError()) {
            return;
        }

        if (isVisibleToUser() && mItems.isEmpty()) {
            forceRefresh();
        }
    }

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (AppHelper.isFastDoubleClick()) return;

        // Positions below mStreams.size() belong to the live section and open the live screen with
        // request code 1004's sibling 1009.
        if (position < mStreams.size()) {
            AppHelper.toLivePullActivity(getActivity(), mStreams.get(position), 1009);
        } else {
            // Passes the feeds without their header, along with the page and cursor, so the detail
            // screen can page on. With 5 stream items, position 7 becomes feed index 7 - 5 - 1 =
            // 1.
            AppController.getInstance().setTempCachedFeeds(mFeeds.subList(1, mFeeds.size()));
            Intent intent = new Intent();
            intent.setClass(getActivity(), NewestDetailActivity.class);
            intent.putExtra("url", "http://api.shortvideo.example/v1/user/follow/pic/list");
            intent.putExtra("position", position - mStreams.size() - 1);
            intent.putExtra("page", mIndex);
            intent.putExtra("last", mLast);
            getActivity().startActivityForResult(intent, 1004);
        }
	}

    @Override
    protected void onLoad() {
        if (checkNetworkandLoginError()) return;
        super.onLoad();
    }

    @Override
    protected void onRequestSuccess(ApiResponse apiResponse) {
        // Page 1 replaces everything.
        if (mIndex == 1) {
            mStreams.clear();
            mFeeds.clear();
            mItems.clear();
            mAdapter.notifyDataSetChanged();
        }
        List<Video> streams = apiResponse.getListResponse("stream", new FollowVideoListTypeToken(this));
        List<Video> feeds = apiResponse.getListResponse("feeds", new FollowVideoListTypeTokenAlt(this));
        boolean streamChanged = streams != null && streams.size() > 0;
        // hasMore becomes true if either list brought items.
        hasMore = streamChanged;
        if (hasMore) {
            if (mStreams.isEmpty()) {
                mStreams.add(Video.newInstance(Video.ID_TAB_LIVE));
                // Keeps the highest first-stream score seen in preferences.
                long preferenceScore = Preferences.instance().getLong("follow_live_newest_score", 0L);
                if (preferenceScore < streams.get(0).score) {
                    Preferences.instance().putLong("follow_live_newest_score", streams.get(0).score);
                }
            } else {
                int lastPos = mStreams.size()  - 1;
                Video v = mStreams.get(lastPos);
                // A trailing pad is dropped before new streams are appended, so padding only ever
                // sits at the end.
                if (v.id == Video.ID_EMPTY_ARTICLE) {
                    mStreams.remove(lastPos);
                }
            }
            mStreams.addAll(streams);
            // Header + 3 streams = 4 is even, so a pad makes 5.
            if (mStreams.size() % 2 == 0) {
                Video v = Video.newInstance(Video.ID_EMPTY_ARTICLE);
                mStreams.add(v);
            }
        }

        boolean feedChanged = feeds != null && feeds.size() > 0;
        if (feedChanged) {
            hasMore = true;
            // Only the first batch of feeds adds the header, records the newest id and caches the
            // raw response under the key that loadCacheAndAysncNetwork reads.
            if (mFeeds.isEmpty()) {
                mFeeds.add(Video.newInstance(Video.ID_TAB_VIDEO));
                long preferenceTimel = Preferences.instance().getLong("follow_video_newest_id", 0L);
                if (preferenceTimel < feeds.get(0).id) {
                    Preferences.instance().putLong("follow_video_newest_id", feeds.get(0).id);
                }

                //cache 1st page
                AppController.getInstance().getACache().put(getDataCacheKey(), apiResponse.response);                
            }
            mFeeds.addAll(feeds);
        }

        if (hasMore) {
            int oldSize = mItems.size();
            mItems.clear();
            mItems.addAll(mStreams);
            mItems.addAll(mFeeds);
            // A change in the streams shifts every feed position, so the whole list is redrawn.
            // When only feeds were added, only the appended range is notified: with 20 items
            // before and 30 after, 10 are inserted at 20.
            if (streamChanged || !feedChanged) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter.notifyItemRangeInserted(oldSize, mItems.size() - oldSize);
            }
        } else if (mSwipeRefreshLayout.isRefreshing() &&
                   mSwipeRefreshLayout.getDirection() == SwipeRefreshLayoutDirection.BOTTOM) {
                ToastUtils.Short(R.string.load_no_more);
        }

        // The first page clears both unread counters and hides the badge. This assumes the host
        // activity is a MainActivity.
        if (mIndex == 1) {
            Preferences.instance().putInt("follow_video_unread", 0);
            Preferences.instance().putInt("follow_live_unread", 0);
            Activity activity = getActivity();
            if (activity != null && !activity.isFinishing()) {
                ((MainActivity)activity).updateFollowVideoUnread(View.GONE);
            }
        }

        mLast = apiResponse.getSimpleDataLong("last");
        // Stored globally under "follow", which setLoadMoreRequestParams reads back as mLast.
        AppController.getInstance().getParamsMap().put("follow", mLast);
        mIndex++;
    }

    @Override
    protected void setRefreshRequestParams() {
        mIndex = 1;
        mLast = 0;
        mScore = 0;
    }

    @Override
    protected void setLoadMoreRequestParams() {
        // If the first page never succeeded, load-more still asks for page 2.
        if (mIndex == 1) {
            mIndex++;
        }
        mLast = AppController.getInstance().getLongValueParam("follow");
        // While no feeds have arrived, the live score cursor comes from the last real stream,
        // skipping a trailing pad, or is 0 with no streams. Once feeds exist it is sent as -1.
        if (mFeeds.isEmpty()) {
            if (mStreams.isEmpty()) {
                mScore = 0;
            } else {
                int lastPos = mStreams.size() - 1;
                Video v = mStreams.get(lastPos);
                if (v.id == Video.ID_EMPTY_ARTICLE) {
                    lastPos--;
                }
                mScore = mStreams.get(lastPos).score;
            }
        } else {
            mScore = -1L;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (checkNetworkandLoginError()) return;
        // A change of account drops the cached page and the list before reloading. Otherwise it
        // reloads only when the list is empty.
        if (mLastVisibleUserId != AccountManager.getInstance().getUserId()) {
            mLastVisibleUserId = AccountManager.getInstance().getUserId();
            AppController.getInstance().getACache().put(getDataCacheKey(), "");
            mItems.clear();
            mAdapter.notifyDataSetChanged();
            loadCacheAndAysncNetwork();
        } else if (mItems != null && mItems.isEmpty()) {
            loadCacheAndAysncNetwork();
        }
    }

    @Override
    public void onTabClick() {
        if (checkNetworkandLoginError()) return;

        // Refreshes only when an unread counter is positive, before the base tab-click handling
        // runs.
        int videoUnread = Preferences.instance().getInt("follow_video_unread", 0);
        int liveUnread = Preferences.instance().getInt("follow_live_unread", 0);
        if (videoUnread > 0 || liveUnread > 0) {
            forceRefresh();
        }
        super.onTabClick();
    }

    @Override
    protected String getTitle() {
    	return AppController.getAppContext().getString(R.string.follow_tab_title);
    }

    @Override
    protected void initData() {
        tvTitle.setVisibility(View.VISIBLE);
        super.initData();

        mGridLayoutManager.setSpanSizeLookup(new FollowSpanSizeLookup(this));
        // Records the account so onResume can detect a switch.
        mLastVisibleUserId = AccountManager.getInstance().getUserId();
        // FollowLoadCacheRunnable is posted 200 ms later instead of running at once.
        mHandler.postDelayed(new FollowLoadCacheRunnable(this), 200);
    }

    @Override
    protected Map<String, String> getRequestParams() {
        // All three paging values are sent as decimal strings.
        Map<String, String> map = new HashMap<String, String>();
        map.put("last", "" + mLast);
        map.put("page", "" + mIndex);
        map.put("score", "" + mScore);
        return map;
    }

    @Override
    protected String getRequestUrl() {
        return "http://api.videoapp.example/v1/user/follow/feed/list";
    }

    @Override
    protected String getDataCacheKey() {
        // The same key is written on the first feed page and blanked on logout or an account
        // switch.
        return "follow_video_cache";
    }

    @Override
    protected void setEmptyContent() {
        mEmpty.setMultilineText(R.string.pull_empty_label);
        mSwipeRefreshLayout.setEnabled(true);
    }
}
