/*
 * Restarts playback through the pull activity after a reconnect delay chosen by the error
 * listener's doReconnectLive.
 */
package qsbk.app.live.ui;

class RestartLiveRunnable implements Runnable {
    final VideoErrorListener errorListener;

    RestartLiveRunnable(VideoErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    @Override
    public void run() {
        errorListener.activity.toStartLive();
    }

}
