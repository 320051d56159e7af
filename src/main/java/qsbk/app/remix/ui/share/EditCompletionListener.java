package qsbk.app.remix.ui.share;

import app.core.util.Logger;
import app.core.util.ToastUtils;
import qsbk.app.ye.videotools.utils.VideoEditer;
import qsbk.app.remix.R;

/**
 * Editor completion callback; the editor is stopped on the calling thread, and the dialog is hidden
 * and the result handed on through the activity handler, as on the error path.
 */
class EditCompletionListener implements VideoEditer.OnCompletionListener {
    final ShareActivity activity;
    final boolean toMeipai;
    final String videoSavePath;

    EditCompletionListener(ShareActivity activity, boolean toMeipai, String videoSavePath) {
        this.activity = activity;
        this.toMeipai = toMeipai;
        this.videoSavePath = videoSavePath;
    }

    public void onCompletion(VideoEditer editer) {
        Logger.d(ShareActivity.TAG, "Video Editor Handle onCompletion");
        editer.stop();
        this.activity.mHandler.post(new Runnable() {
            @Override
            public void run() {
                activity.hideSavingDialog();
                // Only the Meipai path needs the output file; otherwise a toast confirms the save.
                if (toMeipai) {
                    activity.shareToMeipai(videoSavePath);
                } else {
                    ToastUtils.Long(R.string.share_save_success);
                }
            }
        });

    }
}
