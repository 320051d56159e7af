/*
 * Player info callback that acts when the player reports what 1 with an extra of at least 100. It
 * copies the video to local storage, then encodes it for the external app or saves it, depending
 * on toMeipai. The last accepted time is kept in the activity's enterMethodTime.
 */
package qsbk.app.remix.ui.share;

import app.core.util.Logger;
import app.remix.util.AppHelper;
import qsbk.app.ye.videotools.player.OnInfoListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class PlayerInfoListener implements OnInfoListener {
    final ShareActivity activity;
    final String videoPath;
    final boolean toMeipai;

    PlayerInfoListener(ShareActivity activity, String videoPath, boolean toMeipai) {
        this.activity = activity;
        this.videoPath = videoPath;
        this.toMeipai = toMeipai;
    }

    /**
     * Synchronized on this listener, so concurrent events delivered to it read and update
     * enterMethodTime one at a time.
     */
    public synchronized void onInfo(VideoPlayer player, int what, int extra) {
        switch (what) {
            case 1:
                if (extra >= 100) {
                    long now = System.currentTimeMillis();
                    Logger.d("tester", "cache complete:" + now);
                    // ignore repeated completion events arriving within one second
                    if (0L >= now - this.activity.enterMethodTime || now - this.activity.enterMethodTime >= 1000L) {
                        this.activity.enterMethodTime = now;
                        AppHelper.saveVideoFileToLocal(this.videoPath);
                        if (this.toMeipai) {
                            this.activity.encodeVideo();
                        } else {
                            this.activity.shareToSave();
                        }
                    }
                }
        }
    }
}
