// Stand-in for the native video engine (not available here): the RTMP live publisher.
package qsbk.app.ye.videotools.live;

import qsbk.app.ye.videotools.camera.VideoSink;
import qsbk.app.ye.videotools.recorder.AudioDataCallback;
import qsbk.app.ye.videotools.recorder.AudioRecorder;

/**
 * Stand-in for the native live publisher of the video engine (encoding the camera frames and the
 * microphone and pushing them over RTMP). Nothing is encoded or sent anywhere, so the bitrates stay
 * 0 and no error or info event is raised. It keeps the push state, takes the camera frames as the
 * renderer's sink, and opens the microphone while pushing so isRecordEnable() tells whether sound
 * came.
 */
public class MediaPublisher implements VideoSink {
    public interface OnErrorListener {
        void onError(MediaPublisher publisher, int what, int extra);
    }

    public interface OnInfoListener {
        void onInfo(MediaPublisher publisher, int what, int extra);
    }

    private String mUrl;
    private OnErrorListener mOnErrorListener;
    private OnInfoListener mOnInfoListener;
    private AudioRecorder mAudioRecorder;
    private volatile boolean mStarted, mRecordEnable;

    private MediaPublisher() {
    }

    public static MediaPublisher create() {
        return new MediaPublisher();
    }

    public void setDataSource(String rtmpUrl) {
        mUrl = rtmpUrl;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    /**
     * IllegalStateException when the microphone can't be used.
     */
    public void start() {
        if (mStarted) return;
        mAudioRecorder = AudioRecorder.createAudioRecorder(new AudioDataCallback() {
            @Override
            public void hasData(byte[] datas, int length) {
                for (int i = 0; i < length && !mRecordEnable; i++) {
                    if (datas[i] != 0) mRecordEnable = true;
                }
            }
        });
        if (mAudioRecorder == null) throw new IllegalStateException("no usable microphone");
        mAudioRecorder.start();
        mStarted = true;
    }

    public void stop() {
        mStarted = false;
        if (mAudioRecorder != null) {
            mAudioRecorder.stop();
            mAudioRecorder = null;
        }
    }

    public void release() {
        stop();
        mOnErrorListener = null;
        mOnInfoListener = null;
    }

    public boolean isRecordEnable() {
        return mRecordEnable;
    }

    /**
     * Fills the bitrates in bit/s: all 0, since nothing is encoded or sent.
     */
    public void getBitrateInfo(StatisticsInfo info) {
        info.mVideoAverageBitrate = 0;
        info.mVideoRealBitrate = 0;
        info.mAudioAverageBitrate = 0;
        info.mTransferAverageBitrate = 0;
        info.mTransferRealBitrate = 0;
    }

    @Override
    public void onVideoFrame(byte[] nv21, int width, int height, int rotate, boolean front) {
    }
}
