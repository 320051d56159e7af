/*
 * Supplies the form fields and result handling for a video report posted by
 * ShareActivity.doReportVideo; unlike delete, success only shows a toast and leaves the activity
 * open.
 */
package qsbk.app.remix.ui.share;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class ReportVideoCallback extends ApiCallback {
    final ShareActivity activity;
    final int type;

    ReportVideoCallback(ShareActivity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The creator comes from the shown video's author and the informer from the signed-in
        // account, while type is the 1-based option chosen in ReportVideoDialog.
        params.put("creator_id", Long.toString(activity.mVideo.author.id));
        params.put("informer_id", Long.toString(AccountManager.getInstance().getUserId()));
        params.put("type", Integer.toString(type));
        return params;
    }

    @Override
    public void onFinished() {
        activity.hideSavingDialog();
    }

    @Override
    public void onSuccess(ApiResponse response) {
        ToastUtils.Short(R.string.report_video_success);
    }
}
