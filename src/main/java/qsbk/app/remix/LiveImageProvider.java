/*
 * Adapts the live SDK's image-loader interface to this app's image stack. Clearing memory caches
 * and fetching bitmaps go straight to Fresco's image pipeline, while avatar and gift loading are
 * delegated to AppHelper.
 */
package qsbk.app.remix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

import qsbk.app.core.service.ImageLoader;
import qsbk.app.core.ui.base.BitmapCallback;
import app.remix.util.AppHelper;

class LiveImageProvider extends ImageLoader {
    final AppController appController;

    LiveImageProvider(AppController appController) {
        this.appController = appController;
    }

    @Override
    public void clearMemoryCaches() {
        Fresco.getImagePipeline().clearMemoryCaches();
    }

    @Override
    public void getCacheBitmap(Activity currentActivity, String url, final BitmapCallback callback) {

        // Fetches the decoded image with the activity as caller context; CallerThreadExecutor runs
        // the subscriber on whichever thread completes the fetch, so the callback may run off the
        // main thread.
        ImageRequest imageRequest = ImageRequest.fromUri(url);
        DataSource<CloseableReference<CloseableImage>>
                dataSource = Fresco.getImagePipeline().fetchDecodedImage(imageRequest, currentActivity);
        dataSource.subscribe(new BaseBitmapDataSubscriber() {
                        @Override
                        protected void onNewResultImpl(Bitmap bitmap) {
                            // The bitmap belongs to Fresco and is released once this method
                            // returns, so the callback must copy it if it needs it later.
                            callback.call(bitmap);
                        }

                        // Failures are ignored, so after a failed fetch the callback is never
                        // called.
                        @Override
                        protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {

                        }
                    }, CallerThreadExecutor.getInstance());
    }

    @Override
    public void loadAvatar(ImageView view, String url, boolean is_cert) {
        // The view must be a SimpleDraweeView; any other ImageView fails the cast with
        // ClassCastException.
        AppHelper.loadAvatar((SimpleDraweeView) view,url,is_cert);
    }

    @Override
    public void loadGift(ImageView view, String url) {
        // Same cast rule as loadAvatar: only a SimpleDraweeView is accepted.
        AppHelper.loadGift((SimpleDraweeView) view,url);
    }

}
