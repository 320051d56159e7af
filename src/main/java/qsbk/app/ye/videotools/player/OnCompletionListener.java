package qsbk.app.ye.videotools.player;

/**
 * Called at every end of playback, each loop included.
 */
public interface OnCompletionListener {
    /**
     * This also fires at each loop, so it does not mean playback is over.
     */
    void onCompletion(VideoPlayer vp);
}
