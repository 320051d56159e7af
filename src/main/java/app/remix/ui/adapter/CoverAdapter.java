/*
 * Shows a strip of cover thumbnails taken at evenly spaced times across a video, filling them in
 * on a background thread. When a bound position has no cached bitmap, the position is offered to
 * mQueue. CoverLoaderThread takes it, asks the activity for a frame at mDuration * position / item
 * count, stores it in mCachedBitmap and posts a CoverNotifyRunnable to mHandler so the row is
 * rebound on the thread that built the adapter. The loader starts 500 ms after construction
 * through CoverThreadStarter and loops until closeThread sets the close flag. Clicks go through
 * CoverClickListener with the same time formula.
 */
package app.remix.ui.adapter;

import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import java.lang.ref.SoftReference;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import app.core.util.DensityUtils;
import qsbk.app.remix.R;
import qsbk.app.remix.ui.video.VideoPublishActivity;

public class CoverAdapter extends RecyclerView.Adapter<CoverViewHolder>
{
    VideoPublishActivity      mActivity;
    Handler                   mHandler;
    private int               mItemSize;                  //需要生成的item个数
    /**
     * Static, so each new CoverAdapter overwrites the value that CoverViewHolder and the loader
     * thread read.
     */
    static int                mItemWidth;                 //item宽度
    static int                mItemHeight;                //item高度
    /**
     * Written by closeThread on the caller's thread and read by the loader thread in its loop
     * condition.
     */
    private boolean           isClose = false;
    long                      mDuration;
    CoverLoaderThread         mThread;
    AdapterView.OnItemClickListener mListener;
    ArrayBlockingQueue<Integer> mQueue;
    /**
     * Keyed by the position as a decimal string; soft references let the collector reclaim
     * thumbnails under memory pressure, after which a bind reports a miss and enqueues the
     * position again.
     */
    Map<String, SoftReference<Bitmap>> mCachedBitmap = new ConcurrentHashMap<>();

    public CoverAdapter(VideoPublishActivity mActivity, int item_size, long duration, int selected_item) {
        super();
        this.mActivity = mActivity;
        this.mItemSize = item_size;
        this.mDuration = duration;
        mSelectedItem = selected_item;
        // Example: a 1080 px screen at density 3 gives dp2Px(12) = 36, so (1080 - 72) / 10 items =
        // 100 px after integer division; an item_size of 0 throws ArithmeticException here.
        mItemWidth = (DensityUtils.getScreenWidth() - DensityUtils.dp2Px(12) * 2) / mItemSize;
        mItemHeight = DensityUtils.dp2Px(100);

        // Ten slots per item leave room for repeated binds of the same missing position; a full
        // queue drops the position, and a later bind enqueues it again.
        mQueue = new ArrayBlockingQueue<Integer>(mItemSize * 10, true);
        mThread = new CoverLoaderThread(this);
        mHandler = new Handler();
        // Positions enqueued by binds during the delay wait in the queue until the thread starts
        // and drains them.
        mHandler.postDelayed(new CoverThreadStarter(this), 500);
    }

    public int getItemWidth() {
        return mItemWidth;
    }

    public int getItemHeight() {
        return mItemHeight;
    }

    /**
     * The flag is set before the interrupt, so a loader blocked in take() wakes, catches the
     * exception and then sees the flag and leaves its loop.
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
     * Returns null when the position was never cached, its soft reference was cleared, or the
     * bitmap is recycled; callers treat every null as a miss.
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
        if (cachebitmap != null && cachebitmap.isRecycled())
            cachebitmap = null;
        return cachebitmap;
    }

    /**
     * Clears every soft reference and the map, then interrupts the loader; without the close flag
     * the loader catches the interrupt and keeps looping.
     */
    public void clearCachedCoverBitmaps() {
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
        mQueue.offer(position);
    }

    /**
     * True as soon as the loader has taken the last position, even while that thumbnail is still
     * being produced.
     */
    public boolean isCoverLoadFinished() {
        return mQueue.isEmpty();
    }

    @Override
    public CoverViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.view_item_video_cover_thumb, parent, false);
        return new CoverViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CoverViewHolder holder, final int position) {
        Bitmap cache = getBitmapFromCache(position);
        if (cache == null) {
            enqueue(position);
        }
        // A null bitmap clears any image left in a recycled holder until the loader's notify
        // rebinds the row.
        holder.mImage.setImageBitmap(cache);
        holder.mImage.setOnClickListener(new CoverClickListener(this,position));
    }

    @Override
    public int getItemCount() {
        return mItemSize > 0 ? mItemSize : 0;
    }

    public void refreshCover() {
        // Clearing first makes every rebind from notifyDataSetChanged miss the cache and enqueue
        // its position again.
        clearCachedCoverBitmaps();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mListener = listener;
    }


    /**
     * Set only by the constructor; nothing in this class changes it afterwards.
     */
    private int mSelectedItem = 0;

    public int getSelectedItem() {
        return mSelectedItem;
    }

}
