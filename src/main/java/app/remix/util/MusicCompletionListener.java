/*
 * On the first completion for the current music, this marks its cache complete, saves it locally
 * and tells any progress listener. Later completions do nothing because the flag is already set.
 */
package app.remix.util;

import qsbk.app.ye.videotools.player.OnCompletionListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class MusicCompletionListener implements OnCompletionListener {

    final MusicPlayer musicPlayer;

    MusicCompletionListener(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    @Override
    public void onCompletion(VideoPlayer vp) {
        if (!musicPlayer.mMusic.isCacheCompleted()) {
            musicPlayer.mMusic.setCacheCompleted(true);
            musicPlayer.mMusic.saveToLocal();
            if (musicPlayer.mProgressUpdateListener != null) {
                musicPlayer.mProgressUpdateListener.onCompletion();
            }
        }
    }
}
