/*
 * Shows a user's profile as a header item followed by a three-column grid of videos held in
 * mItems, the list the adapter renders. Adapter positions are list indexes plus one because of the
 * header. onCreate takes the user from the arguments, or falls back to the signed-in account;
 * initView binds the views; initData wires the grid and starts a refresh through a posted
 * runnable. The user-info, detail and video requests pass this fragment to their callbacks.
 * onResume and onActivityResult bring the page back in line with the account, the shared follow
 * cache and cached feeds.
 */
package qsbk.app.remix.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseFragment;
import app.core.util.DensityUtils;
import app.core.util.ImageUtils;
import app.core.util.Preferences;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import app.remix.net.cache.VideoFeed;
import qsbk.app.remix.ui.MainActivity;
import qsbk.app.remix.ui.TabClickable;
import app.remix.ui.adapter.UserProfileAdapter;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;

public class UserPageFragment extends BaseFragment implements TabClickable {

	private static final String TAG = UserPageFragment.class.getSimpleName();
	/**
	 * With the header spanning the full width, each grid row holds this many videos; doLoadMore
	 * uses the same number as its threshold.
	 */
	private static final int COLUMN_NUM = 3;
	public static final int REQUEST_EDIT = 100;
	public static final int REQUEST_LIVE = 101;
	Video mLivingVideo = null;
	ArrayList<Video> mItems = new ArrayList<Video>();
	UserProfileAdapter mAdapter;
	private GridLayoutManager mGridLayoutManager;
	SwipeRefreshLayoutBoth mSwipeRefreshLayout;
	private ImageView ivSetting;
	EmptyPlaceholderView mEmpty;
	User mUser;
	private RecyclerView mRecyclerView;
	int mPage = 1;
	boolean onLoading = false, hasMore = true;
	private boolean mOnPaused = false;
	/**
	 * Id of the last loaded video, stored before a page request; 0 when the list is empty.
	 */
	long mLast = 0;
	private int mHeaderAvatarBottom = 0;
	private int mHeaderViewVisibleHeight = 0;
	private int mTotalDy = 0;
	private Handler mHandler = new Handler();
	TextView mHeadTitle;
	boolean isMe = false;

	private int COVER_HEIGHT = 320, COVER_WIDTH = 180;

	/**
	 * Skips videos already present according to Video.equals, and notifies only about the new
	 * ones, starting one past the old size because of the header.
	 */
	final synchronized void addArticle(List<Video> articles) {
		int currentSize = mItems.size();
		int count = 0;
		for (Video v : articles) {
			if (!mItems.contains(v)) {
				mItems.add(v);
				count++;
			}
		}
		mAdapter.notifyItemRangeInserted(currentSize + 1, count);
	}

	final void addLivingVideo() {
		// The live video is not appended when it is missing, has no author, or belongs to the
		// signed-in user.
		if (mLivingVideo == null || mLivingVideo.author == null || mLivingVideo.author.isMe()) {
			return;
		}
		mItems.add(mLivingVideo);
	}

	private void deleteCachedArticle(Video article) {
		String key = "user_video_cache";
		VideoFeed feeds = AppController.getInstance().getCachedVideos(key);
		if (feeds == null || feeds.feeds == null || feeds.feeds.size() <= 0)
			return;
		// Removes the deleted video from the cached feed and rewrites the cache as JSON.
		int index = feeds.feeds.indexOf(article);
		if (index == -1)
			return;
		feeds.feeds.remove(index);
		AppController.getInstance().getACache().put(key, AppController.toJson(feeds));
	}

	/**
	 * Frees cached thumbnails just off screen. Scrolling down with first visible adapter position
	 * 10 gives fvi 9 and frees items 8, 7 and 6. Scrolling up with last visible position 20 frees
	 * items 20, 21 and 22, skipping any index outside the list.
	 */
	final void deleteThumbnailCache(int dy) {
		if (dy > 0) {
			int fvi = mGridLayoutManager.findFirstVisibleItemPosition() - 1;
			for (int i = 1; i <= 3; i++) {
				if (fvi - i >= 0) {
					String uri = mItems.get(fvi - i).getThumbUrl();
					AppHelper.releaseFrescoCache(AppHelper.getVideoThumbnail(uri, COVER_WIDTH, COVER_HEIGHT));
				}
			}
		} else {
			int lvi = mGridLayoutManager.findLastVisibleItemPosition() - 1;
			for (int i = 1; i <= 3; i++) {
				if (lvi + i < mItems.size() && lvi + i >= 0) {
					String uri = mItems.get(lvi + i).getThumbUrl();
					AppHelper.releaseFrescoCache(AppHelper.getVideoThumbnail(uri, COVER_WIDTH, COVER_HEIGHT));
				}
			}
		}
	}

	final void doLoadMore() {
		final int visibleItemCount = mGridLayoutManager.getChildCount();
		final int totalItemCount = mGridLayoutManager.getItemCount();
		final int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();

		// For example, 9 visible from position 6 out of 18 gives 15 >= 15, so the next page loads;
		// otherwise the refresh spinner is stopped.
		if ((visibleItemCount + firstVisibleItem) >= totalItemCount - COLUMN_NUM) {
			onLoading = true;
			mLast = getLastArticleTimestamp();
			onLoad();

		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	private void forceRefresh() {
		mSwipeRefreshLayout.post(new UserPageRefreshRunnable(this));
	}

	private long getLastArticleTimestamp() {
		long last = 0;
		if (mItems != null && mItems.size() > 0) {
			Video video = mItems.get(mItems.size() - 1);
			// A missing video or one with an id of zero or less leaves the cursor at 0.
			if (video != null && video.id > 0) {
				last = video.id;
			}
		}
		return last;
	}

	private boolean isVisibleToUser() {
		return (isVisible() && getUserVisibleHint());
	}

	public static UserPageFragment newInstance(User user) {
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		UserPageFragment fragment = new UserPageFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void loadCachedVideo() {
		mSwipeRefreshLayout.setEnabled(true);
		mEmpty.hide();
		String key = "user_video_cache";
		VideoFeed feeds = AppController.getInstance().getCachedVideos(key);
		// Cached videos are used only when the first one was written by the signed-in account, so
		// a cache left by another account is not shown.
		if (feeds != null && feeds.feeds != null && feeds.feeds.size() > 0) {
			Video v = feeds.feeds.get(0);
			if (v != null && v.author != null && v.author.id == AccountManager.getInstance().getUserId()) {
				mItems.addAll(feeds.feeds);
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	final void loadUserData() {
		// On the own page, cached videos appear at once while the network request is still
		// running.
		if (mUser.isMe()) {
			mItems.clear();
			loadCachedVideo();
			mAdapter.notifyDataSetChanged();
			if (mItems.isEmpty()) {
				mEmpty.show();
			} else {
				mEmpty.hide();
			}
		}

		String url = String.format("http://live.video-service.example/user/query");
		HttpClient.getInstance().get(url, new UserInfoRequestCallback(this));
	}

	final void loadVideoData() {
		String url = String.format("http://api.video-service.example/v1/user/%1$s", mUser.id);
		HttpClient.getInstance().get(url, new UserPageLoadCallback(this));
	}

	private void onLoad() {
		String url = String.format("http://api.video-service.example/v1/user/%1$s/pic", mUser.id);
		HttpClient.getInstance().get(url, new UserFeedRequestCallback(this));
	}

	private void restoreFollowStatus() {
		if (mUser.isMe()) {
			User u = AccountManager.getInstance().getUser();
			// Signed out, the own page has no stored user to copy from.
			if (u != null) {
				mUser.follow_count = u.follow_count;
				mAdapter.notifyDataSetChanged();
			}
		} else {
			@SuppressWarnings("unchecked")
			ArrayList<User> follows = (ArrayList<User>) AppController.getInstance().getFollowCache("follow_users");
			if (follows != null) {
				if (follows.indexOf(mUser) != -1) {
					// The follower count changes only when the follow state actually flips, so
					// repeated calls never count the same change twice.
					if (!mUser.is_follow)
						mUser.followed_count++;
					mUser.is_follow = true;
				} else {
					if (mUser.is_follow)
						mUser.followed_count--;
					mUser.is_follow = false;
				}
				mAdapter.notifyDataSetChanged();
			}
		}
	}

	private void scrollToArticle(long id) {
		int index = mItems.indexOf(Video.newInstance(id));
		if (index == -1)
			return;
		// the list starts with a header item
		mRecyclerView.smoothScrollToPosition(index + 1);
	}

	final void scrollToTop() {
		if (mGridLayoutManager.findFirstCompletelyVisibleItemPosition() > COLUMN_NUM * 4) {
			// From deep in the list, jumping to item 12 first keeps the smooth scroll short.
			mRecyclerView.scrollToPosition(12);
		}
		mRecyclerView.smoothScrollToPosition(0);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.frag_user;
	}

	private void setUnLoginView() {
		mHeadTitle.setText(getString(R.string.login_signup));
		mItems.clear();
		mEmpty.setVisibility(View.GONE);
		mAdapter.notifyDataSetChanged();
		mSwipeRefreshLayout.setEnabled(false);
	}

	final void setUserName() {
		mHeadTitle.setText(mUser.name);
	}

	final void updateFollowCache() {
		// Puts this user into the shared follow cache and lowers the stored account's follow count
		// by one.
		AppController.getInstance().addFollowCache(mUser, "follow_users");
		User u = AccountManager.getInstance().getUser();
		if (u != null) {
			u.follow_count -= 1;
			AccountManager.getInstance().setUser(u);
		}
	}

	/**
	 * Rebinds the page to whoever is signed in now, or to an empty User, and empties the grid.
	 */
	private void updateUserContentUI() {
		getLoginUser();
		ivSetting.setVisibility(isMe ? View.VISIBLE : View.GONE);
		setUserName();
		mAdapter.setUserData(mUser);
		mItems.clear();
		mAdapter.notifyDataSetChanged();
		mAdapter.notifyItemChanged(0);
	}

	public void getLoginUser() {
		mUser = AccountManager.getInstance().getUser();
		if (mUser == null)
			mUser = new User();
		// Whatever the outcome, the fragment is marked as the own page from here on.
		isMe = true;
	}

	@Override
	protected void initData() {
		setUserName();
		mHeaderAvatarBottom = DensityUtils.dp2Px(100);
		mHeaderViewVisibleHeight = DensityUtils.dp2Px(130);
		mSwipeRefreshLayout.setOnRefreshListener(new UserPageRefreshListener(this));
		mGridLayoutManager = new GridLayoutManager(getActivity(), COLUMN_NUM);
		mGridLayoutManager.setSpanSizeLookup(new UserPageSpanSizeLookup(this));
		mAdapter = new UserProfileAdapter(mItems, mUser, getActivity());
		mAdapter.setOnItemClickListener(new UserPageItemClickListener(this));
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.setLayoutManager(mGridLayoutManager);
		mRecyclerView.addOnScrollListener(new UserPageScrollListener(this));

		// Inside MainActivity the list gets a 47dp bottom margin.
		if (getActivity() instanceof MainActivity) {
			((ViewGroup.MarginLayoutParams) mSwipeRefreshLayout.getLayoutParams()).bottomMargin = DensityUtils.dp2Px(47);
		}
		if (mUser.isMe() && !AccountManager.getInstance().isLogin()) {
			setUnLoginView();
		} else {
			forceRefresh();
		}

	}

	@Override
	protected void initView() {
		mHeadTitle = (TextView) findViewById(R.id.action_bar_title);
		mHeadTitle.setOnClickListener(new UserPageScrollTopListener(this));
		mHeadTitle.setOnLongClickListener(new UserPageCopyListener(this));

		ivSetting = (ImageView) findViewById(R.id.ib_setting);
		mEmpty = (EmptyPlaceholderView) findViewById(R.id.empty_view);
		mSwipeRefreshLayout = (SwipeRefreshLayoutBoth) findViewById(R.id.refresh_widget);
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
		ivSetting.setVisibility(isMe ? View.VISIBLE : View.GONE);
		ImageUtils.addSupportForTransparentStatusBar(findViewById(R.id.action_bar_spacer));
		ImageUtils.addSupportForTransparentStatusBar(mHeadTitle);
		ivSetting.setOnClickListener(new UserPageSettingsClickListener(this));
		mEmpty.setMultilineText(R.string.text_empty_home_user);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_EDIT && resultCode == Activity.RESULT_OK && data != null) {
			Serializable s = data.getSerializableExtra("user");
			if (s != null) {
				mUser = (User) s;
			}
			setUserName();
			mAdapter.setUserData(mUser);
			mAdapter.notifyItemChanged(0);
		} else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
			updateUserContentUI();
			setUnLoginView();
		} else if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			if (mUser.isMe()) {
				updateUserContentUI();
				onTabClick();
			} else {
				mAdapter.doActionAfterLogin();
			}
		} else if (requestCode == 1004) {
			if (resultCode == 1006) {
				if (!isVisibleToUser())
					return;
				// Restores the feed browsed elsewhere and scrolls to its read position, adding one
				// for the header.
				ArrayList<Video> feeds = AppController.getInstance().getTempCachedFeeds();
				int offset = 0;
				if (feeds != null) {
					mItems.clear();
					offset = mItems.size();
					addLivingVideo();
					mItems.addAll(feeds);
					mAdapter.notifyDataSetChanged();
				}
				int pos = AppController.getInstance().getTempCachedFeedReadPosition();
				mRecyclerView.scrollToPosition(offset + pos + 1);
				mHandler.post(new UserPageNotifyRunnable(this));
			}
			if (resultCode == 1005 && data != null) {
				Serializable s = data.getSerializableExtra("deleteArticle");
				Video article = (Video) s;
				mAdapter.setUserData(mUser);
				mAdapter.notifyItemChanged(0);
				int position = mItems.indexOf(article);
				if (position != -1) {
					mItems.remove(position);
					// The removal is reported at position + 1 because of the header, and the
					// following items are refreshed so their bound positions update.
					mAdapter.notifyItemRemoved(position + 1);
					mAdapter.notifyItemRangeChanged(position + 1, mAdapter.getItemCount());
					if (mUser.pic_count == 0 && mItems.isEmpty())
						mEmpty.setVisibility(View.VISIBLE);
				}
				deleteCachedArticle(article);
			}
		} else if (requestCode == REQUEST_LIVE && resultCode == Activity.RESULT_OK && data != null) {
			String id = data.getStringExtra("liveStreamId");
			// A missing status reads as -1, so only a status of 0 with a stream id removes the
			// matching live video.
			long status = data.getIntExtra("liveStatus", -1);
			if (TextUtils.isEmpty(id) || status != 0) {
				return;
			}

			for (int i = 0; i < mItems.size(); i++) {
				Video video = mItems.get(i);
				if (video == null) {
					continue;
				}
				if (id.equals(video.stream_id)) {
					mItems.remove(i);
					mAdapter.notifyItemRemoved(i + 1);
					mAdapter.notifyItemRangeChanged(i + 1, mAdapter.getItemCount());
					return;
				}
			}

		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle arg = getArguments();
		if (arg != null) {
			mUser = (User) arg.getSerializable("user");
		}
		// Without a user argument, the fragment shows the signed-in account's own page.
		if (mUser == null) {
			getLoginUser();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Reacts only when shown again with a user whose id is 0, reloading the account and
		// refreshing if signed in.
		if (mUser == null || 0 != mUser.id || hidden)
			return;
		getLoginUser();
		if (AccountManager.getInstance().isLogin()) {
			forceRefresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		mOnPaused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The held user no longer matching the signed-in account means the account changed, so the
		// page is rebuilt and the cached video list is cleared.
		if (mUser == null || (isMe && !mUser.isMe())) {
			updateUserContentUI();
			AppController.getInstance().getACache().put("user_video_cache", "");
			if (AccountManager.getInstance().isLogin() && mItems.isEmpty()) {
				forceRefresh();
				mSwipeRefreshLayout.setEnabled(true);
			} else {
				mSwipeRefreshLayout.setEnabled(false);
			}
		}

		// New videos trigger a refresh only when coming back from a pause, not on the first
		// resume.
		if (mUser != null && mUser.isMe() && Preferences.instance().getBoolean("hasNewVideo", false) && mOnPaused) {
			if (AccountManager.getInstance().isLogin()) {
				forceRefresh();
			} else {
				mItems.clear();
				mAdapter.notifyDataSetChanged();
			}
		}

		restoreFollowStatus();
	}

	@Override
	public void onTabClick() {
		if (AccountManager.getInstance().isLogin()) {
			mSwipeRefreshLayout.setEnabled(true);
			int firstVisiblePosition = mGridLayoutManager.findFirstCompletelyVisibleItemPosition();
			// A tap while already at the top refreshes; otherwise it scrolls back to the top.
			if (firstVisiblePosition == 0) {
				forceRefresh();
			} else {
				scrollToTop();
				mTotalDy = 0;
			}
		}
	}

}
