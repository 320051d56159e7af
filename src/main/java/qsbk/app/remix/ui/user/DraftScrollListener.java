/*
 * Enables pull-to-refresh on the draft list only while its first item is fully visible. A downward
 * drag in the middle of the list therefore scrolls instead of refreshing.
 */
package qsbk.app.remix.ui.user;

import android.support.v7.widget.RecyclerView;

class DraftScrollListener extends RecyclerView.OnScrollListener {
    final DraftActivity activity;

    DraftScrollListener(DraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        activity.mSwipeRefreshLayout.setEnabled(activity.mLayoutManager.findFirstCompletelyVisibleItemPosition() == 0);
    }
}
