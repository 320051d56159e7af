package qsbk.app.ye.videotools.camera;

/**
 * Tells the host when the preview surface comes and goes.
 */
public interface CameraCallback {
    /**
     * The preview surface exists from this call until onSurfaceTextureDestroyed.
     */
    void onSurfaceTextureAvailable();

    void onSurfaceTextureDestroyed();
}
