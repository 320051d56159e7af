/*
 * Bridges the swipe-refresh widget to a discover fragment: a pull from the top restarts paging and
 * reloads, and a pull from the bottom asks for the next page.
 */
package qsbk.app.remix.ui.feed;

import qsbk.app.core.widget.refresh.OnRefreshListener;
import qsbk.app.core.widget.refresh.SwipeRefreshLayoutBoth;

class DiscoverRefreshListener implements OnRefreshListener {
    final BaseDiscoverFragment baseDiscoverFragment;

    DiscoverRefreshListener(BaseDiscoverFragment baseDiscoverFragment){
        this.baseDiscoverFragment = baseDiscoverFragment;
    }

    @Override
    public void onRefresh(SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection direction) {
        if (direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.TOP) {
            // Paging state is reset before onLoad so the reload requests the first page, not the
            // page after the current one.
            baseDiscoverFragment.setRefreshRequestParams();
            baseDiscoverFragment.onLoad();
        } else if (direction == SwipeRefreshLayoutBoth.SwipeRefreshLayoutDirection.BOTTOM && !baseDiscoverFragment.isLoading) {
            // The isLoading check drops a bottom pull made while a request is still running, so
            // one page is not asked for twice.
            baseDiscoverFragment.doLoadMore();
        }
    }
}
