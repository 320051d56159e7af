package qsbk.app.ye.videotools.recorder;

/**
 * 录制已完成
 **/
public interface OnCompletionListener {
    /**
     * 录制已经完成
     *
     * @param mp the MediaRecorder that finished recording
     */
    public void onCompletion(MediaRecorder mp);
}
