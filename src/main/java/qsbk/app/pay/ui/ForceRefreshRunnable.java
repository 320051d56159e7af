/*
 * Restarts the withdraw record list from page one: it shows and enables the pull-to-refresh layout
 * with its spinner on, resets the page index to 1, then loads.
 */
package qsbk.app.pay.ui;

import android.view.View;

class ForceRefreshRunnable implements Runnable {
    final WithdrawRecordActivity activity;

    ForceRefreshRunnable(WithdrawRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mSwipeRefreshLayout.setRefreshing(true);
        activity.mSwipeRefreshLayout.setVisibility(View.VISIBLE);
        activity.mSwipeRefreshLayout.setEnabled(true);
        // Page 1 makes RecordListCallback.onSuccess clear the old items before adding the new
        // ones.
        activity.mIndex = 1;
        activity.onLoad();
    }
}
