/*
 * Loads drawables for any data object through the subclass's processBitmap and binds them to
 * ImageViews, keyed by String.valueOf(data). loadImage checks an LruCache first and binds a hit at
 * once. On a miss it blanks the view and lets an AsyncTask build the drawable off the main thread,
 * then caches it and binds it on the main thread. The view's tag holds the last requested key, so
 * a late result for a view that has since been rebound is cached but not shown.
 */
package app.remix.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.LruCache;
import android.widget.ImageView;

/**
 * Loads a Drawable for a piece of data off the main thread, keeps the last ones in memory and
 * starts it when it is an animation.
 */
public abstract class ImageWorker {
    protected Resources mResources;
    private final LruCache<String, Drawable> mCache;

    protected ImageWorker(Context context, int cacheSize) {
        mResources = context.getResources();
        // The cache counts entries, not bytes, so cacheSize is a maximum number of drawables;
        // values of zero or below are raised to 1 because LruCache rejects a size under 1.
        mCache = new LruCache<>(Math.max(cacheSize, 1));
    }

    /**
     * Runs on the AsyncTask worker thread; returning null leaves the view blank and caches
     * nothing.
     */
    protected abstract Drawable processBitmap(Object data);

    public void loadImage(final Object data, final ImageView imageView) {
        if (data == null) {
            return;
        }
        final String key = String.valueOf(data);
        imageView.setTag(key);
        Drawable cached = mCache.get(key);
        if (cached != null) {
            setImageDrawable(imageView, cached);
            return;
        }
        // Blanked so a recycled view does not keep showing the previous data's image while the new
        // one loads.
        imageView.setImageDrawable(null);
        new AsyncTask<Void, Void, Drawable>() {
            @Override
            protected Drawable doInBackground(Void... params) {
                return processBitmap(data);
            }

            @Override
            protected void onPostExecute(Drawable drawable) {
                if (drawable != null) {
                    mCache.put(key, drawable);
                    // the view may have been bound to other data meanwhile
                    if (key.equals(imageView.getTag())) {
                        setImageDrawable(imageView, drawable);
                    }
                }
            }
        }.execute();
    }

    private static void setImageDrawable(ImageView imageView, Drawable drawable) {
        imageView.setImageDrawable(drawable);
        // Animations are started on every bind, cache hits included, since setting an
        // AnimationDrawable does not run it.
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).start();
        }
    }
}
