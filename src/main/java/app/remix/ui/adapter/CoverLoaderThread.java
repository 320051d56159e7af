/*
 * Background worker that turns queued cover positions into bitmaps for CoverAdapter. Each pass
 * takes one position, reuses a live cached bitmap or asks the activity for a thumbnail at that
 * position's time, stores the result and posts a row refresh to the adapter's handler. It loops
 * until the close flag is set; interrupts and out-of-memory errors are logged and the loop goes
 * on.
 */
package app.remix.ui.adapter;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;

class CoverLoaderThread extends Thread {

    final CoverAdapter adapter;

    public CoverLoaderThread(CoverAdapter adapter) {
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
                    long time = adapter.mDuration * position / adapter.getItemCount();
                    // Thumbnails are requested at one third of the cell size, e.g. 100 x 300 px
                    // cells give 33 x 100.
                    temp = adapter.mActivity.getOnTimeCoverThumb(time,
                            adapter.mItemWidth / 3, adapter.mItemHeight / 3);
                }
                if (temp != null) {
                    adapter.mCachedBitmap.put(position.toString(), new SoftReference<Bitmap>(temp));
                    adapter.mHandler.post(new CoverNotifyRunnable(this, position));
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
