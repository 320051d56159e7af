/*
 * Background loop that reads audio from the recorder into one reused buffer for as long as
 * recording is on. It hands each positive read to the data callback, and it switches recordEnable
 * on once a buffer holds any nonzero byte.
 */
package qsbk.app.ye.videotools.recorder;

class AudioRecordThread implements Runnable {
    final AudioRecorder audioRecorder;

    AudioRecordThread(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[this.audioRecorder.mBufferSize];
        while (this.audioRecorder.mIsRecording) {
            int read = 0;
            // The callback gets the shared buffer itself, so it must use or copy the data before
            // returning, because the next read overwrites it.
            synchronized (this.audioRecorder.mRecorderLock) {
                if (this.audioRecorder.mRecorder != null) {
                    read = this.audioRecorder.mRecorder.read(buffer, 0, this.audioRecorder.mBufferSize);
                }
                if (!(read <= 0 || this.audioRecorder.mDataCallBack == null)) {
                    this.audioRecorder.mDataCallBack.hasData(buffer, read);
                }
            }
            // Enable recording once the microphone delivers non-silent data
            if (read > 0 && !this.audioRecorder.recordEnable) {
                // The sum covers the whole buffer, and any nonzero byte makes it positive: bytes
                // 0, 0, 3 give 0 + 0 + 9 = 9.
                long sumOfSquares = 0;
                int i = 0;
                int n = buffer.length;
                while (i < n) {
                    sumOfSquares += (long) (buffer[i] * buffer[i]);
                    i++;
                }
                if (sumOfSquares > 0) {
                    this.audioRecorder.recordEnable = true;
                }
            }
        }
    }
}
