/*
 * Handles playback errors in the pull player: it always shows the connecting state first, then
 * handles error codes 3 to 6 by either showing the end screen or reconnecting.
 */
package qsbk.app.live.ui;

import app.core.util.Logger;
import qsbk.app.ye.videotools.player.OnErrorListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class VideoErrorListener implements OnErrorListener {
    final LivePullActivity activity;

    VideoErrorListener(LivePullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(VideoPlayer vp, int what, int extra) {
        Logger.e(LivePullActivity.TAG, "live pull error what:" + what + " extra:" + extra);
        activity.showConnecting();
        switch (what) {
            case 3:
            case 4:
            case 5:
            case 6:
                // When the stream is no longer live, it updates the room status and shows the end
                // screen instead of reconnecting.
                if (!activity.mLiving) {
                    activity.setLiveRoomStatus();
                    activity.showLiveEndLayout();
                    return;
                }
                // When still live, it reconnects and restarts playback through
                // RestartLiveRunnable.
                activity.doReconnectLive(new RestartLiveRunnable(this));
                return;
            default:
                // Other codes leave only the connecting state on screen.
                return;
        }
    }

}
