/*
 * Report request for a live-room user. The request carries the user's origin and origin id, a
 * server answer shows a fixed success toast, and a failure toasts the message the server sent.
 */
package qsbk.app.live.ui;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.core.util.ToastUtils;
import qsbk.app.core.model.User;
import qsbk.app.core.net.JsonCallback;
import qsbk.app.live.R;

/**
 * Reports a user of the live room.
 */
class ReportUserCallback extends JsonCallback {
    final User user;

    ReportUserCallback(User user) {
        this.user = user;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("query_source", Long.toString(user.origin));
        // Ids are sent as decimal text, so an origin id of 1024 goes out as "1024".
        params.put("query_source_id", Long.toString(user.origin_id));
        return params;
    }

    @Override
    public void onSuccess(JSONObject response) {
        ToastUtils.Short(R.string.share_report_success);
    }

    @Override
    public void onFailed(int code, String msg) {
        ToastUtils.Short(msg);
    }
}
