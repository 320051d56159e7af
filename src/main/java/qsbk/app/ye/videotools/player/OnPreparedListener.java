package qsbk.app.ye.videotools.player;

/**
 * Called once the player is ready after prepareAsync.
 */
public interface OnPreparedListener {
    void onPrepared(VideoPlayer vp);
}
