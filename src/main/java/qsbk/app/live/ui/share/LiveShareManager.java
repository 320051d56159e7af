package qsbk.app.live.ui.share;

/**
 * Holds the live room's share listener while the room is in front; the share screens report a
 * successful share through it.
 */
public class LiveShareManager {
    /**
     * One instance for the whole process, created when the class loads.
     */
    private static final LiveShareManager sInstance = new LiveShareManager();
    private ShareListener mShareCallback;

    public static LiveShareManager getInstance() {
        return sInstance;
    }

    /**
     * null clears the listener; later successes are then dropped.
     */
    public void setShareCallback(ShareListener callback) {
        mShareCallback = callback;
    }

    public void notifyShareSuccess() {
        // Read once, so a setShareCallback(null) after the check cannot leave a null to call.
        ShareListener callback = mShareCallback;
        if (callback != null) {
            callback.onShareSuccess();
        }
    }
}
