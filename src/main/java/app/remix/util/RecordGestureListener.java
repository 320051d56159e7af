/*
 * Gesture listener for the record preview. A single tap calls camera.continueFocus(true), but only
 * when a camera and a touch view were given and the activity is not recording.
 */
package app.remix.util;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import qsbk.app.remix.ui.video.VideoRecordActivity;
import qsbk.app.ye.videotools.camera.CameraController;

/**
 * 录制预览上的手势：不在录制时，轻点预览重新对焦
 */
public class RecordGestureListener extends GestureDetector.SimpleOnGestureListener {
    private final VideoRecordActivity activity;
    private final CameraController camera;
    private final FrameLayout touchView;

    public RecordGestureListener(VideoRecordActivity activity, CameraController camera, FrameLayout touchView) {
        this.activity = activity;
        this.camera = camera;
        this.touchView = touchView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Every down event is reported as handled.
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (camera != null && touchView != null && !activity.isRecording()) {
            camera.continueFocus(true);
            return true;
        }
        // The tap is left unconsumed while recording, or when no camera or touch view was given.
        return false;
    }
}
