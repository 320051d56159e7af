/*
 * Watches system connectivity broadcasts and a local stop-live broadcast for one LiveBaseActivity.
 * Availability changes go to the activity's network handlers. A stop request ends the live
 * session.
 */
package qsbk.app.live.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.util.ImageUtils;
import app.core.util.Logger;
import app.core.util.NetworkHelper;

public class LiveBaseActivity$LiveReceiver extends BroadcastReceiver {
    final LiveBaseActivity liveActivity;
    /**
     * The snapshot is taken at construction, so the first broadcast counts as a change only if
     * availability differs from that moment.
     */
    private boolean mLastNetworkAvailable = NetworkHelper.getInstance().isNetworkAvailable();

    public LiveBaseActivity$LiveReceiver(LiveBaseActivity activity) {
        liveActivity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.e(LiveBaseActivity.TAG, "live receiver " + action);
            if ("android.net.conn.CONNECTIVITY_CHANGE".equals(action)) {
                boolean networkAvailable = NetworkHelper.getInstance().isNetworkAvailable();
                if (networkAvailable != this.mLastNetworkAvailable) {
                    // A reconnect runs only while the activity is resumed. A loss of network, or a
                    // return while not resumed, runs the disconnect handler.
                    if (networkAvailable && liveActivity.isOnResume) {
                        liveActivity.onNetworkConnected();
                    } else {
                        liveActivity.onNetworkDisconnected();
                    }
                }
                this.mLastNetworkAvailable = networkAvailable;
            } else if (LiveBaseActivity.ACTION_STOP_LIVE.equals(action)) {
                // The global living flag is cleared first, then the subclass closes the stream and
                // the chat socket is dropped.
                ImageUtils.getInstance().setLiving(false);
                this.liveActivity.passiveCloseLive();
                this.liveActivity.doDisconnectLiveChatRoom();
            }
        }
    }
}
