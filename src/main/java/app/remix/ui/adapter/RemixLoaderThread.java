/*
 * Background worker for RemixAdapter thumbnails. It takes a queued position and fetches a
 * thumbnail for that Video only when the position is inside mItems and the cache has no live
 * bitmap; otherwise it reuses the cached one. A non-null result is cached and an
 * ItemChangedRunnable is posted for that position. The loop also stops when the interrupt flag is
 * set at its check, but an interrupt during take() arrives as an exception that clears the flag,
 * and then only the close flag ends it.
 */
package app.remix.ui.adapter;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

import qsbk.app.remix.model.Video;

class RemixLoaderThread extends Thread {
    final RemixAdapter adapter;

    public RemixLoaderThread(RemixAdapter adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void run() {
        super.run();
        while (!adapter.isClose() && !isInterrupted()) {
            try {
                Integer position = adapter.mQueue.take();
                final Bitmap temp;
                Bitmap cachebitmap = adapter.getBitmapFromCache(position);
                // An out-of-range position, such as one left in the queue after removeItem, falls
                // back to whatever is cached, which may be null.
                if (position < adapter.mItems.size() && position >= 0
                        && (cachebitmap == null || cachebitmap.isRecycled())) {
                    Video video = adapter.mItems.get(position);
                    temp = adapter.mActivity.getOnTimeCoverThumb(video);
                } else {
                    temp = cachebitmap;
                }
                if (temp != null) {
                    adapter.mCachedBitmap.put(position.toString(), new SoftReference<>(temp));
                    adapter.mHandler.post(new ItemChangedRunnable(this, position));
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
        }
    }

}
