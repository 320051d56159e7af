/*
 * Handles the response of a comment post by showing a short toast: a success message when the
 * response error code is zero, otherwise the code and message.
 */
package qsbk.app.remix.ui;

import qsbk.app.core.net.ApiCallback;
import qsbk.app.core.net.response.ApiResponse;
import app.core.util.ToastUtils;
import qsbk.app.remix.R;

class CommentRequestCallback extends ApiCallback {
    private final CommentActivity activity;

    CommentRequestCallback(CommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailed(int errCode, String error) {

    }

    @Override
    public void onSuccess(ApiResponse response) {
        int errId = response.getSimpleDataInt("err");
        if (errId == 0) {
            ToastUtils.Short(activity.getString(R.string.comment_succeed));
        } else {
            String errMsg = response.getSimpleDataStr("err_msg");
            // The code and message are joined with no separator; for example err 3 with "x" shows
            // "3x".
            ToastUtils.Short(errId + errMsg);
        }
    }
}
