/*
 * Single-method callback that receives a Bitmap once it is ready.
 */
package qsbk.app.core.ui.base;

import android.graphics.Bitmap;

public interface BitmapCallback {
    void call(Bitmap bitmap);
}
