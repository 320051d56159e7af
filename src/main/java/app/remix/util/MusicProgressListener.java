/*
 * Receives info events from the music player and forwards cache download progress to the
 * MusicPlayer's current progress listener.
 */
package app.remix.util;

import app.core.util.Logger;
import qsbk.app.ye.videotools.player.OnInfoListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class MusicProgressListener implements OnInfoListener {
    final MusicPlayer musicPlayer;

    MusicProgressListener(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    @Override
    public void onInfo(VideoPlayer player, int what, int extra) {
        switch (what) {
            case 1:
                // download progress of the cached music
                Logger.d(MusicPlayer.TAG, " music cache progress " + extra);
                // The listener field is read on every event, so a listener registered later still
                // gets updates. extra is passed as a value out of 100, and other event codes are
                // ignored.
                if (musicPlayer.mProgressUpdateListener != null) {
                    musicPlayer.mProgressUpdateListener.onProgressUpdate(extra, 100);
                }
                break;
        }
    }
}
