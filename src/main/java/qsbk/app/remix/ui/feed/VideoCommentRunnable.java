/*
 * Opens the comment screen for the feed fragment's current video with request code 102 when the
 * runnable runs, which lets the opening be delayed or posted to the UI thread.
 */
package qsbk.app.remix.ui.feed;

import app.remix.util.AppHelper;

class VideoCommentRunnable implements Runnable {
    final FeedFragment feedFragment;

    VideoCommentRunnable(FeedFragment feedFragment){
        this.feedFragment = feedFragment;
    }

    @Override
    public void run() {
        AppHelper.toVideoComment(feedFragment.getActivity(), feedFragment.mVideo, 102);
    }
}
