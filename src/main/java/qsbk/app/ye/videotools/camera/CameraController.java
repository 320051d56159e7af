/*
 * Owns one android.hardware.Camera at a time. setUpCamera opens it through CameraHelper and
 * chooses the preview size, format, frame rate and focus mode. It then tells CameraRenderer the
 * size and orientation and starts the preview into the renderer's texture with three frame
 * buffers. releaseCamera undoes all of this and is also the failure path, so isCameraEnable shows
 * whether setup worked. mState is shared by continueFocus, AutoFocusListener and the handler,
 * whose message 0 ends a focus cycle.
 */
package qsbk.app.ye.videotools.camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

/**
 * Opens the camera, sets a 16:9 NV21 preview (1280x720 when offered), sends the frames to the
 * renderer and keeps the focus. mState: 0 idle, 1 focusing, 2 focused, 3 focus failed.
 */
public class CameraController {
    private static final int MAX_PREVIEW_WIDTH = 1280;
    private static final int FPS = 24;

    int mState = 0;
    /**
     * Messages run on the looper given to the constructor, so the focus reset happens on that
     * thread.
     */
    final Handler mHandler;
    private int mCameraId;
    private final CameraHelper mHelper;
    private final CameraRenderer mRenderer;
    private Camera mCamera;

    public CameraController(int cameraId, CameraHelper helper, CameraRenderer renderer, Looper looper) {
        mCameraId = cameraId;
        mHelper = helper;
        mRenderer = renderer;
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                // 0: the focus result has been shown long enough, go back to idle
                if (msg.what == 0 && mCamera != null) {
                    mCamera.cancelAutoFocus();
                    mState = 0;
                }
            }
        };
    }

    public void setUpCamera() {
        // When a camera is already open, a second call does nothing, so callers must release it
        // before reopening.
        if (mCamera != null) return;
        try {
            mCamera = mHelper.openCamera(mCameraId);
            Camera.Parameters params = mCamera.getParameters();
            Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes());
            params.setPreviewSize(size.width, size.height);
            params.setPreviewFormat(ImageFormat.NV21);
            List<int[]> ranges = params.getSupportedPreviewFpsRange();
            if (ranges != null) {
                for (int[] range : ranges) {
                    // Frame rates are in thousandths of a frame per second, so 24 fps is 24000.
                    // The first range that contains it is used, such as [15000, 30000]; if none
                    // contains it, the camera's default range stays.
                    if (range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX] <= FPS * 1000 && range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] >= FPS * 1000) {
                        params.setPreviewFpsRange(range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
                        break;
                    }
                }
            }
            // Where continuous video focus isn't offered, the default focus mode stays.
            setFocusMode(params, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            mCamera.setParameters(params);
            mHelper.setCameraDisplayOrientation(mCameraId, mCamera);

            Camera.CameraInfo info = new Camera.CameraInfo();
            mHelper.getCameraInfo(mCameraId, info);
            mRenderer.setCameraParams(size.width, size.height, info.orientation,
                    info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT);
            for (int i = 0; i < 3; i++) {
                // With buffered callbacks the camera drops frames when no buffer is queued, so
                // three are added up front. NV21 takes 1.5 bytes per pixel, so each buffer for
                // 1280x720 holds 1382400 bytes.
                mCamera.addCallbackBuffer(new byte[size.width * size.height * 3 / 2]);
            }
            mCamera.setPreviewCallbackWithBuffer(mRenderer);
            mCamera.setPreviewTexture(mRenderer.getSurfaceTexture());
            mCamera.startPreview();
        } catch (Exception e) {
            // no camera or no permission: isCameraEnable() turns false
            e.printStackTrace();
            // Releasing here resets the state and leaves mCamera null, whichever step failed.
            releaseCamera();
        }
    }

    /**
     * Among sizes no wider than 1280, any 16:9 size beats any other size, and within the same kind
     * the wider one wins. From 1920x1080, 1280x720, 960x720 and 640x360 it takes 1280x720. If
     * every size is wider than 1280, the first listed size is used.
     */
    private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        for (Camera.Size s : sizes) {
            if (s.width > MAX_PREVIEW_WIDTH) continue;
            // Cross-multiplying checks for exact 16:9 without float division: 1280*9 = 720*16 =
            // 11520.
            boolean wide = s.width * 9 == s.height * 16;
            boolean bestWide = best != null && best.width * 9 == best.height * 16;
            if (best == null || (wide && !bestWide) || (wide == bestWide && s.width > best.width)) {
                best = s;
            }
        }
        return best != null ? best : sizes.get(0);
    }

    private static boolean setFocusMode(Camera.Parameters params, String mode) {
        List<String> modes = params.getSupportedFocusModes();
        if (modes != null && modes.contains(mode)) {
            params.setFocusMode(mode);
            return true;
        }
        return false;
    }

    public void releaseCamera() {
        // Pending focus resets are dropped and the state is set to idle, so the next camera starts
        // from 0.
        mHandler.removeMessages(0);
        mState = 0;
        if (mCamera != null) {
            // The frame callback is cleared before stopping, so no more frames reach the renderer.
            mCamera.setPreviewCallbackWithBuffer(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Goes over to the other camera (front or back) and sets it up.
     */
    public void switchCamera() {
        int front = mHelper.hasFrontCamera();
        // The front id leads to the back camera, and any other id leads to the front one; a
        // negative id means there is nothing to switch to, and the current camera stays open.
        int next = mCameraId == front ? mHelper.hasBackCamera() : front;
        if (next < 0) return;
        releaseCamera();
        mCameraId = next;
        setUpCamera();
    }

    public boolean isCameraEnable() {
        return mCamera != null;
    }

    /**
     * true: continuous focus (or one auto focus where that isn't offered); false: the focus is
     * held as it is, for recording.
     */
    public void continueFocus(boolean continuous) {
        if (mCamera == null) return;
        try {
            Camera.Parameters params = mCamera.getParameters();
            // Continuous mode is tried first. Where it isn't offered, or when focus is to be held,
            // auto mode is set instead.
            if (continuous && setFocusMode(params, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                mCamera.setParameters(params);
            } else if (setFocusMode(params, Camera.Parameters.FOCUS_MODE_AUTO)) {
                mCamera.setParameters(params);
                // An auto focus pass starts only from idle (0), so a pass that is still running or
                // showing its result isn't restarted; the state stays at 1 until the listener
                // reports.
                if (continuous && mState == 0) {
                    mState = 1;
                    mCamera.autoFocus(new AutoFocusListener(this));
                }
            }
        } catch (RuntimeException e) {
            // Camera calls can throw at runtime; the error is printed and the focus is left as it
            // was.
            e.printStackTrace();
        }
    }
}
