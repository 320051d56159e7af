/*
 * Shows the clips of a remix, up to MAX_REMIX_VIDEO_COUNT, plus a trailing cell while fewer than
 * that many are present. Clip thumbnails load as in the other adapters here: a cache miss enqueues
 * the position, and RemixLoaderThread fetches a thumbnail for that Video, caches it and posts an
 * ItemChangedRunnable. The selected clip shows a mask and an edit bar, and clicks and long clicks
 * reach mListener with a type code as the id. removeItem shifts cached thumbnails so their keys
 * keep matching list positions.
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
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;

import app.core.util.DensityUtils;
import qsbk.app.remix.R;
import qsbk.app.remix.model.Video;
import qsbk.app.remix.ui.video.VideoPublishActivity;

public class RemixAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int MAX_REMIX_VIDEO_COUNT = 4;
    VideoPublishActivity mActivity;
    private boolean isClose = false;
    ArrayList<Video> mItems;
    Map<String, SoftReference<Bitmap>> mCachedBitmap = new ConcurrentHashMap<>();
    RemixLoaderThread mThread;
    Handler mHandler;
    ArrayBlockingQueue<Integer> mQueue;
    AdapterView.OnItemClickListener mListener;

    /**
     * Static, so each new adapter overwrites it; it is at least 16 px.
     */
    static int mItemSpace;

    public static final int TYPE_ITEM = 0;
    public static final int TYPE_SHOOT_ONE_MORE = 1;
    public static final int TYPE_ITEM_DELETE = 2;
    /**
     * Not produced by getItemViewType, so onCreateViewHolder never gets this type from
     * RecyclerView.
     */
    public static final int TYPE_ITEM_CHANGE_MUSIC = 3;

    public RemixAdapter(VideoPublishActivity activity, ArrayList<Video> items, int seletedItem) {
        super();
        mActivity = activity;
        mItems = items;
        mSelectedItem = seletedItem;
        // Example: a 1080 px screen at density 3 gives (1080 - 2 * 48 - 4 * 198) / 3 = 192 / 3 =
        // 64 px.
        mItemSpace = (DensityUtils.getScreenWidth() - DensityUtils.dp2Px(16) * 2 - DensityUtils.dp2Px(66) * MAX_REMIX_VIDEO_COUNT)
                / (MAX_REMIX_VIDEO_COUNT - 1);
        if (mItemSpace < 16) {
            mItemSpace = 16;
        }
        // Capacity is fixed from the list size at construction, so an empty list throws
        // IllegalArgumentException and clips added later share the same slots.
        mQueue = new ArrayBlockingQueue<>(mItems.size() * 10, true);
        mThread = new RemixLoaderThread(this);
        mHandler = new Handler();
        mHandler.postDelayed(new RemixThreadStarter(this), 500);
    }

    /**
     * Setting the flag before interrupting lets a loader blocked in take() wake and leave its
     * loop.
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
     * Unlike the cover and filter adapters, this does not interrupt the loader thread.
     */
    public void clearCachedRemixBitmaps() {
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
    }

    public void enqueue(int position) {
        mQueue.offer(position);
    }

    public boolean isRemixLoadFinished() {
        return mQueue.isEmpty();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == TYPE_ITEM) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_item_video_edit, parent, false);
            viewHolder = new EditViewHolder(view);
        } else if (viewType == TYPE_SHOOT_ONE_MORE) {
            View view = LayoutInflater.from(mActivity).inflate(R.layout.view_item_video_one_more, parent, false);
            viewHolder = new ImageViewHolder(view);
        } else {
            // Any type other than TYPE_ITEM or TYPE_SHOOT_ONE_MORE fails here.
            throw new RuntimeException("there is no type that matches the type: " + viewType);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof EditViewHolder) {
            EditViewHolder editHolder = (EditViewHolder) holder;
            // Only clip cells use the cache; the trailing cell never enqueues a position.
            final Bitmap cachebitmap = getBitmapFromCache(position);
            if (cachebitmap == null) {
                enqueue(position);
            }
            editHolder.mImage.setImageBitmap(cachebitmap);
            // The mask and the edit bar show only on the selected clip, and a recycled holder is
            // reset to GONE.
            final boolean selected = (mSelectedItem == position);
            editHolder.ivMask.setVisibility(selected ? View.VISIBLE : View.GONE);
            editHolder.llEdit.setVisibility(selected ? View.VISIBLE : View.GONE);
            editHolder.llEdit.setSelected(selected);
            editHolder.llEdit.setOnClickListener(new RemixEditClickListener(this, position));
            editHolder.itemView.setOnClickListener(new RemixItemClickListener(this, position));
            // A clip cell gets three listeners: one on the edit bar and one each for click and
            // long click on the whole cell.
            editHolder.itemView.setOnLongClickListener(new RemixLongClickListener(this, position));
        } else if (holder instanceof ImageViewHolder) {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            imageViewHolder.itemView.setOnClickListener(new RemixShootClickListener(this, position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type follows Video.isEmpty of the item, including the instance built for the
        // trailing position.
        return getItem(position).isEmpty() ? TYPE_SHOOT_ONE_MORE : TYPE_ITEM;
    }

    public Video getItem(int position) {
        // The position one past the last clip gets a fresh Video.newInstance(0) instead of reading
        // past the list.
        return position == mItems.size() ? Video.newInstance(0) : mItems.get(position);
    }

    @Override
    public int getItemCount() {
        int count = mItems != null ? mItems.size() : 0;
        // Example: 2 clips give 3 cells, the last being the trailing cell; 4 clips give 4 cells
        // and no trailing cell.
        return count < MAX_REMIX_VIDEO_COUNT ? count + 1 : count;
    }

    public void refreshRemix() {
        // Clearing first makes every rebind miss the cache and reload its thumbnail.
        clearCachedRemixBitmaps();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.mListener = listener;
    }

    public void removeItem(int position) {
        // Out-of-range positions, including the trailing cell, are ignored.
        if (position < 0 || position >= mItems.size()) {
            return;
        }
        //后面的缓存缩略图依次前移一位
        int index = position + 1;
        // Example with 4 clips, removing position 1: key 2 moves to 1 and key 3 moves to 2, and
        // key 3 is gone because remove already took it out.
        while (index < mItems.size()) {
            String key = String.valueOf(index);
            SoftReference<Bitmap> cachebitmap = mCachedBitmap.remove(key);
            if (cachebitmap != null) {
                mCachedBitmap.put(String.valueOf(index - 1), cachebitmap);
            } else {
                // With no bitmap at index, the older entry under index - 1 is dropped so the
                // shifted clip does not show the removed clip's thumbnail.
                mCachedBitmap.remove(String.valueOf(index - 1));
            }
            index++;
        }
        // The list shrinks only after the loop, because the loop bound reads the old size.
        mItems.remove(position);
        notifyDataSetChanged();
    }

    private int mSelectedItem = 0;

    public int getSelectedItem() {
        return mSelectedItem;
    }

    public void setSelectedItem(int selectedItem) {
        mSelectedItem = selectedItem;
        // Rebinds every row, so the mask and edit bar move to the new selection.
        notifyDataSetChanged();
    }

}
