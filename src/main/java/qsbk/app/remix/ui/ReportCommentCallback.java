/*
 * Sends a report about the current video and, on success, confirms with a snackbar and removes the
 * reported comment from the list. Failures fall back to the base callback.
 */
package qsbk.app.remix.ui;

import java.util.HashMap;
import java.util.Map;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import qsbk.app.remix.R;
import app.remix.util.AccountManager;

class ReportCommentCallback extends ApiCallback {

    private final CommentActivity activity;
    private final int reportType;
    private final int commentPosition;

    ReportCommentCallback(CommentActivity activity, int type, int position) {
        this.activity = activity;
        this.reportType = type;
        this.commentPosition = position;
    }

    @Override
    public Map<String, String> getParams() {
        // All values are sent as strings: the video's tag and author ids, the current user's id as
        // the informer, and the report type.
        Map<String, String> params = new HashMap<>();
        params.put("tag_id", Long.toString(activity.mVideo.tag_id));
        params.put("creator_id", Long.toString(activity.mVideo.author.id));
        params.put("informer_id", Long.toString(AccountManager.getInstance().getUserId()));
        params.put("type", Integer.toString(reportType));
        return params;
    }

    @Override
    public void onSuccess(ApiResponse response) {
        activity.showSnackbar(activity.getString(R.string.feedback_succeed));
        // Removal uses the position captured when the report started.
        activity.removeComment(commentPosition);
    }
}
