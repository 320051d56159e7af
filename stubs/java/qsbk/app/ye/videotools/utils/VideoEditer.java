// Stand-in for the native video engine (not available here): the video editor/encoder.
package qsbk.app.ye.videotools.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import app.ye.videotools.filter.BaseFilter;

/**
 * Stand-in for the native editor of the video engine (decoding the clips, mixing in the music,
 * filters, watermark, crop, scaling and H.264 re-encoding into one MP4). Nothing is decoded or
 * encoded. It keeps for real: the sources are checked and measured with MediaProbe, progress
 * (position, duration in ms; the duration is never 0) and then completion come on the Looper of
 * the creating thread (else the main Looper), and the target is written as an MP4 whose headers
 * carry the result's facts: duration (the sources', or the end of the last segment pair), picture
 * size (target size, else crop area, else the source's) and video bitrate (setBitrate, else the
 * source's). Error 1: a source can't be read; error 2: the target can't be written.
 */
public class VideoEditer {
    public interface OnCompletionListener {
        void onCompletion(VideoEditer editer);
    }

    public interface OnErrorListener {
        void onError(VideoEditer editer, int what, int extra);
    }

    public interface OnProgressListener {
        void onProgress(VideoEditer editer, int current, int duration);
    }

    private static final int FPS = 24;

    private final Handler mHandler;
    private volatile OnCompletionListener mOnCompletionListener;
    private volatile OnErrorListener mOnErrorListener;
    private volatile OnProgressListener mOnProgressListener;
    private final ArrayList<String> mSources = new ArrayList<>();
    private int[] mSegments;
    private String mTargetPath;
    private int mBitrate, mWidth, mHeight;
    private volatile boolean mStopped;

    private VideoEditer() {
        Looper looper = Looper.myLooper();
        mHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    public static VideoEditer create() {
        return new VideoEditer();
    }

    /**
     * cameraInfo (CameraHelper.getCameraInfo) tuned the native encoder; unused here.
     */
    public static VideoEditer create(String cameraInfo) {
        return new VideoEditer();
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mOnProgressListener = listener;
    }

    public void addDataSource(String path) {
        mSources.add(path);
    }

    /**
     * segmentInfos: pairs [clip index, end ms, ...].
     */
    public void addDataSource(String[] paths, int[] segmentInfos) {
        for (String path : paths) mSources.add(path);
        mSegments = segmentInfos;
    }

    /**
     * None of these settings reach the written file in this stub. It holds one video track and no
     * audio, filter or watermark.
     */
    public void addAudioDataSource(String path) {
    }

    public void setVolumeRate(double rate) {
    }

    public void setFilter(BaseFilter filter, boolean beauty) {
    }

    public void setFilter(BaseFilter filter, boolean beauty, int clipMask) {
    }

    public void addWaterMark(Context context, int marginPx) {
    }

    public void setTargetPath(String path) {
        mTargetPath = path;
    }

    public void setBitrate(int bitrate) {
        mBitrate = bitrate;
    }

    public void setCropArea(int x, int y, int width, int height) {
        if (mWidth == 0) {
            mWidth = width;
            mHeight = height;
        }
    }

    public void setTargetSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    /**
     * Does nothing in this stub. Sources and target are only checked on the thread that start
     * runs.
     */
    public void prepare() {
    }

    public void start() {
        mStopped = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                edit();
            }
        }).start();
    }

    private void edit() {
        long duration = 0;
        int width = 0, height = 0, bitrate = 0;
        for (String source : mSources) {
            MediaProbe probe = new MediaProbe(source);
            if (!probe.mSuccessed) {
                post(1, 0);
                return;
            }
            duration = mSegments != null ? Math.max(duration, probe.mDuration) : duration + probe.mDuration;
            if (width == 0) {
                width = probe.mWidth;
                height = probe.mHeight;
            }
            bitrate = Math.max(bitrate, probe.mVideoBitrate);
        }
        if (mSegments != null && mSegments.length >= 2) duration = mSegments[mSegments.length - 1];
        duration = Math.max(duration, 1);
        if (mSources.isEmpty() || mTargetPath == null) {
            post(1, 0);
            return;
        }
        for (int step = 0; step <= 4; step++) {
            if (mStopped) return;
            final int position = (int) (duration * step / 4);
            final int total = (int) duration;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    OnProgressListener listener = mOnProgressListener;
                    if (!mStopped && listener != null) listener.onProgress(VideoEditer.this, position, total);
                }
            });
        }
        try (FileOutputStream out = new FileOutputStream(mTargetPath)) {
            out.write(mp4(duration, mWidth > 0 ? mWidth : width, mWidth > 0 ? mHeight : height, mBitrate > 0 ? mBitrate : bitrate));
        } catch (IOException e) {
            post(2, 0);
            return;
        }
        post(0, 0);
    }

    // what 0: completion; else an error.
    private void post(final int what, final int extra) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mStopped) return;
                if (what == 0) {
                    OnCompletionListener listener = mOnCompletionListener;
                    if (listener != null) listener.onCompletion(VideoEditer.this);
                } else {
                    OnErrorListener listener = mOnErrorListener;
                    if (listener != null) listener.onError(VideoEditer.this, what, extra);
                }
            }
        });
    }

    // ftyp + moov (mvhd; one video trak: tkhd, mdia: mdhd, hdlr, minf/stbl/stsz) + an empty mdat.
    // The stsz gives every frame the same size, so the sizes add up to the bitrate.
    private static byte[] mp4(long durationMs, int width, int height, int bitrate) throws IOException {
        int frames = (int) Math.max(1, durationMs * FPS / 1000);
        long frameSize = (long) bitrate * durationMs / 8000 / frames;
        byte[] mvhd = box("mvhd", ints(0, 0, 0, 1000, (int) durationMs, 0x10000, 0x01000000, 0, 0,
                0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000, 0, 0, 0, 0, 0, 0, 2));
        byte[] tkhd = box("tkhd", ints(3, 0, 0, 1, 0, (int) durationMs, 0, 0, 0, 0,
                0x10000, 0, 0, 0, 0x10000, 0, 0, 0, 0x40000000, width << 16, height << 16));
        byte[] mdhd = box("mdhd", ints(0, 0, 0, 1000, (int) durationMs, 0x55c40000));
        byte[] hdlr = box("hdlr", cat(ints(0, 0, 0x76696465, 0, 0, 0), new byte[1]));
        byte[] stsz = box("stsz", ints(0, (int) frameSize, frames));
        byte[] trak = box("trak", cat(tkhd, box("mdia", cat(mdhd, hdlr, box("minf", box("stbl", stsz))))));
        return cat(box("ftyp", cat("isom".getBytes("ISO-8859-1"), ints(0x200), "isomavc1".getBytes("ISO-8859-1"))),
                box("moov", cat(mvhd, trak)), box("mdat", new byte[0]));
    }

    private static byte[] box(String type, byte[] body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(8 + body.length);
        out.writeBytes(type);
        out.write(body);
        return bytes.toByteArray();
    }

    private static byte[] ints(int... values) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        for (int v : values) out.writeInt(v);
        return bytes.toByteArray();
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        for (byte[] part : parts) bytes.write(part, 0, part.length);
        return bytes.toByteArray();
    }

    public void stop() {
        mStopped = true;
    }

    public void release() {
        mStopped = true;
        mHandler.removeCallbacksAndMessages(null);
    }
}
