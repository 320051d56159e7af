// Stand-in for the native video engine (not available here): its audio track.
package qsbk.app.ye.videotools.recorder;

import android.media.AudioTrack;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Stand-in for the native audio output of the video engine, which created this track and filled
 * its PCM through _FillUpCallBack for PlaybackThread. Nothing creates it here and the fill gives
 * no bytes.
 */
class NativeAudioTrack {
    volatile boolean mThreadFlag;
    volatile boolean mStartFlag;
    final Lock mLock = new ReentrantLock();
    AudioTrack mAudioTrack;
    byte[] mAudioBuffer;
    int mMinBufferSize;

    int _FillUpCallBack(byte[] buffer, int size) {
        return 0;
    }
}
