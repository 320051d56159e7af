/*
 * Posted task that tells the user page adapter its whole data set changed.
 */
package qsbk.app.remix.ui.user;

class UserPageNotifyRunnable implements Runnable {
    private final UserPageFragment fragment;

    UserPageNotifyRunnable(UserPageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.mAdapter.notifyDataSetChanged();
    }
}
