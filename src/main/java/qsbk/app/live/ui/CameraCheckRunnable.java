/*
 * Runnable that hides the push screen's loading background, then asks for camera permission only
 * if the camera is off while the screen is resumed and not finishing.
 */
package qsbk.app.live.ui;

class CameraCheckRunnable implements Runnable {
    final LivePushActivity activity;

    CameraCheckRunnable(LivePushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.hideLoadingBackground();
        if (!activity.isCameraEnabled() && activity.isOnResume && !activity.isFinishing()) {
            activity.askCameraPermission();
        }
    }
}
