/*
 * Ties the pull screen's playback to its TextureView: when the surface appears, a Surface and its
 * size are stored on the activity and the live stream is started; when it is destroyed, the stored
 * Surface is cleared.
 */
package qsbk.app.live.ui;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.TextureView;

class PullSurfaceListener implements
        TextureView.SurfaceTextureListener {
    final LivePullActivity activity;

    PullSurfaceListener(LivePullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceTextureAvailable(
            SurfaceTexture surface, int width, int height) {
        activity.mSurface = new Surface(surface);
        activity.mWidth = width;
        activity.mHeight = height;
        activity.toStartLive();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        activity.mSurface = null;
        // Returning false tells TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {
    }
}
