package qsbk.app.core.service;

import android.app.Activity;
import android.widget.ImageView;

import qsbk.app.core.ui.base.BitmapCallback;

/**
 * Helper functions for image loading
 */
public abstract class ImageLoader {
    /**
     * Dynamically load the specified image into this image view
     *
     * @param imageView Image view receiving this image
     * @param imagePath Image path
     */
    public void loadAvatar(ImageView imageView, String imagePath) {
        // Defaults isEnableSwan to true; subclasses decide what that flag changes.
        loadAvatar(imageView, imagePath, true);
    }

    /**
     * Dynamically load the specified image into this image view
     *
     * @param imageView Image view receiving this image
     * @param imagePath Image path
     */
    public abstract void loadAvatar(ImageView imageView, String imagePath, boolean isEnableSwan);

    /**
     * Dynamically load the specified image into this image view
     *
     * @param imageView Image view receiving this image
     * @param imagePath Image path
     */
    public abstract void loadGift(ImageView imageView, String imagePath);

    /**
     * Get the cached image
     *
     * @param context Context
     * @param imagePath Image path or uri
     * @param callback A method with a returned bitmap instance
     */
    public abstract void getCacheBitmap(Activity context, String imagePath, BitmapCallback callback);

    /**
     * Clear memory caches
     */
    public abstract void clearMemoryCaches();
}
