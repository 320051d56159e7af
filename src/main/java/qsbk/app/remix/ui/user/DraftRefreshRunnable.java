/*
 * Starts a draft reload from code: it shows the refresh spinner first, then calls onLoad, just as
 * a user swipe would.
 */
package qsbk.app.remix.ui.user;

class DraftRefreshRunnable implements Runnable {

    final DraftActivity activity;

    DraftRefreshRunnable(DraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mSwipeRefreshLayout.setRefreshing(true);
        activity.onLoad();
    }
}
