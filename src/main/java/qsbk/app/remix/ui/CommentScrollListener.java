/*
 * Watches the comment list's scrolling: when the list settles it has the activity refresh its
 * swipe-to-close setup, and while scrolling down it asks for the next page of comments if more
 * exist and no load is running.
 */
package qsbk.app.remix.ui;

import android.support.v7.widget.RecyclerView;

class CommentScrollListener extends RecyclerView.OnScrollListener {

    private final CommentActivity activity;

    CommentScrollListener(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            // Runs only once scrolling settles, not on every scroll step.
            activity.setSlidrConfig();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (!activity.onLoading && activity.hasMore) {
            // Only downward movement triggers loading; the onLoading check above stops repeated
            // calls while a load is running.
            if (dy > 0) {
                activity.doLoadMore();
            }
        }
    }
}
