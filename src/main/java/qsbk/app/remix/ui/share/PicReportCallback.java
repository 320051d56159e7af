/*
 * Callback for the report request sent from the inspect menu: it supplies the current video's id
 * as pic_id, and on a response it toasts the outcome and finishes the activity.
 */
package qsbk.app.remix.ui.share;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class PicReportCallback extends ApiCallback {
    final InspectMenuClickListener parent;

    PicReportCallback(InspectMenuClickListener parent) {
        this.parent = parent;
    }

    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // Reads mVideo through the parent listener's activity, so mVideo must be non-null when the
        // params are built.
        params.put("pic_id", Long.toString(this.parent.activity.mVideo.id));
        return params;
    }

    public void onSuccess(ApiResponse response) {
        int err = response.getSimpleDataInt("err");
        if (err == 0) {
            ToastUtils.Short(this.parent.activity.getString(R.string.share_action_success));
        } else {
            // The error code and message are joined with no separator, so err 3 gives a toast that
            // starts with "3".
            ToastUtils.Short(err + response.getSimpleDataStr("err_msg"));
        }

        // Runs for both zero and nonzero err.
        this.parent.activity.finish();
    }
}
