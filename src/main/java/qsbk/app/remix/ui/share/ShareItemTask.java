/*
 * Runnable that shares the activity's selected item and then finishes the activity, reading
 * mSelectedShareItem when it runs, not when it is created.
 */
package qsbk.app.remix.ui.share;

class ShareItemTask implements Runnable {
    final ShareActivity activity;

    ShareItemTask(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void run() {
        this.activity.doShareItemClicked(this.activity.mSelectedShareItem);
        this.activity.finish();
    }
}
