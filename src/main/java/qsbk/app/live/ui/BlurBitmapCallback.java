/*
 * Blurs the loaded avatar and hands it to a SetBackgroundRunnable posted on the activity's
 * handler, which puts it on the background view.
 */
package qsbk.app.live.ui;

import android.graphics.Bitmap;

import qsbk.app.core.ui.base.BitmapCallback;
import qsbk.app.core.utils.image.BlurUtils;

class BlurBitmapCallback implements BitmapCallback {
    final BackgroundLoadRunnable backgroundLoader;

    BlurBitmapCallback(BackgroundLoadRunnable backgroundLoader) {
        this.backgroundLoader = backgroundLoader;
    }

    @Override
    public void call(Bitmap b) {
        // Null, recycled or hidden-background cases are dropped silently; 0 is View.VISIBLE, so
        // nothing is blurred while ivBackground is hidden or gone.
        if (b != null && !b.isRecycled() && backgroundLoader.activity.ivBackground.getVisibility() == 0) {
            // Blur radius 24; the blurred bitmap replaces the local reference and is what gets
            // posted.
            b = BlurUtils.fastblur(backgroundLoader.activity.getActivity(), b, 24);
            backgroundLoader.activity.mHandler.post(new SetBackgroundRunnable(this, b));
        }
    }
}
