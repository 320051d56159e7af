/*
 * Runnable that calls the push screen's toStartLive with true when it runs.
 */
package qsbk.app.live.ui;

class StartLiveRunnable implements Runnable {
    final LivePushActivity activity;

    StartLiveRunnable(LivePushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.toStartLive(true);
    }
}
