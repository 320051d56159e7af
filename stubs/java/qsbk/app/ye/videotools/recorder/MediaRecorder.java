// Stand-in for the native video engine (not available here): the recorder/encoder.
package qsbk.app.ye.videotools.recorder;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import qsbk.app.ye.videotools.camera.VideoSink;
import qsbk.app.ye.videotools.utils.MediaProbe;

/**
 * Stand-in for the native recorder of the video engine (H.264/AAC encoding and muxing of the
 * camera frames, the microphone or the background music). No encoding happens. It keeps for real:
 * the start/pause/resume/stop states, the segment list, the clock on the output timeline (elapsed
 * time x numerator / denominator, capped at the music length or the maximum record time), the
 * completion events 2 and 6 through RecorderEventHandler, the microphone through AudioRecorder,
 * the last camera frame, and one file per segment, prefix + i + ".ts": an MPEG-TS holding only the
 * time stamps of the segment's start and end (what MediaProbe reads).
 */
public class MediaRecorder implements VideoSink {
    static final String TAG = "MediaRecorder";
    private static final int KPLAYER_COMPLETE = 2;
    private static final int KPLAYER_MUSICCOMPLETION = 6;
    private static final long TICK_MS = 50;

    long mNativeContext;
    boolean mAudioRecordStarted;
    boolean mStartFlag;
    boolean mMusicFinished;
    OnCompletionListener mOnCompletionListener;
    OnMusicCompletionListener mOnMusicCompletionListener;

    private final RecorderEventHandler mEventHandler;
    private AudioRecorder mAudioRecorder;
    private String mPrefix;
    private String mMusicPath;
    private long mMusicDuration;
    private int mMaxRecordTime;
    private int mRateNum = 1, mRateDen = 1;
    private final ArrayList<Long> mSegmentEnds = new ArrayList<>();
    private boolean mStarted, mPaused, mCompleteSent;
    private long mSegmentStart;   // output position where the running segment began
    private long mResumedAt;      // uptime when the running segment began
    private int mPeak;
    private byte[] mLastFrame;
    private int mFrameWidth, mFrameHeight, mFrameRotate;
    private boolean mFrameFront;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!isRunning()) return;
            long pos = getCurrentPosition();
            if (mMusicDuration > 0 && pos >= mMusicDuration && !mMusicFinished) {
                mEventHandler.sendEmptyMessage(KPLAYER_MUSICCOMPLETION);
                return;
            }
            if (mMaxRecordTime > 0 && pos >= mMaxRecordTime && !mCompleteSent) {
                mCompleteSent = true;
                mEventHandler.sendEmptyMessage(KPLAYER_COMPLETE);
                return;
            }
            mEventHandler.postDelayed(this, TICK_MS);
        }
    };

    private MediaRecorder() {
        Looper looper = Looper.myLooper();
        mEventHandler = new RecorderEventHandler(this, this, looper != null ? looper : Looper.getMainLooper());
        mNativeContext = 1;
    }

    /**
     * The engine is this Java stand-in, so it is always there.
     */
    public static boolean loadLibrary() {
        return true;
    }

    public static MediaRecorder create() {
        return new MediaRecorder();
    }

    public void setOutputFilePrefix(String prefix) {
        mPrefix = prefix;
    }

    public void setBackgroundAudio(String musicPath) {
        mMusicPath = musicPath;
    }

    public void maxRecordTime(int ms) {
        mMaxRecordTime = ms;
    }

    public void setFramesPerSecond(int fps) {
    }

    public void setDimension(int width, int height) {
    }

    public void setRate(int numerator, int denominator) {
        mRateNum = numerator;
        mRateDen = denominator;
    }

    /**
     * Takes back a saved segment list; recording goes on after its last segment.
     */
    public void setSegmentInfo(SegmentInfo info) {
        mSegmentEnds.clear();
        if (info != null) {
            for (long end : info.mEndTimes) mSegmentEnds.add(end);
        }
    }

    /**
     * Without background music the microphone is opened; IllegalStateException when it can't be.
     */
    public void prepare(boolean hasBackgroundMusic) {
        if (hasBackgroundMusic) {
            mMusicDuration = new MediaProbe(mMusicPath).mDuration;
        } else {
            mAudioRecorder = AudioRecorder.createAudioRecorder(new AudioDataSink(this, this));
            if (mAudioRecorder == null) {
                throw new IllegalStateException("no usable microphone");
            }
            mAudioRecorder.start();
        }
    }

    public synchronized void start() {
        if (mStarted) return;
        mStarted = true;
        mStartFlag = true;
        beginSegment();
    }

    public synchronized void pause() {
        if (!mStarted || mPaused) return;
        endSegment();
        mPaused = true;
    }

    public synchronized void resume() {
        if (!mStarted || !mPaused) return;
        mPaused = false;
        beginSegment();
    }

    public boolean isStart() {
        return mStarted;
    }

    public boolean isPause() {
        return mPaused;
    }

    public boolean isRecordEnable() {
        return mAudioRecorder != null && mAudioRecorder.recordEnable;
    }

    private boolean isRunning() {
        return mStarted && !mPaused && mNativeContext != 0;
    }

    private long lastEnd() {
        return mSegmentEnds.isEmpty() ? 0 : mSegmentEnds.get(mSegmentEnds.size() - 1);
    }

    private long limit() {
        return mMusicDuration > 0 ? mMusicDuration : mMaxRecordTime > 0 ? mMaxRecordTime : Long.MAX_VALUE;
    }

    public synchronized long getCurrentPosition() {
        if (!isRunning()) return lastEnd();
        long elapsed = (SystemClock.uptimeMillis() - mResumedAt) * mRateNum / mRateDen;
        return Math.min(mSegmentStart + elapsed, limit());
    }

    /**
     * Length of the background music in ms; the maximum record time without music.
     */
    public long getDuration() {
        return mMusicDuration > 0 ? mMusicDuration : mMaxRecordTime;
    }

    /**
     * Gain that brings the loudest microphone sample to full scale (1 when nothing was heard).
     */
    public double getVolumeRate() {
        return mPeak > 0 ? Math.min(32767.0 / mPeak, 8.0) : 1.0;
    }

    private void beginSegment() {
        mSegmentStart = lastEnd();
        mResumedAt = SystemClock.uptimeMillis();
        mEventHandler.removeCallbacks(mTick);
        mEventHandler.postDelayed(mTick, TICK_MS);
    }

    private void endSegment() {
        long end = getCurrentPosition();
        mEventHandler.removeCallbacks(mTick);
        if (end <= mSegmentStart) return;
        writeSegment(mSegmentEnds.size(), mSegmentStart, end);
        mSegmentEnds.add(end);
    }

    private void writeSegment(int index, long startMs, long endMs) {
        if (mPrefix == null) return;
        try (FileOutputStream out = new FileOutputStream(mPrefix + index + ".ts")) {
            out.write(tsPacket(startMs));
            out.write(tsPacket(endMs));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // One 188-byte TS packet (PID 0x100) opening a video PES with the given time stamp.
    private static byte[] tsPacket(long ms) {
        byte[] p = new byte[188];
        java.util.Arrays.fill(p, (byte) 0xff);
        long pts = ms * 90;
        byte[] head = {0x47, 0x41, 0x00, 0x10, 0, 0, 1, (byte) 0xe0, 0, 0, (byte) 0x80, (byte) 0x80, 5,
                (byte) (0x21 | ((pts >> 29) & 0x0e)), (byte) (pts >> 22), (byte) (((pts >> 14) & 0xfe) | 1),
                (byte) (pts >> 7), (byte) (((pts << 1) & 0xfe) | 1)};
        System.arraycopy(head, 0, p, 0, head.length);
        return p;
    }

    /**
     * Only while paused: drops the last segment and its file.
     */
    public synchronized boolean removeLastSegment() {
        if (!mPaused || mSegmentEnds.isEmpty()) return false;
        int last = mSegmentEnds.size() - 1;
        mSegmentEnds.remove(last);
        if (mPrefix != null) new File(mPrefix + last + ".ts").delete();
        mCompleteSent = false;
        mMusicFinished = false;
        return true;
    }

    public void stop() {
        stop(false);
    }

    /**
     * remove: the recording is thrown away, files included.
     */
    public synchronized void stop(boolean remove) {
        if (mStarted && !mPaused) endSegment();
        mStarted = false;
        mPaused = false;
        mStartFlag = false;
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
            mAudioRecorder = null;
        }
        if (remove) {
            for (int i = 0; i < mSegmentEnds.size(); i++) {
                if (mPrefix != null) new File(mPrefix + i + ".ts").delete();
            }
            mSegmentEnds.clear();
        }
    }

    public SegmentInfo getSegmentInfo() {
        long[] ends = new long[mSegmentEnds.size()];
        for (int i = 0; i < ends.length; i++) ends[i] = mSegmentEnds.get(i);
        return new SegmentInfo(ends);
    }

    public void release() {
        stop(false);
        mEventHandler.removeCallbacksAndMessages(null);
        mNativeContext = 0;
    }

    void setaudiostart() {
        mAudioRecordStarted = true;
    }

    void encodeAudio(byte[] data, int length) {
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((data[i] & 0xff) | (data[i + 1] << 8)));
            if (sample > mPeak) mPeak = sample;
        }
    }

    @Override
    public void onVideoFrame(byte[] nv21, int width, int height, int rotate, boolean front) {
        if (!mStartFlag) return;
        synchronized (this) {
            if (mLastFrame == null || mLastFrame.length != nv21.length) mLastFrame = new byte[nv21.length];
            System.arraycopy(nv21, 0, mLastFrame, 0, nv21.length);
            mFrameWidth = width;
            mFrameHeight = height;
            mFrameRotate = rotate;
            mFrameFront = front;
        }
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnMusicCompletionListener(OnMusicCompletionListener listener) {
        mOnMusicCompletionListener = listener;
    }

    /**
     * The last camera frame as an upright ARGB bitmap (mirrored for the front camera); null before
     * any frame came.
     */
    public synchronized Bitmap getLastFrame() {
        if (mLastFrame == null) return null;
        int w = mFrameWidth, h = mFrameHeight;
        int[] argb = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int luma = (mLastFrame[y * w + x] & 0xff) - 16;
                int uv = w * h + (y >> 1) * w + (x & ~1);
                int v = (mLastFrame[uv] & 0xff) - 128, u = (mLastFrame[uv + 1] & 0xff) - 128;
                int c = 1192 * Math.max(luma, 0);
                int r = clamp((c + 1634 * v) >> 10), g = clamp((c - 833 * v - 400 * u) >> 10), b = clamp((c + 2066 * u) >> 10);
                argb[y * w + x] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        Bitmap frame = Bitmap.createBitmap(argb, w, h, Bitmap.Config.ARGB_8888);
        Matrix m = new Matrix();
        m.postRotate(mFrameFront ? (360 - mFrameRotate) % 360 : mFrameRotate);
        if (mFrameFront) m.postScale(-1, 1);
        return Bitmap.createBitmap(frame, 0, 0, w, h, m, true);
    }

    private static int clamp(int v) {
        return v < 0 ? 0 : v > 255 ? 255 : v;
    }
}
