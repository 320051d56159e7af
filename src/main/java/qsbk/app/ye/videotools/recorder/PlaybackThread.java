/*
 * Feed loop for an AudioTrack. While mThreadFlag holds, it locks mLock, asks _FillUpCallBack to
 * fill mAudioBuffer up to mMinBufferSize bytes, and writes that many bytes to the track. When
 * playback is not started, has no track or is paused, it releases the lock and sleeps one second
 * before checking again.
 */
package qsbk.app.ye.videotools.recorder;

import android.media.AudioTrack;

class PlaybackThread implements Runnable {
    final NativeAudioTrack nativeAudioTrack;

    PlaybackThread(NativeAudioTrack nativeAudioTrack) {
        this.nativeAudioTrack = nativeAudioTrack;
    }

    @Override
    public void run() {
        while (this.nativeAudioTrack.mThreadFlag) {
            this.nativeAudioTrack.mLock.lock();
            if (this.nativeAudioTrack.mStartFlag && this.nativeAudioTrack.mAudioTrack != null && this.nativeAudioTrack.mAudioTrack.getPlayState() != AudioTrack.PLAYSTATE_PAUSED) {
                // The returned size bounds the write, so a short fill writes only the bytes that
                // were filled.
                int size = this.nativeAudioTrack._FillUpCallBack(this.nativeAudioTrack.mAudioBuffer, this.nativeAudioTrack.mMinBufferSize);
                this.nativeAudioTrack.mAudioTrack.write(this.nativeAudioTrack.mAudioBuffer, 0, size);
                this.nativeAudioTrack.mLock.unlock();
            } else {
                this.nativeAudioTrack.mLock.unlock();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
