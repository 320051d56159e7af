/*
 * Recorder callback for full completion that posts FinishRecordTask to the activity handler
 * instead of finishing inside the recorder callback.
 */
package qsbk.app.remix.ui.video;

import app.core.util.Logger;
import qsbk.app.ye.videotools.recorder.MediaRecorder;
import qsbk.app.ye.videotools.recorder.OnCompletionListener;

//监听录制完成事件
class RecorderCompletionListener implements OnCompletionListener {
    final VideoRecordActivity activity;

    RecorderCompletionListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaRecorder mediarecorder) {
        Logger.d(VideoRecordActivity.TAG, "recorder on totally complete");
        activity.mHandler.post(new FinishRecordTask(this));
    }
}
