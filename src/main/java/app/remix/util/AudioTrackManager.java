/*
 * Plays raw PCM through an AudioTrack in stream mode. The constructor records sample rate, channel
 * count and encoding, init builds the track with the platform's minimum buffer size, and each
 * playAudioTrack call writes one block on a new thread. init must be called first; until it is,
 * play calls return without sound.
 */
package app.remix.util;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

/**
 * 播放PCM数据（如倒计时提示音）
 */
public class AudioTrackManager {
    private final int sampleRate;
    private final int channels;
    private final int format;
    private AudioTrack audioTrack;

    /**
     * @param channels 声道数，1或2
     * @param format   AudioFormat的编码，如2为16位PCM
     */
    public AudioTrackManager(int sampleRate, int channels, int format) {
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.format = format;
    }

    public void init() {
        // Any channel count other than 2 plays as mono.
        int channelConfig = channels == 2 ? AudioFormat.CHANNEL_OUT_STEREO : AudioFormat.CHANNEL_OUT_MONO;
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, channelConfig, format);
        audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig, format, bufferSize, AudioTrack.MODE_STREAM);
    }

    /**
     * 在后台线程写入数据，不阻塞调用者
     */
    public void playAudioTrack(final byte[] data, final int offset, final int length) {
        // Skips playback when init has not run or the track failed to initialize.
        if (audioTrack == null || audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            return;
        }
        // A new thread per call keeps the caller from blocking, because in stream mode write
        // blocks until the data is queued.
        new Thread() {
            @Override
            public void run() {
                audioTrack.play();
                audioTrack.write(data, offset, length);
                // In stream mode stop lets the queued data finish playing before the track stops.
                audioTrack.stop();
            }
        }.start();
    }
}
