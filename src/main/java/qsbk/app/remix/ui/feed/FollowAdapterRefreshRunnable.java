/*
 * Rebinds every row of the follow fragment's adapter when it is posted, for code that changes the
 * list and then needs the whole grid redrawn.
 */
package qsbk.app.remix.ui.feed;

class FollowAdapterRefreshRunnable implements Runnable {
    final FollowVideoFragment followVideoFragment;

    FollowAdapterRefreshRunnable(FollowVideoFragment followVideoFragment){
        this.followVideoFragment = followVideoFragment;
    }

    @Override
    public void run() {
        followVideoFragment.mAdapter.notifyDataSetChanged();
    }
}
