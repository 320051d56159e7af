/*
 * Shows the signed-in user's notice list in a pull-to-refresh RecyclerView and keeps it in step
 * with login state and account switches. On start the list is filled from the "message" cache
 * entry, then a page-1 network load is posted through forceRefresh. The helper classes in this
 * package each hold this fragment and read or write its package-private fields directly:
 * MessageRequestCallback supplies mIndex and mAnchor as paging parameters and updates them after
 * each response, while isLoading keeps loads from overlapping. checkNetworkandLoginError runs
 * before every load and hides the list when logged out. Follow flags on "user_follow" messages are
 * reapplied from the follow caches.
 */
package qsbk.app.remix.ui.message;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import app.remix.net.cache.MessageListResponse;
import qsbk.app.remix.ui.TabClickable;
import app.remix.ui.adapter.MessageAdapter;
import app.remix.util.AccountManager;
import app.remix.util.AppHelper;
import app.core.util.ImageUtils;
import app.core.util.Preferences;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.model.User;
import qsbk.app.core.ui.base.BaseFragment;
import qsbk.app.core.widget.EmptyClickListener;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Message;

public class MessageFragment extends BaseFragment implements EmptyClickListener, TabClickable {
	MessageAdapter mAdapter;
	ArrayList<Message> mItems = new ArrayList<>();
	SwipeRefreshLayoutBoth mSwipeRefreshLayout;
	EmptyPlaceholderView mEmpty;
	private RecyclerView mRecyclerView;
	private LinearLayoutManager mLinearLayoutManager;
	private TextView tvTitle;
	/**
	 * Set true in onLoad and cleared only in MessageRequestCallback.onFinished; the refresh
	 * listener, scroll listener and RefreshRunnable all skip loading while it is true.
	 */
	boolean isLoading = false;
	/**
	 * Becomes false after a failure or an empty page, which stops scroll-triggered loads; a
	 * pull-up still reaches doLoadMore.
	 */
	boolean hasMore = true;
	/**
	 * Page number sent as "page"; while it is 1 the next successful response replaces the list
	 * instead of appending, and each success increments it.
	 */
	int mIndex = 1;
	/**
	 * Zero means no "anchor" parameter is sent; otherwise it holds the anchor from the last
	 * response or cache, or the first item's time.
	 */
	long mAnchor = 0;
	/**
	 * User id at init or at the last load; onResume compares it with the current id to detect an
	 * account switch.
	 */
	private long mLastVisibleUserId;

	/**
	 * Returns true, meaning the caller must stop, exactly when the user is not logged in. When
	 * logged in it only shows the list, and hides the placeholder if items exist. When logged out
	 * it hides the list and disables swiping; if the placeholder shows a network or login tip, it
	 * also stops the spinner and empties the list.
	 */
	private boolean checkNetworkandLoginError() {
		boolean hasError = false;
		if (AppHelper.isLogin()) {
			mSwipeRefreshLayout.setVisibility(View.VISIBLE);
			if (mItems != null && !mItems.isEmpty()) {
				mEmpty.hide();
			}
		} else {
			mSwipeRefreshLayout.setVisibility(View.GONE);
			// Because of the short-circuit, the login tip is only tried when the network tip was
			// not shown.
			if (mEmpty.showIfNetworkNotWell(getActivity(), this) || mEmpty.showIfUserNotLogin(R.string.tip_login_to_see_messages, getActivity())) {
				mSwipeRefreshLayout.setRefreshing(false);
				if (mItems != null && !mItems.isEmpty()) {
					mItems.clear();
					mAdapter.notifyDataSetChanged();
				}
			}
			mSwipeRefreshLayout.setEnabled(false);
			hasError = true;
		}
		return hasError;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.view_message;
	}

	@Override
	protected void initData() {
		tvTitle.setText(AppController.getAppContext().getString(R.string.title_message));
		tvTitle.setVisibility(View.VISIBLE);

		mLastVisibleUserId = AccountManager.getInstance().getUserId();
		mSwipeRefreshLayout.setOnRefreshListener(new MessageRefreshListener(this));
		mLinearLayoutManager = new LinearLayoutManager(getActivity());
		mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(mLinearLayoutManager);

		mAdapter = new MessageAdapter(getActivity(), mItems);
		mAdapter.setmFollowListener(new RestoreFollowListener(this));
		mRecyclerView.setAdapter(mAdapter);

		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.addOnScrollListener(new MessageScrollListener(this));

		loadCacheElseNetWork();
	}

	/**
	 * Shows the cached page first, then refreshes from the network. The only exception is when the
	 * list is still empty and the placeholder reports a bad network. In that case nothing is
	 * posted until onEmptyClick retries.
	 */
	private void loadCacheElseNetWork() {
		if (checkNetworkandLoginError()) {
			return;
		}
		mSwipeRefreshLayout.setEnabled(true);
		String json = AppController.getInstance().getACache().getAsString("message");
		if (!TextUtils.isEmpty(json)) {
			MessageListResponse data = AppController.fromJson(json, MessageListResponse.class);
			if (data != null && data.data != null && data.data.size() > 0) {
				mAnchor = data.anchor;
				mAdapter.setAnchor(mAnchor);
				mItems.addAll(data.data);
				mAdapter.notifyDataSetChanged();
			}
		}
		// A null list or a non-empty list always refreshes; an empty list refreshes only if
		// showIfNetworkNotWell returned false and showed nothing.
		if (mItems == null || !mItems.isEmpty() || !mEmpty.showIfNetworkNotWell(getActivity(), this)) {
			forceRefresh();
			// The refresh is only posted, so this applies follow state to the cached items before
			// the network result arrives.
			restoreFollowStatus();
		}
	}

	/**
	 * indexOf matching depends on User.equals. A user found in both caches ends unfollowed,
	 * because the unfollow list is checked second. A missing cache counts as an empty list.
	 */
	private void restoreFollowStatus() {
		ArrayList<User> followUserList = (ArrayList<User>) AppController.getInstance().getFollowCache("follow_users");
		ArrayList<User> unfollowUserList = (ArrayList<User>) AppController.getInstance().getFollowCache("unfollow_users");
		if (followUserList == null) {
			followUserList = new ArrayList<>();
		}

		if (unfollowUserList == null) {
			unfollowUserList = new ArrayList<>();
		}

		for (Message message : mItems) {
			if (message.type.equals("user_follow")) {
				User user = message.getUser();
				if (followUserList.indexOf(user) != -1) {
					user.is_follow = true;
				}
				if (unfollowUserList.indexOf(user) != -1) {
					user.is_follow = false;
				}
			}
		}
	}

	@Override
	protected void initView() {
		tvTitle = (TextView) findViewById(R.id.tvNavTitle);
		mSwipeRefreshLayout = (SwipeRefreshLayoutBoth) findViewById(R.id.refresh_layout);
		mRecyclerView = (RecyclerView) findViewById(R.id.list);
		mEmpty = (EmptyPlaceholderView) findViewById(R.id.empty_placeholder);
		ImageUtils.addSupportForTransparentStatusBar(tvTitle);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1001 with RESULT_OK clears the list and reloads; request 1007 with any result
		// only reapplies follow state and redraws.
		if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
			if (mItems != null && !mItems.isEmpty()) {
				mItems.clear();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			mEmpty.hide();
			loadMessages();
		} else if (requestCode == 1007) {
			restoreFollowStatus();
			mAdapter.notifyDataSetChanged();
		}
	}

	private void loadMessages() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onEmptyClick(View view) {
		mEmpty.hide();
		forceRefresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (checkNetworkandLoginError()) {
			return;
		}
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		// 主页tab切换的时候，如果有未读消息，那么刷新该页面
		if (!hidden && (mItems.isEmpty() || Preferences.instance().getInt("message_unread", 0) > 0)) {
			forceRefresh();
		} else {
			if (mItems.size() > 0) {
				mAnchor = mItems.get(0).time;
				mAdapter.setAnchor(mAnchor);
				mAdapter.setUnread(0);
			}
			restoreFollowStatus();
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (checkNetworkandLoginError()) {
			return;
		}
		mSwipeRefreshLayout.setVisibility(View.VISIBLE);
		// On an account switch the cached JSON is overwritten with an empty string, so the next
		// loadCacheElseNetWork cannot show the previous user's messages.
		if (mLastVisibleUserId != AccountManager.getInstance().getUserId()) {
			AppController.getInstance().getACache().put("message", "");
			if (mItems != null) {
				mItems.clear();
			}
			if (mAdapter != null) {
				mAdapter.notifyDataSetChanged();
			}
			forceRefresh();
		} else {
			// Same user with an empty list: try the cache, then the network.
			if (mItems != null && mItems.isEmpty()) {
				loadCacheElseNetWork();
			}
		}
	}

	private void forceRefresh() {
		// Posting defers the load to a later turn of the UI thread. RefreshRunnable then drops it
		// if a load is already running, or resets to page 1 with no anchor.
		mSwipeRefreshLayout.post(new RefreshRunnable(this));
	}

	@Override
	public void onTabClick() {
		if (AccountManager.getInstance().isLogin()) {
			mSwipeRefreshLayout.setEnabled(true);
			// At the top the tab tap refreshes; otherwise it scrolls up. From position 150 it
			// jumps to 20 and then smooth-scrolls, so at most 20 rows are animated. A value of -1,
			// meaning no fully visible row, also takes the scroll branch.
			if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
				forceRefresh();
			} else {
				if (mLinearLayoutManager.findFirstCompletelyVisibleItemPosition() > 20) {
					mRecyclerView.scrollToPosition(20);
				}
				mRecyclerView.smoothScrollToPosition(0);
			}
		}
	}

	final void doLoadMore() {
		// Loads when the last visible row is within 3 of the end: 5 visible rows from position 12
		// of 20 give 17 >= 17, so the next page is requested. Otherwise the pull-up spinner is
		// simply stopped.
		int visibleItemCount = mLinearLayoutManager.getChildCount();
		int firstVisibleItem = mLinearLayoutManager.findFirstVisibleItemPosition();
		int totalItemCount = mLinearLayoutManager.getItemCount();
		if (visibleItemCount + firstVisibleItem >= (totalItemCount - 3)) {
			// mIndex is still 1 only when no page has loaded since the last reset; bumping it to 2
			// makes the response append instead of replacing the list.
			if (mIndex == 1) {
				mIndex++;
			}
			onLoad();
		} else {
			mSwipeRefreshLayout.setRefreshing(false);
		}
	}

	final void onLoad() {
		if (checkNetworkandLoginError()) {
			return;
		}
		// Stays true until onFinished; the request parameters are read from mIndex and mAnchor by
		// MessageRequestCallback.getParams.
		isLoading = true;
		mLastVisibleUserId = AccountManager.getInstance().getUserId();
		HttpClient.getInstance().get("http://api.videoapp.example/v1/notice/get_list", new MessageRequestCallback(this), "newest");
	}

	/**
	 * 删除离开屏幕的图片缓存
	 */
	final void deleteMessageImageCache(int dy) {
		// Scrolling down releases the images of the row just above the first visible one: with 7
		// first visible, row 6 is released. Any other dy, including 0, releases the row just below
		// the last visible one. Follow-type rows release only the avatar.
		if (dy > 0) {
			int lastVisibleItemPosition = mLinearLayoutManager.findFirstVisibleItemPosition();
			lastVisibleItemPosition -= 1;
			if (lastVisibleItemPosition >= 0) {
				Message lastMessage = mItems.get(lastVisibleItemPosition);
				AppHelper.releaseFrescoCache(lastMessage.getUserAvatar());
				if (!lastMessage.isFollowType() && lastMessage.icon != null) {
					AppHelper.releaseFrescoCache(lastMessage.icon);
				}
			}
		} else {
			int firstVisibleItemPosition = mLinearLayoutManager.findLastVisibleItemPosition();
			// If no rows are laid out, -1 becomes 0, and the size check then skips an empty list.
			firstVisibleItemPosition += 1;
			if (firstVisibleItemPosition < mItems.size()) {
				Message firstMessage = mItems.get(firstVisibleItemPosition);
				AppHelper.releaseFrescoCache(firstMessage.getUserAvatar());
				if (!firstMessage.isFollowType() && firstMessage.icon != null) {
					AppHelper.releaseFrescoCache(firstMessage.icon);
				}
			}
		}
	}

}
