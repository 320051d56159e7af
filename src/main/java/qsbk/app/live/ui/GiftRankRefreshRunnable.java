/*
 * Runnable that restarts the gift rank list: it shows the refresh spinner, resets the index to 1,
 * then loads.
 */
package qsbk.app.live.ui;

class GiftRankRefreshRunnable implements Runnable {
    final GiftRankActivity activity;

    GiftRankRefreshRunnable(GiftRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mSwipeRefreshLayout.setRefreshing(true);
        activity.mIndex = 1;
        activity.onLoad();
    }
}
