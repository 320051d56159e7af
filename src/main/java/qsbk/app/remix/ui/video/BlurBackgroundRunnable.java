/*
 * Shows a still frame of the current output video, taken at the chosen cover time, in the blurred
 * background view and makes that view visible.
 */
package qsbk.app.remix.ui.video;

import android.graphics.Bitmap;
import android.view.View;

import app.core.util.DensityUtils;
import qsbk.app.ye.videotools.utils.ThumbNail;

class BlurBackgroundRunnable implements Runnable {

    final VideoPublishActivity activity;

    BlurBackgroundRunnable(VideoPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // The thumbnail is decoded at a third of the screen size in each dimension, so
            // 1080x1920 gives 360x640.
            final int displayWidth = DensityUtils.getScreenWidth() / 3;
            final int displayHeight = DensityUtils.getScreenHeight() / 3;
            ThumbNail thumbNail = ThumbNail.create(activity.getCurrentVideoOutPath(), displayWidth, displayHeight, 0);
            Bitmap bitmap = thumbNail.getFrameAt(activity.lastTimeOfFrame);
            activity.mBlurredView.setImageBitmap(bitmap);
            activity.mBlurredView.setVisibility(View.VISIBLE);
            thumbNail.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
