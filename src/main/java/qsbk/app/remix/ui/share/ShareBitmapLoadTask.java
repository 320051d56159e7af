/*
 * Runnable that loads the share bitmap from the activity's share picture URL on whichever thread
 * runs it.
 */
package qsbk.app.remix.ui.share;

class ShareBitmapLoadTask implements Runnable {
    final ShareActivity activity;

    ShareBitmapLoadTask(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    public void run() {
        this.activity.getShareBitmapFromUrl(this.activity.getSharePicUrl());
    }
}
