/*
 * Wraps an AudioRecord for 16-bit mono microphone capture. createAudioRecorder tries sample rates
 * from highest to lowest. start begins capture and launches a worker thread that is given this
 * instance. stop clears mIsRecording, then releases the recorder and drops the callback under
 * mRecorderLock, the fields the worker thread shares. start uses mRecorder without a null check,
 * so an instance can't be started again after stop.
 */
package qsbk.app.ye.videotools.recorder;

import android.media.AudioFormat;
import android.media.AudioRecord;

/**
 * 16-bit mono microphone capture; AudioRecordThread hands each read buffer to the callback.
 */
public class AudioRecorder {
    /**
     * Tried in this order, so the highest rate the device accepts wins; for example, if 44100
     * fails to initialize, 22050 is tried next.
     */
    private static final int[] SAMPLE_RATES = {44100, 22050, 16000, 11025, 8000};

    int mBufferSize;
    volatile boolean mIsRecording;
    final Object mRecorderLock = new Object();
    AudioRecord mRecorder;
    AudioDataCallback mDataCallBack;
    volatile boolean recordEnable;
    private int mSampleRate;

    private AudioRecorder(AudioRecord recorder, int sampleRate, int bufferSize, AudioDataCallback cb) {
        mRecorder = recorder;
        mSampleRate = sampleRate;
        mBufferSize = bufferSize;
        mDataCallBack = cb;
    }

    /**
     * Takes the first sample rate the microphone accepts; null when none does.
     */
    public static AudioRecorder createAudioRecorder(AudioDataCallback cb) {
        for (int rate : SAMPLE_RATES) {
            int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns a negative error code for an unsupported rate or format, so
            // such rates are skipped without opening a recorder.
            if (size <= 0) continue;
            // The recorder gets twice the minimum buffer, while mBufferSize keeps the minimum
            // itself.
            AudioRecord record = new AudioRecord(android.media.MediaRecorder.AudioSource.MIC, rate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, size * 2);
            if (record.getState() == AudioRecord.STATE_INITIALIZED) {
                return new AudioRecorder(record, rate, size, cb);
            }
            // An uninitialized recorder is released before the next rate is tried, so its native
            // resources are not held.
            record.release();
        }
        return null;
    }

    /**
     * startRecording throws IllegalStateException when the microphone can't be used.
     */
    public void start() {
        mRecorder.startRecording();
        // Set only after startRecording returns, so a thrown exception leaves the flag false and
        // starts no thread.
        mIsRecording = true;
        new Thread(new AudioRecordThread(this)).start();
    }

    public void stop() {
        mIsRecording = false;
        synchronized (mRecorderLock) {
            if (mRecorder != null) {
                try {
                    mRecorder.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mRecorder.release();
            }
            // A second stop finds mRecorder null and only clears the fields again.
            mRecorder = null;
            mDataCallBack = null;
        }
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getChannels() {
        return 1;
    }
}
