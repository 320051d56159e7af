/*
 * Editor error callback for the save step: it logs both error codes, posts an EditErrorToastTask
 * to the activity handler, where the dialog and toast are handled, and deletes the output file at
 * videoSavePath. The delete runs on the calling thread right after the post, so it does not wait
 * for the task.
 */
package qsbk.app.remix.ui.share;

import app.core.util.CacheCleaner;
import app.core.util.Logger;
import qsbk.app.ye.videotools.utils.VideoEditer;

class EditErrorListener implements VideoEditer.OnErrorListener {
    final ShareActivity activity;
    final boolean toMeipai;
    final String videoSavePath;

    EditErrorListener(ShareActivity activity, boolean toMeipai, String videoSavePath) {
        this.activity = activity;
        this.toMeipai = toMeipai;
        this.videoSavePath = videoSavePath;
    }

    public void onError(VideoEditer editer, int what, int extra) {
        Logger.d(ShareActivity.TAG, "]Video Editor Handle onError what:" + what + ", extra:" + extra);
        this.activity.mHandler.post(new EditErrorToastTask(this));
        CacheCleaner.deleteFileIfExist(this.videoSavePath);
    }
}
