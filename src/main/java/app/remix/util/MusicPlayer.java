/*
 * Plays one background music track at a time through a single shared VideoPlayer. setMusic stops
 * the current track, then plays either a local copy or a stream from the song URL that is cached
 * to a file. The Music object's playing or paused state is kept in step with the player. A
 * registered ProgressListener is told after each state change, and the info listener forwards
 * cache progress to it. release drops the player, track and listener together, and the next
 * setMusic creates a new player.
 */
package app.remix.util;

import android.content.Context;
import android.text.TextUtils;

import app.core.util.DirUtils;
import app.core.util.ToastUtils;
import qsbk.app.remix.AppController;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Music;
import qsbk.app.ye.videotools.player.VideoPlayer;

public class MusicPlayer {
    static final String TAG = MusicPlayer.class.getSimpleName();
    private static MusicPlayer mInstance;
    Context mContext;
    Music mMusic;
    ProgressListener mProgressUpdateListener;
    private VideoPlayer mVideoPlayer;

    private MusicPlayer() {
        mContext = AppController.getAppContext();
    }

    /**
     * Lazily creates the single instance on first call. It holds the application context, not an
     * activity context.
     */
    public static MusicPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new MusicPlayer();
        }
        return mInstance;
    }

    public String getMusicId() {
        return mMusic != null ? mMusic.id : "";
    }

    /**
     * pause and play expect mMusic to be set whenever the player exists, which setMusic and
     * release keep true.
     */
    public void pause() {
        if (mVideoPlayer != null) {
            mVideoPlayer.pause();
            mMusic.setPause();
            if (mProgressUpdateListener != null) {
                mProgressUpdateListener.onNotifyItemChanged();
            }
        }
    }

    public void play() {
        if (mVideoPlayer != null) {
            mVideoPlayer.start();
            mMusic.setPlaying();
            if (mProgressUpdateListener != null) {
                mProgressUpdateListener.onNotifyItemChanged();
            }
        }
    }

    /**
     * Does nothing when no player exists, so the track and listener are cleared only if a player
     * was created.
     */
    public void release() {
        if (mVideoPlayer != null) {
            mVideoPlayer.release();
            mVideoPlayer = null;
            mMusic = null;
            mProgressUpdateListener = null;
        }
    }

    /**
     * music must not be null, because reset is called on it before the validity check. An invalid
     * track is still stored as current but gets no player set up.
     */
    public void setMusic(Music music) {
        stop();
        mMusic = music;
        mMusic.reset();
        if (music != null && music.isValid()) {
            if (mVideoPlayer == null) {
                mVideoPlayer = VideoPlayer.create();
            }
            if (mVideoPlayer != null) {
                // Fresh listeners are attached on every call, each holding this player so it can
                // reach the current progress listener.
                mVideoPlayer.setOnInfoListener(new MusicProgressListener(this));
                mVideoPlayer.setOnErrorListener(new MusicErrorListener(this));
                mVideoPlayer.setOnCompletionListener(new MusicCompletionListener(this));

                // A local copy is preferred. Otherwise the player streams song_url and writes to a
                // cache file, whose folder is created first.
                String filePath = mMusic.getLocalFilePathIfExist();
                if (!TextUtils.isEmpty(filePath)) {
                    mVideoPlayer.setDataSource(filePath);
                } else {
                    DirUtils.createFolder(StoragePaths.getMusicCacheRoot());
                    String cachePath = MediaPaths.getCacheMusicFilePath(mMusic.song_url);
                    mVideoPlayer.setDataSource(mMusic.song_url, cachePath);
                }
                mVideoPlayer.prepareAsync();
                mVideoPlayer.setLoop(-1);
                // The track is marked playing as soon as preparation is requested, before playback
                // has actually begun.
                mMusic.setPlaying();
            } else {
                // VideoPlayer.create returned null: a stats event is logged and a short toast is
                // shown.
                com.cytatro.statsdk.StatSDK.onEvent(mContext, "player_create_failed", "music play");
                ToastUtils.Short(R.string.player_create_failed);
            }
        }
    }

    public void setOnProgressUpdateListener(ProgressListener listener) {
        mProgressUpdateListener = listener;
    }

    /**
     * The track stays set after stopping, so getMusicId still returns its id.
     */
    public void stop() {
        if (mVideoPlayer != null) {
            mVideoPlayer.stop();
            if (mMusic != null) {
                mMusic.setPause();
                if (mProgressUpdateListener != null) {
                    mProgressUpdateListener.onNotifyItemChanged();
                }
            }
        }
    }
}
