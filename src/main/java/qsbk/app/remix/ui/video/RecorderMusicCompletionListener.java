/*
 * When the recorder reports that the music track ended, it fills the progress bar to the cap,
 * posts ShowDoneButtonTask and refreshes the lyric display. It also schedules AutoFinishRecordTask
 * 5000 ms later, which finishes recording unless the activity is finishing by then.
 */
package qsbk.app.remix.ui.video;

import app.core.util.Logger;
import qsbk.app.ye.videotools.recorder.MediaRecorder;
import qsbk.app.ye.videotools.recorder.OnMusicCompletionListener;

// 录制完成5秒后自动结束录制 AutoFinishRecordTask
class RecorderMusicCompletionListener implements OnMusicCompletionListener {
    final VideoRecordActivity activity;

    RecorderMusicCompletionListener(VideoRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompletion(MediaRecorder mediarecorder) {
        Logger.d(VideoRecordActivity.TAG, "recorder on music complete");
        activity.mProgressView.setProgress(activity.mMaxRecordTime);
        activity.mHandler.post(new ShowDoneButtonTask(this));
        activity.startRefreshMusicWord();
        activity.mHandler.postDelayed(new AutoFinishRecordTask(this), 5000);
    }
}
