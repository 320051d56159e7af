/*
 * Lists the supported video filters, each with a name label, a selection mask and a preview
 * thumbnail loaded off the main thread. When a bound position has no cached preview, it is offered
 * to mQueue. FilterLoaderThread takes it, asks the activity for the thumbnail, caches it as a soft
 * reference and posts FilterNotifyRunnable to rebind that row. The loader starts 100 ms after
 * construction and runs until closeThread. mSelectedItem marks the highlighted filter, and
 * FilterClickListener moves it and applies the chosen filter.
 */
package app.remix.ui.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import qsbk.app.remix.R;
import qsbk.app.remix.model.VideoFilterData;
import qsbk.app.remix.ui.video.VideoPublishActivity;

public class FilterAdapter extends RecyclerView.Adapter<FilterViewHolder> {
    VideoPublishActivity mActivity;
    private List<VideoFilterData> mItems;
    private boolean isClose = false;
    /**
     * Keyed by the position as a decimal string; the loader thread writes it and binds on the
     * handler thread read it.
     */
    Map<String, SoftReference<Bitmap>> mCachedBitmap = new ConcurrentHashMap<>();
    final FilterLoaderThread mThread;
    Handler mHandler;
    ArrayBlockingQueue<Integer> mQueue;
    /**
     * Read and written directly by FilterClickListener as well as through the accessors.
     */
    int mSelectedItem = 0;

    public FilterAdapter(VideoPublishActivity activity, int list_default_pos) {
        super();
        mActivity = activity;
        mItems = VideoFilterData.getSupportFilterList();
        mSelectedItem = list_default_pos;
        // Capacity is ten slots per filter; an empty filter list gives capacity 0, which
        // ArrayBlockingQueue rejects with IllegalArgumentException.
        mQueue = new ArrayBlockingQueue<>(mItems.size() * 10, true);
        mThread = new FilterLoaderThread(this);
        mHandler = new Handler();
        mHandler.postDelayed(new FilterThreadStarter(this), 100);
    }

    /**
     * Setting the flag before interrupting lets a loader blocked in take() wake and exit on its
     * next loop check.
     */
    public synchronized void closeThread() {
        try {
            setClose(true);
            mThread.interrupt();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean isClose) {
        this.isClose = isClose;
    }

    /**
     * Null means absent, reclaimed or recycled, and each of these makes the caller enqueue the
     * position.
     */
    final Bitmap getBitmapFromCache(int position) {
        SoftReference<Bitmap> cache = null;
        Bitmap cachebitmap = null;
        if (mCachedBitmap.containsKey(String.valueOf(position))) {
            cache = mCachedBitmap.get(String.valueOf(position));
            if (cache != null) {
                cachebitmap = cache.get();
            }
        }
        if (cachebitmap != null && cachebitmap.isRecycled()) {
            cachebitmap = null;
        }
        return cachebitmap;
    }

    /**
     * Clears all references and the map, then interrupts the loader, which without the close flag
     * keeps looping.
     */
    public void clearCachedFilterBitmaps() {
        if (mCachedBitmap != null) {
            Set<String> keys = mCachedBitmap.keySet();
            for (String key : keys) {
                SoftReference<Bitmap> cache = mCachedBitmap.get(key);
                if (cache != null) {
                    Bitmap bitmap = cache.get();
                    if (bitmap != null && bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    cache.clear();
                }
            }
            mCachedBitmap.clear();
        }
        if (mThread != null) {
            mThread.interrupt();
        }
    }

    public void enqueue(int position) {
        // offer never blocks; when the queue is full the position is dropped and only a later bind
        // enqueues it again.
        mQueue.offer(position);
    }

    public boolean isFilterLoadFinished() {
        return mQueue.isEmpty();
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_item_video_effect_thumb, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, final int position) {
        final VideoFilterData filter = mItems.get(position);
        holder.mMusicName.setText(filter.name);
        // Both the label and the mask take the selected state, so their selected appearance
        // follows mSelectedItem.
        boolean selected = (mSelectedItem == position);
        holder.mMusicName.setSelected(selected);
        holder.filterMask.setSelected(selected);
        final Bitmap cachebitmap = getBitmapFromCache(position);
        if (cachebitmap == null) {
            enqueue(position);
        }
        // Setting null clears a stale preview from a recycled holder until the loaded one arrives.
        holder.mImage.setImageBitmap(cachebitmap);
        holder.itemView.setOnClickListener(new FilterClickListener(this, position, filter));
    }

    @Override
    public int getItemCount() {
        return mItems != null ? mItems.size() : 0;
    }

    public int getSelectedItem() {
        return mSelectedItem;
    }

    /**
     * Does not notify, so the caller must refresh the old and new rows itself.
     */
    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
    }

}
