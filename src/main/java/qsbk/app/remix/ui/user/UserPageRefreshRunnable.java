/*
 * Shows the user page refresh spinner and starts loading the user data, meant to run as a posted
 * task.
 */
package qsbk.app.remix.ui.user;

class UserPageRefreshRunnable implements Runnable {
    private final UserPageFragment fragment;
    UserPageRefreshRunnable(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mSwipeRefreshLayout.setRefreshing(true);
        fragment.loadUserData();
    }
}
