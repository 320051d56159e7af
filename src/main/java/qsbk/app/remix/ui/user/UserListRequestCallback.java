/*
 * Loads a page of 20 users for UserListActivity using its mIndex page number. Page one replaces
 * the list and later pages append to it, and mHasMore follows whether the page had any items.
 * After a success an empty list shows an empty message chosen by follow list versus the other list
 * and by own versus someone else's account. For the own follow list it also updates the follow
 * cache and the stored account user.
 */
package qsbk.app.remix.ui.user;

import android.view.View;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qsbk.app.core.model.User;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class UserListRequestCallback extends ApiCallback {
    private final UserListActivity activity;
    UserListRequestCallback(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public Map<String, String> getParams() {
        HashMap<String, String> map = new HashMap<>();
        map.put("page", activity.mIndex + "");
        map.put("count", "20");
        return map;
    }

    @Override
    public void onFailed(int code, String msg) {
        // A failed next page is asked for again on the next scroll.
        if (activity.mIndex > 1) activity.mIndex--;
    }

    @Override
    public void onFinished() {
        // Clearing isLoading lets the scroll and touch listeners ask for the next page.
        activity.mSwipeRefreshLayout.setRefreshing(false);
        activity.isLoading = false;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        // Example: a refresh sets mIndex to 1, so the old rows are dropped before the first page
        // is added.
        if (activity.mIndex == 1) {
            activity.mItems.clear();
            activity.mAdapter.notifyDataSetChanged();
        }
        List<User> items = response.getListResponse("data", new UserListTypeToken(this));
        // An empty page stops further load-more requests until a refresh returns items, but the
        // items already shown are kept.
        if (items != null && items.size() > 0) {
            activity.mHasMore = true;
            activity.mItems.addAll(items);
            activity.mAdapter.notifyDataSetChanged();
        } else {
            activity.mHasMore = false;
        }
        if (activity.mItems == null || activity.mItems.isEmpty()) {
            activity.mEmpty.setVisibility(View.VISIBLE);
            if (activity.isFollowList()) {
                if (activity.mUser.isMe()) {
                    activity.mEmpty.setMultilineText(R.string.empty_follower);
                } else {
                    activity.mEmpty.setMultilineText(R.string.empty_others_follower);
                }
            } else {
                if (activity.mUser.isMe()) {
                    activity.mEmpty.setMultilineText(R.string.empty_fans);
                } else {
                    activity.mEmpty.setMultilineText(R.string.empty_others_fans);
                }
            }
        } else {
            activity.mEmpty.setVisibility(View.GONE);
        }
        if (activity.isFollowList() && activity.mUser.isMe()) {
            AppController.getInstance().setFollowCache(activity.mItems, "follow_users");
            AccountManager.getInstance().setUser(activity.mUser);
        }
    }
}
