/*
 * Paged list of live streams. It drops the current user's own streams, keeps one stream per
 * author, and removes a stream that is reported ended on return from the player. A saved timestamp
 * of the last time the list was left triggers a forced refresh once more than 300000 ms, five
 * minutes, have passed.
 */
package qsbk.app.remix.ui.live;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.core.model.User;
import app.core.util.Preferences;
import app.core.util.ToastUtils;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import app.remix.util.AppHelper;
import app.remix.util.AccountManager;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.feed.BaseDiscoverFragment;
import qsbk.app.remix.R;

public class LiveListFragment extends BaseDiscoverFragment {
	private static final String LAST_TIME_BROWSE_LIVE_LIST = "last_time_browse_live_list";
	/**
	 * Page number for the next request; reset to 1 on refresh and advanced after every successful
	 * response.
	 */
	private int mPage;
	private final long TIME_LIMIT_TO_REFRESH;

	public LiveListFragment() {
		super();
		this.TIME_LIMIT_TO_REFRESH = 300000;
		this.mPage = 1;
	}

	/**
	 * The stored default of 0 makes the first check always refresh, since the current time is far
	 * past 300000 ms.
	 */
	private void tryToRefresh() {
		long lastBrowseTime = Preferences.instance().getLong("last_time_browse_live_list", 0);
		if(System.currentTimeMillis() - lastBrowseTime > 300000) {
			this.forceRefresh();
		}
	}

	@Override
	protected String getDataCacheKey() {
		return "live_list_cache";
	}

	@Override
	protected Map<String, String> getRequestParams() {
		Map<String, String> params = new HashMap<>();
		params.put("page", this.mPage + "");
		return params;
	}

	@Override
	protected String getRequestUrl() {
		return "http://api.videoapp.example/v1/live/stream/list";
	}

	@Override
	protected String getTitle() {
		return "直播";
	}

	@Override
	protected void initView() {
		super.initView();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only answers to request 1009, sent from onItemClick, with RESULT_OK and data are
		// handled.
		if((requestCode != 1009) || (resultCode != -1) || (data == null)) {
			return;
		}

		String streamId = data.getStringExtra("liveStreamId");
		long liveStatus = data.getIntExtra("liveStatus", -1);
		// a returned status of 0 drops that stream from the list
		if((!TextUtils.isEmpty(streamId)) && (liveStatus == 0)) {
			int index;
			// Only the first entry with a matching stream id is removed. Notifying the range
			// change after the removal lets the later rows rebind to their new positions.
			for(index = 0; index < this.mItems.size(); ++index) {
				Video video = this.mItems.get(index);
				if((video != null) && (streamId.equals(video.stream_id))) {
					this.mItems.remove(index);
					this.mAdapter.notifyItemRemoved(index);
					this.mAdapter.notifyItemRangeChanged(index, this.mAdapter.getItemCount());
					break;
				}
			}

			if(this.mItems.isEmpty()) {
				this.mEmpty.show();
				this.setEmptyContent();
			}
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if(!hidden) {
			this.tryToRefresh();
		}
		else {
			// Leaving the page by hiding, pausing or losing visibility stores the time that
			// tryToRefresh measures from.
			Preferences.instance().putLong("last_time_browse_live_list", System.currentTimeMillis());
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(!AppHelper.isLogin()) {
			AppHelper.toLogin(this.getActivity());
			return;
		}

		// Guards against a click on a row beyond the data, such as a footer.
		if(position >= this.mItems.size()) {
			return;
		}

		AppHelper.toLivePullActivity(this.getActivity(), this.mItems.get(position), 1009);
	}

	@Override
	public void onPause() {
		super.onPause();
		Preferences.instance().putLong("last_time_browse_live_list", System.currentTimeMillis());
	}

	@Override
	protected void onRequestSuccess(ApiResponse response) {
		// Page 1 means a refresh, so old items are cleared before the new page is appended.
		if(this.mPage == 1) {
			this.mItems.clear();
			this.mAdapter.notifyDataSetChanged();
		}

		List<Video> videos = response.getListResponse("feeds", new VideoListTypeToken(this));
		// An empty or missing page ends paging.
		this.hasMore = videos != null && videos.size() > 0;
		if(this.hasMore) {
			int insertStart = this.mItems.size();
			User user = AccountManager.getInstance().getUser();
			int insertedCount = 0;
			for(int index = 0; index < videos.size(); ++index) {
				Video video = videos.get(index);
				// skip the current user's own stream
				if(user != null && video.author.getOriginId() == user.getOriginId() && video.author.getOrigin() == user.getOrigin()) {
					continue;
				}

				// keep only one stream per author
				boolean duplicate = false;
				// The check also covers videos added earlier in this same batch, so two streams by
				// one author in a single page keep only the first.
				for(int itemIndex = 0; itemIndex < this.mItems.size(); ++itemIndex) {
					if((video.author.getOriginId() == this.mItems.get(itemIndex).author.getOriginId()) && (video.author.getOrigin() == this.mItems.get(itemIndex).author.getOrigin())) {
						duplicate = true;
						break;
					}
				}

				if(!duplicate) {
					this.mItems.add(video);
					++insertedCount;
				}
			}

			// New items are only appended, so one contiguous range is reported. With 10 items, 5
			// received, one being the user's own and one a duplicate, the range starts at 10 with
			// a count of 3.
			this.mAdapter.notifyItemRangeInserted(insertStart, insertedCount);
		}
		else if((this.mSwipeRefreshLayout.isRefreshing()) && (this.mSwipeRefreshLayout.getDirection() == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM)) {
			ToastUtils.Short(R.string.no_more_content);
		}

		// Advances even when nothing was added, so the next load-more asks for the following page.
		++this.mPage;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.tryToRefresh();
	}

	@Override
	protected void setLoadMoreRequestParams() {
		// When no page has loaded yet, load-more skips page 1; otherwise onRequestSuccess has
		// already advanced the page.
		if(this.mPage == 1) {
			++this.mPage;
		}
	}

	@Override
	protected void setRefreshRequestParams() {
		this.mPage = 1;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser) {
			this.tryToRefresh();
		}
		else {
			Preferences.instance().putLong("last_time_browse_live_list", System.currentTimeMillis());
		}
	}
}
