/*
 * Captures a frame of the recording, crops it to the screen's aspect ratio and shows it at low
 * opacity in ivMask as an overlay. After a delete, it decodes the frame at the current position
 * from the output file. Otherwise it takes the recorder's last frame.
 */
package qsbk.app.remix.ui.video;

import android.graphics.Bitmap;

import app.core.util.DensityUtils;
import qsbk.app.ye.videotools.utils.ThumbNail;

class CaptureMaskTask implements Runnable {
    final VideoRecordActivity activity;
    /**
     * Picks the frame source: true reads from the written file via ThumbNail, and false asks the
     * live recorder.
     */
    final boolean fromDelete;

    CaptureMaskTask(VideoRecordActivity activity, boolean fromDelete) {
        this.activity = activity;
        this.fromDelete = fromDelete;
    }

    @Override
    public void run() {
        long position = activity.getRecorderCurrentPosition();
        // There is nothing to capture without a recorder or before any footage exists, that is,
        // when position is 0.
        if ((activity.mRecorder != null) && (position > 0)) {
            Bitmap bitmap = null;
            try {
                if (fromDelete) {
                    bitmap = ThumbNail.create(activity.getOutVideoUrl(), activity.mRecordWidth, activity.mRecordHeight).getFrameAt(position);
                } else {
                    bitmap = activity.mRecorder.getLastFrame();
                }
            } catch (OutOfMemoryError e) {
                // If memory runs out during capture, bitmap stays null, so the mask is simply left
                // unchanged.
                e.printStackTrace();
                System.gc();
            }
            if (bitmap != null) {
                // Example: on a 1080x1920 screen, a 720-wide frame gives 1920*720/1080 = 1280.
                int scaledHeight = DensityUtils.getScreenHeight() * bitmap.getWidth() / DensityUtils.getScreenWidth();//拿到裁剪之后的图片高度
                Bitmap croppedBitmap;
                if (scaledHeight != bitmap.getHeight()) {
                    // 按屏幕宽高比裁剪
                    if (scaledHeight < bitmap.getHeight()) {
                        // The frame is taller than the screen's aspect, so only the top
                        // scaledHeight rows are kept.
                        croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), scaledHeight);
                    } else {
                        // The frame is wider, so it keeps full height and trims from the right;
                        // for example, a 720x1000 frame on 1080x1920 gives 1000*1080/1920 = 562.
                        int scaledWidth = bitmap.getHeight() * DensityUtils.getScreenWidth() / DensityUtils.getScreenHeight();
                        croppedBitmap = Bitmap.createBitmap(bitmap, 0, 0, scaledWidth, bitmap.getHeight());
                    }
                    // The source is recycled only after a separate cropped bitmap has been made;
                    // when the heights match, the same bitmap is shown and must stay alive.
                    bitmap.recycle();
                } else {
                    croppedBitmap = bitmap;
                }
                activity.ivMask.setImageBitmap(croppedBitmap);
                // At 0.3 alpha, the camera preview shows through the mask.
                activity.ivMask.setAlpha(0.3F);
            }
        }
    }
}
