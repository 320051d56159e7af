/*
 * Loads more records while the user scrolls down, as long as no load is running and the last page
 * still had items; doLoadMore then checks whether the end is near.
 */
package qsbk.app.pay.ui;

import android.support.v7.widget.RecyclerView;

class RecordScrollListener extends RecyclerView.OnScrollListener {
    final WithdrawRecordActivity activity;

    RecordScrollListener(WithdrawRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // A positive dy is a downward scroll; upward or horizontal-only scrolls never trigger
        // loading.
        if(!activity.isLoading && activity.hasMore && dy > 0 ) {
            //loadmore
            activity.doLoadMore();
        }
    }
}
