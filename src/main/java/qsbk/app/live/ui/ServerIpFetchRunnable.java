/*
 * Fetches the chat room server IP when run, for callers that delay the lookup on the handler.
 */
package qsbk.app.live.ui;

class ServerIpFetchRunnable implements Runnable {
    final LiveBaseActivity activity;

    ServerIpFetchRunnable(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.getLiveChatRoomServerIp();
    }

}
