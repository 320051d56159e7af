/*
 * Wraps the comment screen's load step in a Runnable so it can be posted and run later.
 */
package qsbk.app.remix.ui;

class LoadCommentsRunnable implements Runnable {

    private final CommentActivity activity;

    LoadCommentsRunnable(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.onLoad();
    }
}
