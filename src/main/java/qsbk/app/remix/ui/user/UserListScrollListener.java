/*
 * Scroll listener that asks for the next user list page on downward scrolls when no load is
 * running and more pages exist, and allows pull-to-refresh only while the first item is fully
 * visible.
 */
package qsbk.app.remix.ui.user;

import android.support.v7.widget.RecyclerView;

class UserListScrollListener extends RecyclerView.OnScrollListener {
    private final UserListActivity activity;
    UserListScrollListener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!activity.isLoading && activity.mHasMore && dy > 0) {
            activity.doLoadMore();
        }

        int firstItem = activity.mLayoutManager.findFirstCompletelyVisibleItemPosition();
        activity.mSwipeRefreshLayout.setEnabled(firstItem == 0);
    }
}
