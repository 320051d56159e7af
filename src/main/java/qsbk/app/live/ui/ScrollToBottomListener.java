/*
 * Tracks whether the chat list is scrolled to its last item and, while it is, posts the activity's
 * new-message-at-bottom runnable.
 */
package qsbk.app.live.ui;

import android.support.v7.widget.RecyclerView;

class ScrollToBottomListener extends RecyclerView.OnScrollListener {
    final LiveBaseActivity activity;

    ScrollToBottomListener(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // dy of 0 counts as downward, so layout-only scroll callbacks also re-check the position.
        if (dy >= 0) {
            int firstVisibleItemPosition = activity.mLinearLayoutManager.findFirstVisibleItemPosition();
            int visibleItemCount = activity.mLinearLayoutManager.getChildCount();
            // Example: first visible 15, 5 visible, 20 items gives 20 >= 20, so at bottom; first
            // visible 10 does not.
            activity.mScrollToBottomRequired = firstVisibleItemPosition + visibleItemCount >= activity.mLinearLayoutManager.getItemCount();
        } else {
            // Any upward scroll clears the flag at once.
            activity.mScrollToBottomRequired = false;
        }
        if (activity.mScrollToBottomRequired) {
            // Posted on every qualifying scroll event, so the runnable may run several times
            // during one fling.
            activity.mHandler.post(activity.mShowBottomHasNewMessageRunnable);
        }
    }



}
