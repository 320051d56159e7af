// Stand-in for the native video engine (not available here): the camera GL renderer.
package qsbk.app.ye.videotools.camera;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

/**
 * Stand-in for the native camera renderer of the video engine (GL filtering of the preview onto
 * the TextureView; CameraFilter's native code). Here the camera draws its preview straight into
 * the TextureView's SurfaceTexture, unfiltered, and each preview frame goes on to the sink. It
 * keeps the surface callbacks and the frame size bookkeeping.
 */
public class CameraRenderer implements TextureView.SurfaceTextureListener, Camera.PreviewCallback {
    private final CameraCallback mCallback;
    private SurfaceTexture mSurfaceTexture;
    private int mPreviewWidth, mPreviewHeight, mRotate;
    private boolean mFront;
    private volatile VideoSink mSink;

    public CameraRenderer(CameraCallback callback) {
        mCallback = callback;
    }

    public void setTextureView(TextureView tv) {
        if (tv.isAvailable()) mSurfaceTexture = tv.getSurfaceTexture();
    }

    /**
     * null detaches the sink.
     */
    public void setSink(VideoSink sink) {
        mSink = sink;
    }

    /**
     * Set by CameraController once the preview size and the sensor orientation are known.
     */
    void setCameraParams(int previewWidth, int previewHeight, int rotate, boolean front) {
        mPreviewWidth = previewWidth;
        mPreviewHeight = previewHeight;
        mRotate = rotate;
        mFront = front;
    }

    SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    /** Width of the recorded picture, after rotation. */
    public int getImageWidth() {
        return mRotate % 180 == 0 ? mPreviewWidth : mPreviewHeight;
    }

    public int getImageHeight() {
        return mRotate % 180 == 0 ? mPreviewHeight : mPreviewWidth;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        VideoSink sink = mSink;
        if (sink != null && data != null) {
            sink.onVideoFrame(data, mPreviewWidth, mPreviewHeight, mRotate, mFront);
        }
        if (camera != null && data != null) camera.addCallbackBuffer(data);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurfaceTexture = surface;
        mCallback.onSurfaceTextureAvailable();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        mCallback.onSurfaceTextureDestroyed();
        mSurfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
