/*
 * Publisher info listener for the push screen that logs each event and shows toasts for quality
 * changes and a weak network.
 */
package qsbk.app.live.ui;

import qsbk.app.live.R;
import app.core.util.Logger;
import app.core.util.ToastUtils;
import qsbk.app.ye.videotools.live.MediaPublisher;

class PushInfoListener implements MediaPublisher.OnInfoListener {
    final LivePushActivity activity;

    PushInfoListener(LivePushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInfo(MediaPublisher p, int what, int extra) {
        Logger.d(LivePushActivity.TAG, "live push info " + what + "," + extra);
        switch (what) {
            case 1:
                // The quality toast appears only when logging is on; extra 0 reads as high, 3 as
                // low and any other value as normal quality.
                if (Logger.LOGGABLE) {
                    String mode = extra == 0 ? "高" : (extra == 3 ? "低" : "一般");
                    ToastUtils.Short("当前为" + mode + "画质");
                }
                break;
            case 2:
                ToastUtils.Short(R.string.live_network_not_well);
                break;
            default:
                break;
        }
    }
}
