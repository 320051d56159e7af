/*
 * Background worker for FilterAdapter previews: each pass blocks on the queue for a position,
 * reuses a live cached bitmap or asks the activity for that position's filter thumbnail, caches a
 * non-null result and posts a row refresh. The loop ends only when the close flag is seen;
 * interrupts from closeThread or clearCachedFilterBitmaps wake a blocked take, and out-of-memory
 * errors are logged and skipped.
 */
package app.remix.ui.adapter;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class FilterLoaderThread extends Thread {
    final FilterAdapter adapter;

    public FilterLoaderThread(FilterAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void run() {
        super.run();
        while (!adapter.isClose()) {
            try {
                Integer position = adapter.mQueue.take();
                final Bitmap temp;
                Bitmap cachebitmap = adapter.getBitmapFromCache(position);
                if (cachebitmap != null && !cachebitmap.isRecycled()) {
                    temp = cachebitmap;
                } else {
                    temp = adapter.mActivity.getOnTimeFilterThumb(position);
                }
                if (temp != null) {
                    adapter.mCachedBitmap.put(position.toString(), new SoftReference<Bitmap>(temp));
                    adapter.mHandler.post(new FilterNotifyRunnable(this, position));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            }
        }
    }

}
