/*
 * Loads the next page of comments when the bottom refresh fires, unless a load is already running.
 */
package qsbk.app.remix.ui;

import qsbk.app.core.widget.refresh.BottomRefreshListener;

class RefreshListener implements BottomRefreshListener {
    private final CommentActivity activity;

    RefreshListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // Unlike the scroll listener, this does not check whether more comments exist.
        if (!activity.onLoading) {
            activity.doLoadMore();
        }
    }
}
