package app.remix.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Loads bitmaps off the main thread into ImageViews, with a memory cache. Subclasses decode the
 * bitmap for a piece of data in processBitmap.
 */
abstract class ImageResizer {
    final Object mPauseWorkLock = new Object();
    boolean mPauseWork = false;
    boolean mExitTasksEarly = false;
    final Resources mResources;
    ImageMemoryCache mImageCache;

    ImageResizer(Context context, int cacheSize) {
        mResources = context.getResources();
        // The size is at least 1, so a zero or negative size still builds a cache.
        mImageCache = new ImageMemoryCache(this, Math.max(cacheSize, 1));
    }

    abstract Bitmap processBitmap(Object data);

    /**
     * Shows the cached drawable at once, else starts a task and shows an empty AsyncDrawable
     * that points at it meanwhile.
     */
    public void loadImage(Object data, ImageView imageView) {
        if (data == null) {
            return;
        }
        // The cache key is String.valueOf(data), so different images need different toString
        // values.
        BitmapDrawable value = mImageCache.getBitmapFromMemCache(String.valueOf(data));
        if (value != null) {
            imageView.setImageDrawable(value);
        } else if (cancelPotentialWork(data, imageView)) {
            BitmapWorkerTask task = new BitmapWorkerTask(this, imageView);
            // The placeholder holds the task, so a later load into this view can find and cancel
            // it.
            imageView.setImageDrawable(new AsyncDrawable(mResources, null, task));
            task.execute(data);
        }
    }

    public void clearCache() {
        mImageCache.clearCache();
    }

    void setImageDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    /**
     * Cancels the view's earlier task unless it loads the same data; returns false when the same
     * data is already loading.
     */
    private static boolean cancelPotentialWork(Object data, ImageView imageView) {
        BitmapWorkerTask task = getBitmapWorkerTask(imageView);
        if (task != null) {
            // A task that has no data yet is cancelled too.
            if (task.data == null || !task.data.equals(data)) {
                task.cancel(true);
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Null for a null view, or for a view not showing an AsyncDrawable.
     */
    static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            Drawable drawable = imageView.getDrawable();
            if (drawable instanceof AsyncDrawable) {
                return ((AsyncDrawable) drawable).getBitmapWorkerTask();
            }
        }
        return null;
    }
}
