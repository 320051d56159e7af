/*
 * Receives the bitmap decoded by the Fresco request in BaseShareActivity.getShareBitmapFromUrl and
 * stores it as the activity's thumbBitmap; a failure leaves the default cover in place.
 */
package qsbk.app.remix.ui.base;

import android.graphics.Bitmap;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;

final class ThumbBitmapSubscriber extends BaseBitmapDataSubscriber {
    final BaseShareActivity activity;

    ThumbBitmapSubscriber(BaseShareActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
    }

    @Override
    protected void onNewResultImpl(Bitmap bitmap) {
        // The pipeline owns the delivered bitmap only during this callback, so a copy is kept,
        // using its own config or ARGB_8888 when the config is unknown.
        if (bitmap != null) {
            Bitmap.Config config = bitmap.getConfig();
            bitmap = bitmap.copy(config != null ? config : Bitmap.Config.ARGB_8888, false);
        }
        this.activity.thumbBitmap = bitmap;
    }
}
