package qsbk.app.ye.videotools.player;

/**
 * what: 1 no such file, 2 broken file, 3 data source, 4 connect failed, 5 no stream, 6 push
 * finished, 7 unknown.
 */
public interface OnErrorListener {
    /**
     * Code 6, push finished, arrives here too, alongside real failures.
     */
    void onError(VideoPlayer vp, int what, int extra);
}
