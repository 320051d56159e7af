/*
 * Handles the reply to the stream-create request: a parsed "stream" becomes mLive and startLive
 * runs, while a reply without one only hides the saving dialog. On failure it hides the dialog,
 * shows the server message and passes StartLiveRunnable to doReconnectLive so creation is tried
 * again.
 */
package qsbk.app.live.ui;

import app.core.util.ToastUtils;
import qsbk.app.core.model.CommonVideo;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

/**
 * Creates the anchor's live stream (its id and push address), then starts pushing and opens the
 * chat room.
 */
class PushVideoCallback extends ApiCallback {
    final LivePushActivity activity;

    PushVideoCallback(LivePushActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        CommonVideo live = response.getResponse("stream", new PushVideoTypeToken(this));
        if (live != null) {
            activity.mLive = live;
            activity.startLive();
        } else {
            activity.hideSavingDialog();
        }
    }

    @Override
    public void onFailed(int code, String msg) {
        activity.hideSavingDialog();
        ToastUtils.Short(msg);
        activity.doReconnectLive(new StartLiveRunnable(activity));
    }
}
