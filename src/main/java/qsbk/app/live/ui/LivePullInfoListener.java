/*
 * Player info listener for the pull screen that logs each event and toggles the connecting
 * indicator by event code.
 */
package qsbk.app.live.ui;

import app.core.util.Logger;
import qsbk.app.ye.videotools.player.OnInfoListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class LivePullInfoListener implements OnInfoListener {
    final LivePullActivity activity;

    LivePullInfoListener(LivePullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfo(VideoPlayer videoPlayer, int what, int extra) {
        Logger.i(LivePullActivity.TAG, "live pull info what:" + what + " extra:" + extra);
        switch (what) {
            // Code 2 schedules the connecting indicator with a delay, code 3 hides it; other codes
            // are only logged.
            case 2:
                activity.showConnectingDelayed();
                break;
            case 3:
                activity.hideConnecting();
                break;
            default:
                break;
        }
    }
}
