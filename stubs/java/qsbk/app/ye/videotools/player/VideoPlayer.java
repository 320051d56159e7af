// Stand-in for the native video engine (not available here): the video/audio player.
package qsbk.app.ye.videotools.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.ye.videotools.filter.BaseFilter;
import qsbk.app.ye.videotools.utils.MediaProbe;

/**
 * Stand-in for the native player of the video engine (decoding, mixing the music track, filters,
 * drawing on the surface). Nothing is decoded or drawn. It keeps for real: the states, the
 * position clock over the duration read by MediaProbe (for a remix, the end of the last segment
 * pair), looping, the download of setDataSource(url, cachePath) into cachePath with info(1,
 * percent), the lyrics of the music, and the events on the Looper of the thread that created it
 * (else the main Looper). Without an OnPreparedListener the player starts itself once prepared.
 * A URL given without a cache path (a live stream) is not fetched: it prepares with no duration
 * and runs without end.
 */
public class VideoPlayer {
    private final Handler mHandler;
    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;

    private String mPath, mCachePath, mAudioPath;
    private String mLyrics; // read with the file at prepare, as a player holding the data would
    private String[] mVideos;
    private int[] mSegments;
    private long mDuration;
    private int mLoop;
    private volatile int mGeneration;
    private boolean mPrepared, mPlaying, mStartWhenPrepared;
    private long mPosition, mStartedAt;

    private final Runnable mEnd = new Runnable() {
        @Override
        public void run() {
            if (!mPlaying) return;
            if (mLoop != 0) {
                if (mLoop > 0) mLoop--;
                mPosition = 0;
                mStartedAt = SystemClock.uptimeMillis();
                mHandler.postDelayed(this, mDuration);
            } else {
                mPosition = mDuration;
                mPlaying = false;
            }
            if (mOnCompletionListener != null) mOnCompletionListener.onCompletion(VideoPlayer.this);
        }
    };

    private VideoPlayer() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static VideoPlayer create() {
        return new VideoPlayer();
    }

    private void reset() {
        stop();
        mPath = mCachePath = mAudioPath = mLyrics = null;
        mVideos = null;
        mSegments = null;
    }

    /**
     * A local file, the recorder's segment pattern "prefix%d.ts&from-to&", or a stream URL.
     */
    public void setDataSource(String path) {
        reset();
        mPath = path;
    }

    /**
     * Fetches url into cachePath, reporting info(1, percent).
     */
    public void setDataSource(String url, String cachePath) {
        reset();
        mPath = url;
        mCachePath = cachePath;
    }

    public void setDataSource(String video, String audio, long audioStartMs) {
        reset();
        mPath = video;
        mAudioPath = audio;
    }

    /**
     * segmentInfos: pairs [clip index, end ms, ...].
     */
    public void setDataSource(String[] videos, String audio, int[] segmentInfos) {
        reset();
        mVideos = videos;
        mAudioPath = audio;
        mSegments = segmentInfos;
    }

    public void setSegmentInfo(int[] segmentInfos) {
        mSegments = segmentInfos;
    }

    public void setSurface(Surface surface, int width, int height) {
    }

    public void prepareAsync() {
        final int generation = ++mGeneration;
        if (mCachePath != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(generation, mPath, mCachePath);
                }
            }).start();
        } else if (mVideos != null) {
            long duration = 0;
            for (String video : mVideos) duration = Math.max(duration, new MediaProbe(video).mDuration);
            if (mSegments != null && mSegments.length >= 2) duration = mSegments[mSegments.length - 1];
            prepared(generation, duration);
        } else if (mPath != null && mPath.contains("://")) {
            prepared(generation, 0);
        } else {
            probeAndPrepare(generation, mPath);
        }
    }

    private void probeAndPrepare(int generation, String path) {
        MediaProbe probe = new MediaProbe(path);
        mLyrics = probe.mLyrics;
        if (!probe.mSuccessed && !new File(path).isFile() && !new File(path.replaceFirst("%d(\\.\\w+)&(\\d+)-.*", "$2$1")).isFile()) {
            error(generation, 1, 0);
        } else {
            prepared(generation, probe.mDuration);
        }
    }

    private void download(int generation, String url, String cachePath) {
        File file = new File(cachePath);
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (conn.getResponseCode() != 200) {
                conn.disconnect();
                error(generation, 3, conn.getResponseCode());
                return;
            }
            long length = conn.getContentLengthLong(), read = 0;
            int percent = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) > 0; ) {
                    if (generation != mGeneration) return;
                    out.write(buf, 0, n);
                    read += n;
                    int p = length > 0 ? (int) Math.min(99, read * 100 / length) : percent;
                    if (p > percent) info(generation, 1, percent = p);
                }
            } finally {
                conn.disconnect();
            }
            probeAndPrepare(generation, cachePath); // before 100 %, on which the app may move the cached file
            info(generation, 1, 100);
        } catch (Exception e) {
            file.delete();
            error(generation, 4, 0);
        }
    }

    private void prepared(final int generation, final long duration) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation != mGeneration) return;
                mDuration = duration;
                mPosition = 0;
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(VideoPlayer.this);
                } else {
                    mStartWhenPrepared = true;
                }
                if (mStartWhenPrepared) start();
            }
        });
    }

    private void info(final int generation, final int what, final int extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration && mOnInfoListener != null) mOnInfoListener.onInfo(VideoPlayer.this, what, extra);
            }
        });
    }

    private void error(final int generation, final int what, final int extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (generation == mGeneration && mOnErrorListener != null) mOnErrorListener.onError(VideoPlayer.this, what, extra);
            }
        });
    }

    public void start() {
        if (!mPrepared) {
            mStartWhenPrepared = true;
            return;
        }
        mStartWhenPrepared = false;
        if (mPlaying) return;
        if (mDuration > 0 && mPosition >= mDuration) mPosition = 0;
        mPlaying = true;
        mStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    private void scheduleEnd() {
        mHandler.removeCallbacks(mEnd);
        if (mPlaying && mDuration > 0) mHandler.postDelayed(mEnd, mDuration - mPosition);
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (!mPlaying) return;
        mPosition = getCurrentPosition();
        mPlaying = false;
        mHandler.removeCallbacks(mEnd);
    }

    public void stop() {
        mGeneration++;
        mPlaying = mPrepared = mStartWhenPrepared = false;
        mPosition = 0;
        mHandler.removeCallbacksAndMessages(null);
    }

    public void release() {
        stop();
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    public void seekTo(long ms) {
        mPosition = Math.max(0, mDuration > 0 ? Math.min(ms, mDuration) : ms);
        mStartedAt = SystemClock.uptimeMillis();
        scheduleEnd();
    }

    public long getCurrentPosition() {
        if (!mPlaying) return mPosition;
        long pos = mPosition + SystemClock.uptimeMillis() - mStartedAt;
        return mDuration > 0 ? Math.min(pos, mDuration) : pos;
    }

    public long getDuration() {
        return mDuration;
    }

    /**
     * -1 loops for ever, 0 plays once, n more n times.
     */
    public void setLoop(int loop) {
        mLoop = loop;
    }

    public void setVolumeRate(double rate) {
    }

    public void setFilter(BaseFilter filter, boolean beauty) {
    }

    /**
     * clipMask bit i is clip i; 0 is all clips.
     */
    public void setFilter(BaseFilter filter, boolean beauty, int clipMask) {
    }

    /**
     * The lyrics embedded in the music (or the file played), LRC text; null when none.
     */
    public String getLyrics() {
        String path = mAudioPath != null ? mAudioPath : mCachePath != null ? mCachePath : mPath;
        return mLyrics != null ? mLyrics : path != null ? new MediaProbe(path).mLyrics : null;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }
}
