/*
 * Runs the follow fragment's load step, which shows cached data and then asks the network for
 * fresh data, at whatever time the runnable is posted.
 */
package qsbk.app.remix.ui.feed;

class FollowLoadCacheRunnable implements Runnable {
    final FollowVideoFragment followVideoFragment;

    FollowLoadCacheRunnable(FollowVideoFragment followVideoFragment){
        this.followVideoFragment = followVideoFragment;
    }

    @Override
    public void run() {
        followVideoFragment.loadCacheAndAysncNetwork();
    }
}
