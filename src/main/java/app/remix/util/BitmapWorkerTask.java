package app.remix.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

class BitmapWorkerTask extends AsyncTask<Object, Void, BitmapDrawable> {
    final ImageResizer imageResizer;
    Object data;
    private final WeakReference<ImageView> imageViewReference;

    public BitmapWorkerTask(ImageResizer imageResizer, ImageView imageView) {
        this.imageResizer = imageResizer;
        imageViewReference = new WeakReference<>(imageView);
    }


    @Override
    protected BitmapDrawable doInBackground(Object... params) {
        BitmapDrawable drawable = null;
        // The first parameter is the load key; its string form is the memory cache key.
        data = params[0];
        final String dataString = String.valueOf(data);
        Bitmap bitmap = null;

        // Wait here if work is paused and the task is not cancelled
        synchronized (imageResizer.mPauseWorkLock) {
            // Loops to guard against spurious wakeups; cancellation also ends the wait because
            // onCancelled calls notifyAll.
            while (imageResizer.mPauseWork && !isCancelled()) {
                try {
                    imageResizer.mPauseWorkLock.wait();
                } catch (InterruptedException ignored) {
                }
            }
        }

        // If this task has not been cancelled by another thread and the ImageView that was
        // originally bound to this task is still bound back to this task and our "exit early"
        // flag is not set, then process the bitmap
        if (bitmap == null && !isCancelled() && getAttachedImageView() != null
                && !imageResizer.mExitTasksEarly) {
            // Skipped when the view has been rebound to another task, so recycled views do not
            // trigger wasted decoding.
            bitmap = imageResizer.processBitmap(params[0]);
        }

        // If the bitmap was processed and the image cache is available, then add the processed
        // bitmap to the cache for future use. Note we don't check if the task was cancelled
        // here, if it was, and the thread is still running, we may as well add the processed
        // bitmap to our cache as it might be used again in the future
        if (bitmap != null) {
            drawable = new BitmapDrawable(imageResizer.mResources, bitmap);
            if (imageResizer.mImageCache != null) {
                imageResizer.mImageCache.addBitmapToCache(dataString, drawable);
            }
        }

        return drawable;
    }

    /**
     * Wakes threads paused on the lock so a cancelled task can finish instead of waiting forever.
     */
    @Override
    protected void onCancelled(BitmapDrawable value) {
        super.onCancelled(value);
        synchronized (imageResizer.mPauseWorkLock) {
            imageResizer.mPauseWorkLock.notifyAll();
        }
    }

    /**
     * Once the image is processed, associates it to the imageView
     */
    @Override
    protected void onPostExecute(BitmapDrawable value) {
        // if cancel was called on this task or the "exit early" flag is set then we're done
        if (isCancelled() || imageResizer.mExitTasksEarly) {
            value = null;
        }

        final ImageView imageView = getAttachedImageView();
        // The view must still point at this task; otherwise a late result would overwrite a newer
        // image.
        if (value != null && imageView != null) {
            imageResizer.setImageDrawable(imageView, value);
        }
    }

    /**
     * Returns the ImageView associated with this task as long as the ImageView's task still
     * points to this task as well. Returns null otherwise.
     */
    private ImageView getAttachedImageView() {
        // Returns null both when the view was collected and when it now belongs to another task.
        final ImageView imageView = imageViewReference.get();
        final BitmapWorkerTask bitmapWorkerTask = ImageResizer.getBitmapWorkerTask(imageView);

        if (this == bitmapWorkerTask) {
            return imageView;
        }

        return null;
    }

}
