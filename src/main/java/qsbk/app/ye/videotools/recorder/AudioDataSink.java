/*
 * Forwards captured audio to a MediaRecorder. On each delivery it calls setaudiostart until the
 * recorder reports audio started, and it encodes the data only while the recorder's start flag is
 * set.
 */
package qsbk.app.ye.videotools.recorder;

class AudioDataSink implements AudioDataCallback {
	final MediaRecorder recorder;
	private MediaRecorder mMediaRecorder = null;

	public AudioDataSink(MediaRecorder recorder, MediaRecorder mr) {
		this.recorder = recorder;
		mMediaRecorder = mr;
	}

	@Override
	public void hasData(byte[] datas, int length) {
		if (mMediaRecorder != null) {
			if (!mMediaRecorder.mAudioRecordStarted) {
				mMediaRecorder.setaudiostart();
			}
            if (mMediaRecorder.mStartFlag) {
                mMediaRecorder.encodeAudio(datas, length);
            }
		}
	}

}
