/*
 * Publisher error listener for the push screen that shows the connecting indicator and picks a
 * recovery path by error code.
 */
package qsbk.app.live.ui;

import app.core.util.Logger;
import app.core.util.ToastUtils;
import qsbk.app.ye.videotools.live.MediaPublisher;

class PushErrorListener implements MediaPublisher.OnErrorListener {
    final LivePushActivity activity;

    PushErrorListener(LivePushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(MediaPublisher p, int what, int extra) {
        Logger.e(LivePushActivity.TAG, "live push error " + what);
        activity.showConnecting();
        switch (what) {
            // Codes 0, 2 and 3 repush directly; code 1 resets the error retry count and stops the
            // push before reconnecting; any other code only shows the code in a toast.
            case 0:
                activity.toRepush(false);
                break;
            case 1:
                activity.mLiveRetryCountOnError = 0;
                activity.stopPush(false);
                // 重新连接成功后再开始推流
                activity.doReconnectLive(new RetryPushRunnable(this));
                break;
            case 2:
            case 3:
                activity.toRepush(false);
                break;
            default:
                ToastUtils.Short("Error:" + what);
                break;
        }
    }
}
