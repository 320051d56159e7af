package qsbk.app.live.ui;

import app.core.util.ToastUtils;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

/**
 * Looks up the live stream of the anchor named by the "liveUserId" extra, then starts watching it.
 */
class PullVideoCallback extends ApiCallback {
    final LivePullActivity activity;

    PullVideoCallback(LivePullActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        CommonVideo live = response.getResponse("stream", new VideoTypeToken(this));
        // A reply without a stream is shown as an ended live.
        if (live != null) {
            activity.mLive = live;
            activity.startLive();
        } else {
            activity.showLiveEndLayout();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        // A failed lookup also ends on the end layout, after the message is shown.
        ToastUtils.Short(msg);
        activity.showLiveEndLayout();
    }
}
