/*
 * Maps pull gestures on the gift ranking list to loading: pull from the top reloads from page 1,
 * pull from the bottom loads the next page.
 */
package qsbk.app.live.ui;

import qsbk.app.core.widget.refresh.OnRefreshListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection;

class GiftRankRefreshListener implements OnRefreshListener {
    final GiftRankActivity activity;

    GiftRankRefreshListener(GiftRankActivity activity) {
        this.activity=activity;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutDirection direction) {
        // Both directions are ignored while a load is in progress, so one gesture cannot start
        // overlapping requests.
        if (direction == SwipeRefreshLayoutDirection.TOP && !activity.isLoading) {
            // Resetting the index before onLoad makes the refresh start over from the first page.
            activity.mIndex = 1;
            activity.onLoad();
        } else if (direction == SwipeRefreshLayoutDirection.BOTTOM && !activity.isLoading) {
            activity.doLoadMore();
        }
    }

}
