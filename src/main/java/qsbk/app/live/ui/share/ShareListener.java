package qsbk.app.live.ui.share;

/**
 * Told when a share started from the live room has succeeded.
 */
public interface ShareListener {
    /**
     * Called from LiveShareManager.notifyShareSuccess while this listener is set.
     */
    void onShareSuccess();
}
