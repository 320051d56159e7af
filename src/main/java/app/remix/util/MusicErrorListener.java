/*
 * Recovers from MusicPlayer's load errors according to the error code. Every error, handled or
 * not, is then reported as a music_load_error stat event that carries the code and the extra
 * value.
 */
package app.remix.util;

import com.cytatro.statsdk.StatSDK;

import app.core.util.NetworkHelper;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import qsbk.app.ye.videotools.player.OnErrorListener;
import qsbk.app.ye.videotools.player.VideoPlayer;

class MusicErrorListener implements OnErrorListener {

    final MusicPlayer musicPlayer;

    MusicErrorListener(MusicPlayer musicPlayer) {
        this.musicPlayer = musicPlayer;
    }

    @Override
    public void onError(VideoPlayer vp, int what, int extra) {
        switch (what) {
            // Code 2 deletes the locally cached file, then calls setMusic with the same music so
            // that it loads again from scratch.
            case 2:
                if (musicPlayer.mMusic != null) {
                    musicPlayer.mMusic.deleteLocalCacheFile();
                    musicPlayer.setMusic(musicPlayer.mMusic);
                }
                break;
            case 3:
            case 4:
                // Codes 3 and 4 retry only while a network is available. Otherwise a
                // network-exception toast is shown and nothing is retried.
                if (!NetworkHelper.getInstance().isNetworkAvailable()) {
                    ToastUtils.Short(R.string.network_exception);
                } else {
                    if (musicPlayer.mMusic != null) {
                        musicPlayer.setMusic(musicPlayer.mMusic);
                    }
                }
                break;
            default:
                ToastUtils.Short(musicPlayer.mContext.getString(R.string.neterror));
                break;
        }
        StatSDK.onEvent(musicPlayer.mContext, "music_load_error", "" + what, "" + extra, "", "");
    }
}
