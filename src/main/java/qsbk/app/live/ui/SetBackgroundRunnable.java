/*
 * Puts the blurred avatar onto the background view; it is posted through the activity's handler so
 * the view update runs on that handler's thread.
 */
package qsbk.app.live.ui;

import android.graphics.Bitmap;

class SetBackgroundRunnable implements Runnable {
    final BlurBitmapCallback blurCallback;
    final Bitmap newBitmap;

    SetBackgroundRunnable(BlurBitmapCallback blurCallback, Bitmap newBitmap) {
        this.blurCallback = blurCallback;
        this.newBitmap = newBitmap;
    }

    @Override
    public void run() {
        blurCallback.backgroundLoader.activity.ivBackground.setImageBitmap(newBitmap);
    }
}
