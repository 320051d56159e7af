/*
 * Pull-to-refresh listener that resets the user list to page one and reloads; on success the
 * request callback then clears the old items.
 */
package qsbk.app.remix.ui.user;

import android.support.v4.widget.SwipeRefreshLayout;

class UserListRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private final UserListActivity activity;
    UserListRefreshListener(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.mIndex = 1;
        activity.onLoad();
    }
}
