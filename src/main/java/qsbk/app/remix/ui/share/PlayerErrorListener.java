/*
 * Player error callback that hides the saving dialog and shows a load-not-complete toast; it does
 * not look at the what and extra codes.
 */
package qsbk.app.remix.ui.share;

import app.core.util.ToastUtils;
import qsbk.app.ye.videotools.player.OnErrorListener;
import qsbk.app.ye.videotools.player.VideoPlayer;
import qsbk.app.remix.R;

class PlayerErrorListener implements OnErrorListener {
    final ShareActivity activity;

    PlayerErrorListener(ShareActivity activity) {
        this.activity = activity;
    }

    public void onError(VideoPlayer player, int what, int extra) {
        this.activity.hideSavingDialog();
        ToastUtils.Short(R.string.share_load_not_complete);
    }
}
