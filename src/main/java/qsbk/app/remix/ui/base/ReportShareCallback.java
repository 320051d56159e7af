/*
 * Builds the request parameters for a share report from the share type alone and only logs the
 * server's answer, so a failed report never reaches the user.
 */
package qsbk.app.remix.ui.base;

import java.util.HashMap;
import java.util.Map;

import app.core.util.Logger;
import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;

/**
 * Reports a share of the video with its type ("wx", "wxtl", "qq", ...); the answer is only logged.
 */
final class ReportShareCallback extends ApiCallback {
    final BaseShareActivity activity;
    final String shareType;

    ReportShareCallback(BaseShareActivity activity, String shareType) {
        this.activity = activity;
        this.shareType = shareType;
    }

    @Override
    public Map<String, String> getParams() {
        // A new map is built on each call and holds only the type.
        Map<String, String> params = new HashMap<>();
        params.put("type", shareType);
        return params;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        Logger.d("share", "report share " + shareType + " done");
    }

    @Override
    public void onFailed(int code, String error) {
        // A failure is logged with both code and message and otherwise ignored; no retry is made.
        Logger.d("share", "report share " + shareType + " failed: " + code + " " + error);
    }
}
