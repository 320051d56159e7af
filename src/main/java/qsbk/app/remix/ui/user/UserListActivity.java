/*
 * Shows either the accounts a user follows or the accounts that follow that user, chosen by the
 * "user" and "from" intent extras. initData checks the extras, picks the list endpoint, wires the
 * RecyclerView with its scroll, touch and drag listeners, and starts a refresh through a posted
 * runnable. Paging runs through doLoadMore, which bumps mIndex and calls onLoad; the request
 * callback receives this activity. onActivityResult syncs follow flags from the shared
 * "follow_users" cache, and onDestroy releases every loaded avatar from Fresco's cache.
 */
package qsbk.app.remix.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.r0adkll.slidr.Slidr;

import java.util.ArrayList;

import qsbk.app.core.model.User;
import qsbk.app.core.net.HttpClient;
import qsbk.app.core.ui.base.BaseActivity;
import qsbk.app.core.widget.EmptyPlaceholderView;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import app.remix.ui.adapter.UserAdapter;
import app.remix.util.AppHelper;

public class UserListActivity extends BaseActivity {
	/**
	 * The list is a single vertical column, so this value only sets how close to the end a scroll
	 * must get before the next page loads.
	 */
	private static final int COLUMN_NUM = 2;
	RecyclerView mRecyclerView;
	SwipeRefreshLayout mSwipeRefreshLayout;
	LinearLayoutManager mLayoutManager;
	EmptyPlaceholderView mEmpty;
	ArrayList<User> mItems = new ArrayList<>();
	UserAdapter mAdapter;
	User mUser;
	private String mFrom;
	/**
	 * Page counter starting at 1; doLoadMore raises it before each extra load.
	 */
	int mIndex = 1;
	boolean mHasMore = true, isLoading = false;
	String url = null;

	final void doLoadMore() {
		final int visibleItemCount = mLayoutManager.getChildCount();
		final int totalItemCount = mLayoutManager.getItemCount();
		final int firstVisibleItem = mLayoutManager.findFirstVisibleItemPosition();

		// Loads when the last visible row is within two of the end, e.g. 8 visible from position
		// 10 out of 20 gives 18 >= 18, so it loads.
		if ((visibleItemCount + firstVisibleItem) >= totalItemCount - COLUMN_NUM) {
			mIndex++;
			onLoad();
		}
	}

	private void forceRefresh() {
		// Posting puts the refresh on the layout's message queue, so it runs after the current
		// setup code has finished.
		mSwipeRefreshLayout.post(new UserListRefreshRunnable(this));
	}

	final boolean isFollowList() {
		// Any other "from" value, compared ignoring case, means the followers list.
		return "follow".equalsIgnoreCase(mFrom);
	}

	private String obtainTitle() {
		String des;
		if (mUser.isMe()) {
			des = isFollowList() ? getString(R.string.title_user_follow_from_me) : getString(R.string.title_user_followed_from_me);
		} else {
			des = isFollowList() ? getString(R.string.title_user_follow) : getString(R.string.title_user_followed);
		}
		return des;
	}

	final void onLoad() {
		// The flag is set before the request starts and stays set until the callback handles the
		// response.
		isLoading = true;
		HttpClient.getInstance().get(url, new UserListRequestCallback(this));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_user_follow;
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		if(intent != null) {
			mUser = (User) intent.getSerializableExtra("user");
			mFrom = intent.getStringExtra("from");
		}

		// Both extras are required; returning right after finish keeps setUp and the URL
		// formatting from running on a null user.
		if(mUser == null || mFrom == null) {
			finish();
			return;
		}

		setUp();
		setTitle(obtainTitle());

		if(isFollowList()) {
			url = "http://api.video-service.example/v1/user/%1$s/followlist";
		} else {
			url = "http://api.video-service.example/v1/user/%1$s/followedlist";
		}
		// Fills %1$s with the user id, giving a fixed URL for this screen.
		url = String.format(url, mUser.id);

		mSwipeRefreshLayout.setOnRefreshListener(new UserListRefreshListener(this));
		mLayoutManager = new LinearLayoutManager(getActivity());
		mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mAdapter = new UserAdapter(getActivity(), mItems);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.setItemAnimator(new DefaultItemAnimator());
		mRecyclerView.setHasFixedSize(true);
		mRecyclerView.addOnScrollListener(new UserListScrollListener(this));
		mRecyclerView.setOnTouchListener(new UserListTouchListener(this));
		mRecyclerView.setOnDragListener(new UserListDragListener(this));

		forceRefresh();
	}

	@Override
	protected void initView() {
		findViewById(R.id.action_bar_title).setOnClickListener(new UserListScrollToTopListener(this));
		mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_widget);
		mRecyclerView = (RecyclerView) findViewById(R.id.rv_list);
		mEmpty = (EmptyPlaceholderView) findViewById(R.id.empty_view);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The cache comes back untyped; a null result becomes an empty list, so the loop below
		// then marks every listed user as not followed.
		ArrayList<User> follows = (ArrayList<User>) AppController.getInstance().getFollowCache("follow_users");
		follows = (follows == null ? new ArrayList<User>() : follows);
		
		//在自己的关注页需要特殊处理
		if (mUser.isMe() && isFollowList()) {
			// On the signed-in user's own follow list, the cached follow set becomes the whole
			// list contents.
			mItems.clear();
			mItems.addAll(follows);
			mAdapter.notifyDataSetChanged();
			if (mItems.isEmpty()) {
				mEmpty.setMultilineText(R.string.retry_empty);
				mEmpty.setVisibility(View.VISIBLE);
			}
		} else {
			//当前用户的关注内容状态未知的情况下，只让follows中的内容为true
			for (User u : mItems) {
				// The match uses User.equals through indexOf, so a user counts as followed only if
				// an equal entry is in the cache.
				u.is_follow = follows.indexOf(u) != -1 ? true : false;
			}
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawableResource(R.drawable.window_background);
		Slidr.attach(this, AppHelper.getSlidrConfig());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases each listed user's avatar image from Fresco's cache when the screen closes.
		for(int i=0; i<mItems.size(); i++)
			AppHelper.releaseFrescoCache(mItems.get(i).headurl);
	}
}
