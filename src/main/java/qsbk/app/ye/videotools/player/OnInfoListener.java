package qsbk.app.ye.videotools.player;

/**
 * what: 1 cache percent in extra, 2 buffering started, 3 buffering ended.
 */
public interface OnInfoListener {
    /**
     * extra carries meaning only for what 1, the cache percent.
     */
    void onInfo(VideoPlayer vp, int what, int extra);
}
