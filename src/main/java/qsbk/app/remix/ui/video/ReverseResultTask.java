/*
 * Applies a finished reverse job on the activity's handler: it re-enables the reverse button and
 * hides the saving dialog. On success, it plays the reversed file and resets the cover. On
 * failure, it deletes the output, shows a toast and flips the reverse flag back.
 */
package qsbk.app.remix.ui.video;

import app.core.util.CacheCleaner;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class ReverseResultTask implements Runnable {
    final VideoReverseThread outer;
    final boolean reverseResult;

    ReverseResultTask(VideoReverseThread thread, boolean reverseFlag) {
        outer = thread;
        reverseResult = reverseFlag;
    }

    @Override
    public void run() {
        outer.activity.btnVideoReverse.setEnabled(true);
        outer.activity.hideSavingDialog();

        if (reverseResult) {
            ToastUtils.Short(outer.activity.getString(R.string.video_had_change_reverse));
            outer.activity.stopPlayVideo();
            outer.activity.toPlayVideo(outer.reverseVideoPath);
            outer.activity.resetVideoCover();
        } else {// 倒放不成功就还原状态
            CacheCleaner.deleteFileIfExist(outer.reverseVideoPath);
            ToastUtils.Short(outer.activity.getString(R.string.video_is_null_cant_reverse));
            outer.activity.mVideo.reverse = !outer.activity.mVideo.reverse;
        }
        // This runs in both branches, so the reverse button always reflects mVideo.reverse after a
        // job.
        outer.activity.showBtnReverseStatus();
    }
}
