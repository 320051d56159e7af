/*
 * Runs one reconnect attempt for the chat room, picking the step by network state and what is
 * already known.
 */
package qsbk.app.live.ui;

import android.text.TextUtils;

import app.core.util.Logger;
import app.core.util.NetworkHelper;

class ReconnectRunnable implements Runnable {
    final LiveBaseActivity activity;

    ReconnectRunnable(LiveBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Logger.d(LiveBaseActivity.TAG, "live chat room reconnecting... ");
        // Removes any other queued copies of this runnable so that one attempt does not trigger a
        // second.
        activity.mHandler.removeCallbacks(this);
        // Cleared so doReconnectLiveChatRoom can schedule again if this attempt fails.
        activity.mLiveChatRoomReconnectDelaying = false;
        if (NetworkHelper.getInstance().isNetworkAvailable()) {
            // Without a server IP, the IP lookup starts over with a zero retry count; with an IP,
            // it connects only when the socket is not already connected.
            if (TextUtils.isEmpty(activity.mLiveChatRoomServerIp)) {
                activity.mLiveChatRoomServerIpRetryCount = 0;
                activity.getLiveChatRoomServerIp();
            } else if (!activity.isWebSocketConnected()) {
                activity.doConnectLiveChatRoom();
            }
        } else if (!activity.isFinishing() && activity.isOnResume) {
            activity.doReconnectLiveChatRoom();
        }
    }

}
