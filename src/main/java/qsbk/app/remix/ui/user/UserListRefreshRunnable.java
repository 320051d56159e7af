/*
 * Shows the user list refresh spinner and starts a load, meant to run as a posted task.
 */
package qsbk.app.remix.ui.user;

class UserListRefreshRunnable implements Runnable {
    private final UserListActivity activity;
    UserListRefreshRunnable(UserListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.mSwipeRefreshLayout.setRefreshing(true);
        activity.onLoad();
    }
}
