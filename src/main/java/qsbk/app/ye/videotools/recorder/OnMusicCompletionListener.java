package qsbk.app.ye.videotools.recorder;

/**
 * 音乐已经完成。
 *
 */
public interface OnMusicCompletionListener {
	/**
	 * Called when the end of the background music has been reached during recording.
	 *
	 * @param mr
	 *            the MediaRecorder whose music reached the end
	 */
	void onCompletion(MediaRecorder mr);
}
