// Stand-in for the native video engine (not available here): frame thumbnails.
package qsbk.app.ye.videotools.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.File;

import app.ye.videotools.filter.BaseFilter;

/**
 * Stand-in for the native frame grabber of the video engine (decoding a frame, scaling, applying
 * the filter). Nothing is decoded: a frame is a plain black w x h bitmap, given while the source
 * can be read (null when it can't). It keeps the source's duration from MediaProbe for the spacing
 * of the frames.
 */
public class ThumbNail {
    private final int mWidth, mHeight, mCount;
    private final boolean mReadable;
    private final long mDuration;

    private ThumbNail(String[] paths, int width, int height, int count) {
        mWidth = width;
        mHeight = height;
        mCount = count;
        long duration = 0;
        boolean readable = paths != null && paths.length > 0;
        if (readable) {
            for (String path : paths) {
                MediaProbe probe = new MediaProbe(path);
                readable &= probe.mSuccessed || new File(path).isFile();
                duration = Math.max(duration, probe.mDuration);
            }
        }
        mReadable = readable;
        mDuration = duration;
    }

    public static ThumbNail create(String path, int width, int height) {
        return new ThumbNail(new String[]{path}, width, height, 0);
    }

    /**
     * count: how many evenly spaced frames getFrame(i) gives.
     */
    public static ThumbNail create(String path, int width, int height, int count) {
        return new ThumbNail(new String[]{path}, width, height, count);
    }

    /**
     * segmentInfos: pairs [clip index, end ms, ...]; the frame at t comes from the clip whose pair
     * covers t.
     */
    public static ThumbNail create(String[] paths, int[] segmentInfos, int width, int height) {
        // segmentInfos is ignored in this stub. Each path only adds to readability and the longest
        // duration, so frames never depend on which clip covers t.
        return new ThumbNail(paths, width, height, 0);
    }

    public void setFilter(BaseFilter filter) {
    }

    public Bitmap getFrameAt(long ms) {
        if (!mReadable || mWidth <= 0 || mHeight <= 0) return null;
        Bitmap frame = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    /**
     * The i-th of the count evenly spaced frames.
     */
    public Bitmap getFrame(int i) {
        return getFrameAt(mCount > 0 ? mDuration * i / mCount : 0);
    }

    /**
     * Milliseconds between two of the count frames (100 when unknown).
     */
    public int getFrameRate() {
        return mCount > 0 && mDuration > 0 ? (int) (mDuration / mCount) : 100;
    }

    public void release() {
    }
}
