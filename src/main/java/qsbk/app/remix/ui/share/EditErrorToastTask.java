/*
 * Runnable that EditErrorListener posts to the activity handler: it hides the saving dialog and
 * shows a failure toast whose text depends on the parent's toMeipai flag.
 */
package qsbk.app.remix.ui.share;

import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class EditErrorToastTask implements Runnable {
    final EditErrorListener parent;

    EditErrorToastTask(EditErrorListener parent) {
        this.parent = parent;
    }

    public void run() {
        this.parent.activity.hideSavingDialog();
        ToastUtils.Short(this.parent.toMeipai ? R.string.share_meipai_save_video_fail : R.string.share_save_save_video_fail);
    }
}
