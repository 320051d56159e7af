/*
 * Editor progress callback that logs each update and posts a SavingProgressTask to the activity
 * handler, carrying the current position and total duration, so the saving dialog's percentage is
 * updated there.
 */
package qsbk.app.remix.ui.share;

import app.core.util.Logger;
import qsbk.app.ye.videotools.utils.VideoEditer;

class EditProgressListener implements VideoEditer.OnProgressListener {
    final ShareActivity activity;

    EditProgressListener(ShareActivity activity) {
        this.activity = activity;
    }

    public void onProgress(VideoEditer editer, int current, int duration) {
        Logger.d(ShareActivity.TAG, "Video Editor Handle onProgress current:" + current + ", duration:" + duration);
        this.activity.mHandler.post(new SavingProgressTask(this, duration, current));
    }
}
