/*
 * Two-way refresh listener for the user page. A top pull resets mLast to 0, so the next feed page
 * replaces the list, and reloads the user data. A bottom pull loads more unless a load is running.
 */
package qsbk.app.remix.ui.user;

import qsbk.app.core.widget.refresh.OnRefreshListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;

class UserPageRefreshListener implements OnRefreshListener {
    private final UserPageFragment fragment;
    UserPageRefreshListener(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection direction) {
        if (direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.TOP) {
            fragment.mLast = 0;
            fragment.loadUserData();
        } else if (direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM) {
            if (!fragment.onLoading) {
                fragment.doLoadMore();
            }
        }
    }
}
