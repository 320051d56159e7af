/*
 * Runnable that starts pushing again on the activity reached through the error listener that
 * created it.
 */
package qsbk.app.live.ui;

class RetryPushRunnable implements Runnable {
    final PushErrorListener listener;

    RetryPushRunnable(PushErrorListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.startPush();
    }
}
